/*
 * Search form for poor counties: the user picks a city, a county and a year, and the search button
 * opens PoorCountyListActivity with the chosen scope. On start, initViews locks the city or county
 * rows to the logged-in user's own area according to USER_ORG_TYPE from Cache. It then runs
 * getSearchCondition, which loads the selectable years and preselects the first one.
 * Province-level users choose the area through showCityDialAlert, which opens a city list and
 * then, after a pick, a county list for that city. Every pick or reset rewrites selected_areaCode,
 * so it always holds the narrowest area chosen so far.
 */
package com.bribetor.jzfp.ui.county;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.FPUserTypeListAdapter;
import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贫困县 查询条件
 */
public class PoorCountySearchActivity extends BaseActivity {
    private Activity activity;
    /**
     * Keeps 9999 when the cached type cannot be parsed, and the search button treats that value as
     * "no permission". Otherwise 0 leaves the area open, above 0 fixes the city, and above 1 also
     * fixes the county.
     */
    private int USER_ORG_TYPE = 9999;// 关联用户机构类型  0:省级用户 1：市级用户 2：区县用户 3：乡镇用户(2)

    private RelativeLayout row_shi, row_xian, row_year; //查询类型选择菜单
    private Button searchBtn;
    private ToastUtil toastUtil;

    /**
     * selected_shi and selected_xian hold full codes as stored in the area database.
     * selected_areaCode holds the shortened code with the zero padding removed.
     */
    private String selected_areaCode, selected_shi, selected_areaName, selected_xian;//区划代码(53,5301,530101)
    //年份,县名称
    private String selected_year = "", selected_county = "";

    private CityListAdapter cityAdapter;
    private FPUserTypeListAdapter typeAdapter;
    private AreaCodeService areaCodeDB;
    public Map<String, Object> resInfo = new HashMap<String, Object>();

    /**
     * Raw year values from the server's "year" field, shown by showYearDialAlert.
     */
    private List yearList = new ArrayList();
    private List<Map<String, Object>> typeTempList = new ArrayList<Map<String, Object>>();

    private Map<String, Object> resMap;
    private Map<String, Object> data = new HashMap<String, Object>();

