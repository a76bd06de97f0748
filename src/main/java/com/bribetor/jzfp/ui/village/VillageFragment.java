/*
 * Lets the user narrow a search area from city to county to town, then opens VillageListActivity
 * for the chosen area. onCreateView reads the user's cached area codes and organisation type,
 * shows the cached names and seeds the search fields. The organisation type sets both the lock
 * level, which stops the user changing levels at or above their own, and the starting search
 * depth. Tapping a level opens a list dialog, and each pick in the city or county dialog opens the
 * next level's dialog, so one tap can chain city, county and town. The search button sends the
 * code and name of the deepest level picked, while DataInit is a background task that downloads
 * area codes and stores them through AreaCodeService.
 */
package com.bribetor.jzfp.ui.village;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 村基本信息
 */
public class VillageFragment extends BaseFragment implements
        View.OnClickListener {
    private TextView cityTextView;
    private LinearLayout cityView;
    private TextView contyTextView;
    private LinearLayout countyView;
    private TextView townTextView;
    private LinearLayout townView;
    private TextView searchView;
    private CityListAdapter cityAdapter;
    /**
     * Organisation type parsed from Cache.USER_ORG_TYPE; onClick refuses changes to any level
     * numbered at or below it, so 0 lets all three levels change and 3 locks all of them.
     */
    private int level;
    /**
     * Depth the search button uses: 1 city, 2 county, 3 town, 4 village; any other value falls
     * back to the province code with the fixed name in onClick.
     */
    private int grade = 0;
    /**
     * Code and name pairs for each level; the dialogs overwrite them as the user picks, and
     * onClick reads only the pair that matches grade.
     */
    private String areaCodeCitySearch;
    private String areaNameCitySearch;
    private String areaCodeCountySearch;
    private String areaNameCountySearch;
    private String areaCodeTownSearch;
    private String areaNameTownSearch;
    private String areaCodeVillegeSearch;
    private String areaNameVillegeSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container,
                savedInstanceState);
        // 更改布局文件在此处修改
        this.contentView = inflater.inflate(R.layout.fragment_village,
                container, false);
        searchView = (TextView) contentView.findViewById(R.id.bt_search);
        cityView = (LinearLayout) contentView.findViewById(R.id.ll_city);
        countyView = (LinearLayout) contentView.findViewById(R.id.ll_county);
        townView = (LinearLayout) contentView.findViewById(R.id.ll_town);
        cityTextView = (TextView) contentView.findViewById(R.id.tv_city);
        contyTextView = (TextView) contentView.findViewById(R.id.tv_county);
        townTextView = (TextView) contentView.findViewById(R.id.tv_town);
        // loadCache is called only when the org type is blank, because the cached codes and the
        // type read below must be filled first.
        if (StringUtils.isBlank(Cache.USER_ORG_TYPE)){
            loadCache();
        }
        // Each cached code is resolved to a display name; a blank name leaves the layout's own
        // label in place.
        String cityName = new AreaCodeService(getActivity())
                .getAreaNameByCode(Cache.USER_CITY_CODE);
        String countyName = new AreaCodeService(getActivity())
                .getAreaNameByCode(Cache.USER_COUNTY_CODE);
        String townName = new AreaCodeService(getActivity())
                .getAreaNameByCode(Cache.USER_TOWN_CODE);
        String villageName = new AreaCodeService(getActivity())
                .getAreaNameByCode(Cache.USER_VILLAGE_CODE);
        if (StringUtils.isNotBlank(cityName)) {
            cityTextView.setText(cityName);
        }
        if (StringUtils.isNotBlank(countyName)) {
            contyTextView.setText(countyName);
        }
        if (StringUtils.isNotBlank(townName)) {
            townTextView.setText(townName);
        }
        // Org types 1 to 4 map onto the same grade, so the first search depth equals the user's
        // own level; any other value, such as 0, leaves grade at 0 and the search falls back to
        // the province.
        level = Integer.parseInt(Cache.USER_ORG_TYPE);
        if (level == 1) {
            grade = 1;
        } else if (level == 2) {
            grade = 2;
        } else if (level == 3) {
            grade = 3;
        } else if (level == 4) {
            grade = 4;
        }
        // All four search pairs start as the user's own area, so a search with no picks uses it;
        // for example, a level 2 user searches by their cached county code.
        areaCodeCitySearch = Cache.USER_CITY_CODE;
        areaNameCitySearch = cityName;
        areaCodeCountySearch = Cache.USER_COUNTY_CODE;
        areaNameCountySearch = countyName;
        areaCodeTownSearch = Cache.USER_TOWN_CODE;
        areaNameTownSearch = townName;
        areaCodeVillegeSearch = Cache.USER_VILLAGE_CODE;
        areaNameVillegeSearch = villageName;
        // One click handler serves the search button and the three level rows, which onClick tells
        // apart by view id.
        searchView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        countyView.setOnClickListener(this);
        townView.setOnClickListener(this);
        initView();
        return contentView;
    }

    @Override
    public void afterSetContentView() {
        initTopPanel(R.id.topPanel, R.string.fourth_text, Constants.RIGHT_TYPE_NOMAL, Constants.LEFT_TYPE_NOMAL);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // 在此处初始化相关UI控件
    }

    /**
     * 选择地市弹出框
     *
     */
    private void showCityDialAlert() {
        // The dialog is shown first, then its window is sized and its content replaced with the
        // list layout; cancelling by back or an outside touch just closes it and leaves every
        // search field unchanged.
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager windowManager = getActivity().getWindowManager();
        // 获取屏幕尺寸,按照百分比设置会更好,不同分辨率手机效果会相同,这里设置不好的话,会导致有些手机镂空的宽度无法全屏
        Display display = windowManager.getDefaultDisplay();

        android.view.WindowManager.LayoutParams lParams = window
                .getAttributes();
        // Example: on a 1920 by 1080 display the dialog is 1152 pixels high and 864 wide.
        lParams.height = (int) (display.getHeight() * 0.6);// 高度设置为屏幕的0.6

        lParams.width = (int) (display.getWidth() * 0.8);// 宽度设置为屏幕的0.8
        window.setAttributes(lParams);
        window.setContentView(R.layout.villege_city_select);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        final ListView cityListView = (ListView) window
                .findViewById(R.id.city_list);
        // Cities come from the local area-code store; the adapter goes into cityAdapter, which all
        // three dialogs reuse and overwrite.
        final List<AreaCode> list = new AreaCodeService(getActivity())
                .findCityList();
        cityAdapter = new CityListAdapter(getActivity(), list);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes the same list given to the adapter, so the clicked row maps
                // straight to its AreaCode.
                AreaCode areaCode = list.get(position);
                cityTextView.setText(areaCode.getAreaName());
                dlg.cancel();
                areaCodeCitySearch = areaCode.getAreaCode();
                areaNameCitySearch = areaCode.getAreaName();
                // grade is set before the county dialog opens, so closing that dialog without a
                // pick leaves the search at city level.
                grade = 1;
                showCountyDialAlert();
            }
        });
    }

    /**
     * 选择县区弹出框
     *
     */
    private void showCountyDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager windowManager = getActivity().getWindowManager();
        // 获取屏幕尺寸,按照百分比设置会更好,不同分辨率手机效果会相同,这里设置不好的话,会导致有些手机镂空的宽度无法全屏
        Display display = windowManager.getDefaultDisplay();

        android.view.WindowManager.LayoutParams lParams = window
                .getAttributes();
        lParams.height = (int) (display.getHeight() * 0.6);// 高度设置为屏幕的0.6

        lParams.width = (int) (display.getWidth() * 0.8);// 宽度设置为屏幕的0.8
        window.setAttributes(lParams);
        window.setContentView(R.layout.villege_city_select);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        final ListView cityListView = (ListView) window
                .findViewById(R.id.city_list);
        // Counties are looked up under the code now in areaCodeCitySearch, which is either the
        // user's cached city or the city just picked.
        final List<AreaCode> list = new AreaCodeService(getActivity())
                .findCountyList(areaCodeCitySearch);
        // With no counties the dialog closes at once and the lower labels go back to the prompt
        // text; the search code fields stay as they were.
        if (list.size() <= 0) {
            dlg.cancel();
            contyTextView.setText("请选择");
            townTextView.setText("请选择");
        }
        cityAdapter = new CityListAdapter(getActivity(), list);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                AreaCode areaCode = list.get(position);
                contyTextView.setText(areaCode.getAreaName());
                dlg.cancel();
                areaCodeCountySearch = areaCode.getAreaCode();
                areaNameCountySearch = areaCode.getAreaName();
                // Picking a county raises grade to 2 and opens the town dialog in the same way.
                grade = 2;
                showTownDialAlert();
            }
        });
    }

    /**
     * 选择乡镇弹出框
     *
     */
    private void showTownDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager windowManager = getActivity().getWindowManager();
        // 获取屏幕尺寸,按照百分比设置会更好,不同分辨率手机效果会相同,这里设置不好的话,会导致有些手机镂空的宽度无法全屏
        Display display = windowManager.getDefaultDisplay();

        android.view.WindowManager.LayoutParams lParams = window
                .getAttributes();
        lParams.height = (int) (display.getHeight() * 0.6);// 高度设置为屏幕的0.6

        lParams.width = (int) (display.getWidth() * 0.8);// 宽度设置为屏幕的0.8
        window.setAttributes(lParams);
        window.setContentView(R.layout.villege_city_select);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        final ListView cityListView = (ListView) window
                .findViewById(R.id.city_list);
        // Towns are looked up under areaCodeCountySearch, either the cached county or the one just
        // picked.
        final List<AreaCode> list = new AreaCodeService(getActivity())
                .findTownList(areaCodeCountySearch);
        if (list.size() <= 0) {
            dlg.cancel();
            townTextView.setText("请选择");
        }
        cityAdapter = new CityListAdapter(getActivity(), list);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                AreaCode areaCode = list.get(position);
                townTextView.setText(areaCode.getAreaName());
                areaCodeTownSearch = areaCode.getAreaCode();
                areaNameTownSearch = areaCode.getAreaName();
                // The town pick ends the chain with grade 3 and no further dialog; grade 4 is set
                // only in onCreateView, from the cached village level.
                grade = 3;
                dlg.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_city:
                // Only a level below 1 may change the city; the lower labels reset right after the
                // dialog opens, before any pick, because a new city leaves the old county and town
                // out of date.
                if (level >= 1) {
                    showToast("您不能修改该数据！");
                } else {
                    grade = 1;
                    showCityDialAlert();
                    contyTextView.setText("请选择");
                    townTextView.setText("请选择");
                }
                break;
            case R.id.ll_county:
                // Only a level below 2 may change the county; the county list uses the current
                // city code.
                if (level >= 2) {
                    showToast("您不能修改该数据！");
                } else {
                    grade = 2;
                    showCountyDialAlert();
                    townTextView.setText("请选择");
                }
                break;
            case R.id.ll_town:
                // Only a level below 3 may change the town.
                if (level >= 3) {
                    showToast("您不能修改该数据！");
                } else {
                    grade = 3;
                    showTownDialAlert();
                }
                break;
            case R.id.bt_search:
                Intent intent = new Intent(getActivity(),
                        VillageListActivity.class);
                Bundle bundle = new Bundle();
                // The pair sent is the one for the deepest level reached; for example, a user who
                // picked a city, then a county, then closed the town dialog has grade 2 and
                // searches by the county code and name.
                if (grade == 1) {
                    bundle.putString("area_code", areaCodeCitySearch);
                    bundle.putString("area_name", areaNameCitySearch);
                } else if (grade == 2) {
                    bundle.putString("area_code", areaCodeCountySearch);
                    bundle.putString("area_name", areaNameCountySearch);
                } else if (grade == 3) {
                    bundle.putString("area_code", areaCodeTownSearch);
                    bundle.putString("area_name", areaNameTownSearch);
                } else if (grade == 4) {
                    bundle.putString("area_code", areaCodeVillegeSearch);
                    bundle.putString("area_name", areaNameVillegeSearch);
                } else {
                    bundle.putString("area_code", Cache.USER_PROVINCE_CODE);
                    bundle.putString("area_name", "云南省");
                }

                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Background task that fetches area codes through VillageClient and, when resCode is "000",
     * stores data.areaList through AreaCodeService.saveAreaCodes; it writes the inherited resInfo
     * and progressDialog fields.
     */
    class DataInit extends AsyncTask<String, Integer, String> {
        private VillageClient client;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new VillageClient();
            progressDialog = CustomProgressDialog.show(getActivity(), "",
                    "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An exception is only printed, which leaves resInfo as it was before the call;
                // the task result is always null.
                resInfo = client.getAreaCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressWarnings({"unused", "unchecked"})
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Any other resCode shows the server's resMsg as a toast instead of saving.
            if ("000".equals(resInfo.get("resCode"))) {
                Map<String, Object> map = (Map<String, Object>) resInfo
                        .get("data");
                List<Map> list = (List<Map>) map.get("areaList");
                AreaCodeService areaCodeService = new AreaCodeService(
                        getActivity());
                areaCodeService.saveAreaCodes(list);
            } else {
                Toast.makeText(getActivity(), resInfo.get("resMsg").toString(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