    private Map<String, String> cunStateMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_county_search);
        activity = this;
        initTopPanel(R.id.topPanel, "贫困县查询", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
        areaCodeDB = new AreaCodeService(activity);
        initViews();
        //查询条件
        new getSearchCondition().execute("");
    }

    private void initViews() {

        if (StringHelper.isBlank(Cache.USER_ORG_TYPE)) {
            loadCache();
        }
        // A parse failure leaves USER_ORG_TYPE at 9999, which blocks searching.
        try {
            USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        row_shi = (RelativeLayout) findViewById(R.id.row_shi);
        ((TextView) row_shi.findViewById(R.id.row_name)).setText("市级");
        ((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
        row_shi.setOnClickListener(new shi_click());
        //只能关联省级用户
        if ((USER_ORG_TYPE == 0)) {
            selected_areaCode = "53";
        }
        //大于0为 市级，需要加载并显示出市级
        if ((USER_ORG_TYPE > 0) && StringHelper.isNotBlank(Cache.USER_CITY_CODE)) {
            selected_shi = Cache.USER_CITY_CODE;
            selected_areaCode = selected_shi.replace("00000000", "");
            selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
            ((TextView) row_shi.findViewById(R.id.row_info)).setText(selected_areaName);
        }

        row_xian = (RelativeLayout) findViewById(R.id.row_xian);
        ((TextView) row_xian.findViewById(R.id.row_name)).setText("县级");
        ((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
        row_xian.setOnClickListener(new xian_click());
        // Runs after the city block, so for county users the county code wins. For example,
        // "530101000000" becomes "530101".
        if ((USER_ORG_TYPE > 1) && StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)) {
            selected_xian = Cache.USER_COUNTY_CODE;
            selected_areaCode = selected_xian.replace("000000", "");
            selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
            ((TextView) row_xian.findViewById(R.id.row_info)).setText(selected_areaName);
        }

        row_year = (RelativeLayout) findViewById(R.id.row_year);
        ((TextView) row_year.findViewById(R.id.row_name)).setText("年份");
        ((TextView) row_year.findViewById(R.id.row_info)).setText("请选择");
        row_year.setOnClickListener(new year_click());

        // Shared toast shown when a user taps a row locked to their own area.
        toastUtil = new ToastUtil(activity);
        toastUtil.setText("您不能修改该数据！");
        searchBtn = (Button) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // USER_ORG_TYPE stays 9999 only when the cached type could not be read as a
                // number.
                if (USER_ORG_TYPE == 9999) {//用户类型为空
                    toastUtil.setText("没有检测到您的系统权限，请重新登录");
                    toastUtil.showToast(2000L);
                } else {
                    // Passes whatever is selected at tap time. Fields never picked are sent as
                    // null or empty.
                    invoke(activity, selected_areaCode, selected_areaName, selected_county, selected_year);
                }
            }
        });
    }

    /**
     * Takes every value as a parameter, so the intent depends only on what the caller passes and
     * reads no fields.
     */
    private static void invoke(Activity activity, String selected_areaCode, String selected_areaName, String selected_countyName, String selected_year) {
        Intent intent = new Intent(activity, PoorCountyListActivity.class);
        intent.putExtra("areaCode", selected_areaCode);
        intent.putExtra("areaName", selected_areaName);
        intent.putExtra("countyName", selected_countyName);
        intent.putExtra("year", selected_year);
        activity.startActivity(intent);
    }

    /**
     * Level 0 lists cities and level 1 lists the counties of selected_shi. Any other level, or
     * level 1 with no city, cancels the dialog straight away. The close button resets the scope:
     * at level 0 back to "53", and at level 1 back to the chosen city's code and name, which drops
     * any county.
     */
    private void showCityDialAlert(final int level) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(false);
        // The dialog is shown before its window content is replaced, since AlertDialog installs
        // its own layout when first shown.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 0) {
                    selected_areaName = "";
                    selected_areaCode = "53";
                } else {
                    if (level == 1) {
                        selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
                        selected_areaCode = selected_shi.replace("00000000", "");
                    }
                }
                dlg.cancel();
            }
        });
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        List<AreaCode> templist;
        if (level == 0) {//获得市级
            AreaCodeService service = new AreaCodeService(this);
            templist = service.findCityList();
        } else if ((level == 1) && StringHelper.isNotBlank(selected_shi)) {//获得县级
            AreaCodeService service = new AreaCodeService(this);
            templist = service.findCountyList(selected_shi);
            // A city with no counties ends the chain without showing an empty list.
            if (templist.size() <= 0) {
                dlg.cancel();
                return;
            }
        } else {
            dlg.cancel();
            return;
        }
        final List<AreaCode> list = templist;
        cityAdapter = new CityListAdapter(this, list);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaCode areaCode = list.get(position);
                switch (level) {
                    case 0:
                        ((TextView) row_shi.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
                        selected_shi = areaCode.getAreaCode();
                        selected_areaCode = selected_shi.replace("00000000", "");
                        break;
                    case 1:
                        ((TextView) row_xian.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
                        selected_xian = areaCode.getAreaCode();
                        selected_areaCode = selected_xian.replace("000000", "");
                        break;
                    default:
                        break;
                }
                // The name is taken from whichever level was picked, so it names the narrowest
                // chosen area.
                selected_areaName = areaCode.getAreaName();
                dlg.cancel();
                // A city pick opens the county dialog. A county pick requests level 2, which falls
                // into the cancel-and-return branch, so the chain stops after the county.
                int toLevel = level + 1;
                if (toLevel < 4) {
                    showCityDialAlert(toLevel);// 递归
                }
            }
        });
    }


    /**
     * 显示年份选择下拉列表
     */
    private void showYearDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // Sizes the dialog from the screen. For example, a 1920×1080 display gives a 1152-pixel
        // height and an 864-pixel width.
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
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        final List list = new ArrayList();
        // Each year is wrapped in a map under "text", and the item click below reads the same key
        // back.
        if (yearList != null && yearList.size() > 0) {
            for (int i = 0; i < yearList.size(); i++) {
                Map<String, Object> tempMap = new HashMap<String, Object>();
                tempMap.put("text", yearList.get(i));
                list.add(tempMap);
            }
        }
        typeAdapter = new FPUserTypeListAdapter(context, list, "");
        cityListView.setAdapter(typeAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> temp = (Map<String, Object>) list.get(position);
                ((TextView) row_year.findViewById(R.id.row_info)).setText(temp.get("text") + "");//年份

                // String.valueOf keeps the year as text whatever type the server sent.
                selected_year = String.valueOf(temp.get("text"));

                dlg.cancel();
            }
        });
    }

    /**
     * 获取查询条件异步任务
     */
    class getSearchCondition extends AsyncTask<String, Integer, String> {
        private String msg = "";
        private CountyClient client;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The client and the dialog are created on the UI thread before the background request
            // starts.
            client = new CountyClient();
            progressDialog = CustomProgressDialog.show(context, "", "数据同步中,请稍候...",
                    true);
        }

        @Override
        protected String doInBackground(String... arg0) {
            String resCode = "000";
            try {
                resInfo = client.getCountySearchCondition();
            } catch (Exception ex) {
                resCode = "001";
                ex.printStackTrace();
                msg = ex.getMessage();
            }

            return resCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    if (resInfo != null
                            && "000".equals(resInfo.get("resCode"))) {

                        // The reply's "data" must be a map holding "year" (a list) and "nature" (a
                        // string map). Any other shape throws, and the catch below swallows it.
                        data = (Map<String, Object>) resInfo.get("data");

                        if (data != null && data.size() > 0) {
                            yearList = (List) data.get("year");
                            cunStateMap = (Map<String, String>) data.get("nature");
                            ((TextView) row_year.findViewById(R.id.row_info)).setText(String.valueOf(yearList.get(0)));
                            selected_year = String.valueOf(yearList.get(0));

                        }


                    } else {// 列表获取失败
                        // A null resInfo throws here, and the outer catch swallows it without a
                        // toast.
                        msg = (String) resInfo.get("resMsg");
                        if (StringHelper.isNotBlank(msg)) {
                            showToast(msg);
                        } else {
                            msg = "查询条件获取失败！";
                            showToast(msg);
                        }

                    }

                } else {
                    if (StringHelper.isNotBlank(msg)) {
                        showToast(msg);
                    } else {
                        msg = "查询条件获取失败！";
                        showToast(msg);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Runs in every branch, so the dialog closes even after a swallowed exception.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * 年份点击事件
     */
    private class year_click implements android.view.View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // 显示年份选择下拉列表
            showYearDialAlert();
        }
    }

    /**
     * 县点击事件
     */
    private class xian_click implements android.view.View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // The row is locked for county-level and lower users: tapping only shows the toast and
            // restores the user's own county. This is the only place selected_county is set.
            if (USER_ORG_TYPE > 1) {// 区县用户
                toastUtil.showToast(2000L);
                if (!StringHelper.isBlank(Cache.USER_COUNTY_CODE)) {
                    selected_xian = Cache.USER_COUNTY_CODE;
                    ((TextView) row_xian.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_xian));
                    selected_county = areaCodeDB.getAreaNameByCode(selected_xian);
                }
            } else {
                ((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
                // Clears any earlier county before the city check, so a reset cannot leave a stale
                // county code.
                selected_xian = "";
                // Happens after a province user re-picks the city and closes the dialog without
                // choosing, which leaves selected_shi blank.
                if (StringHelper.isBlank(selected_shi)) {//重置的情况，判断父级地址
                    ToastUtil toastUtil = new ToastUtil(activity);
                    toastUtil.setText("请选择市");
                    toastUtil.showToast(2000L);
                } else {
                    showCityDialAlert(1);
                }
            }
        }
    }


    private class shi_click implements android.view.View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // The row is locked for city-level and lower users: tapping shows the toast and
            // restores the user's own city code. selected_areaCode is left unchanged.
            if (USER_ORG_TYPE > 0) {// 乡镇用户|区县用户|市级用户
                toastUtil.showToast(2000L);
                if (!StringHelper.isBlank(Cache.USER_CITY_CODE)) {
                    selected_shi = Cache.USER_CITY_CODE;
                    ((TextView) row_shi.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_shi));
                }
            } else {//省级用户
                ((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
                ((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");

                // Province users restart from the city dialog. The scope goes back to the whole
                // "53", as the dialog's close button sets it, until a city is picked.
                selected_areaName = "";
                selected_areaCode = "53";
                selected_shi = "";
                selected_xian = "";
                showCityDialAlert(0);// 市级
            }
        }
    }

}
