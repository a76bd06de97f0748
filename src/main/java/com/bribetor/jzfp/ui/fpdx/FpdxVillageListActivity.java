/*
 * Shows the child regions of an area for the year passed in the intent, with a horizontal trail of
 * the areas drilled through. The trail starts with the cached user area. Tapping a row whose code
 * marks a higher-level area appends that area to the trail and reloads; other qualifying rows open
 * VillageListActivity. Tapping a trail entry trims the trail to it, and the back key or the back
 * button pops the last entry. Every reload runs through AsyGetChildList, which reads mAreaCode and
 * year and replaces the list adapter; mListAreaCode records the area actually shown, so a failed
 * load can bring the trail and mAreaCode back to it.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpdxVillageListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.query.VillageInfoSerachActivity;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.ui.sys.ScanActivity;
import com.bribetor.jzfp.ui.sys.SettingActivity;
import com.bribetor.jzfp.ui.village.VillageListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扶贫对象区域列表
 */
public class FpdxVillageListActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Rows of the shown area; each map carries REGION_CODE and REGION_NAME, read on tap. A
     * successful load replaces it with the new list rather than refilling it.
     */
    private List<Map<String, Object>> resultList;
    /**
     * Read from the intent extras; stays null when none were passed, and is sent with every
     * request and to the next screens.
     */
    private String year;
    private String isNew;
    /**
     * Area the next AsyGetChildList load asks for; a row tap, a trail tap or a back step sets it
     * before each load.
     */
    private String mAreaCode;
    /** The area whose children the list shows, set by each load that succeeds. */
    private String mListAreaCode;
    private String mAreaName;
    private FpdxVillageListAdapter mAdapter;
    /**
     * Trail shown in horizontalListView; entries hold areaName and areaCode. Index 0 is the
     * Cache.USER_AREA_CODE map itself, added by reference, so keys written into trail entries also
     * land in that shared map.
     */
    private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
    private HorizontalListViewAdapter hListViewAdapter;
    private HorizontalListView horizontalListView;
    private TextView mAreaInfoTV;
    private String mPoorType = "P";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_fpdx_list);
        activity = this;
        resultList = new ArrayList<Map<String, Object>>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.equals("")) {
            year = bundle.getString("year");
            isNew = bundle.getString("isNew");
        }

        init();
    }

    private void init() {
        initTopPanel(R.id.topPanel, "扶贫对象-" + year, 1, 2);
        topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn_white);
        topPanel_.searchBtn.setVisibility(View.VISIBLE);
        // Set after initTopPanel, so this listener replaces any click listener the top panel setup
        // gave the search button; it opens the village search for the same year.
        topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VillageInfoSerachActivity.class);
                intent.putExtra("searchType", "");
                intent.putExtra("year", year);
                startActivity(intent);
            }
        });

        // Requires the cache to hold an areaCode, otherwise toString throws; the first load starts
        // from this area.
        mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        hUserAreaList.add(Cache.USER_AREA_CODE);
        mAreaInfoTV = (TextView) findViewById(R.id.fpdx_all_tv);
        mAreaInfoTV.setTypeface(customFont);
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
        hListViewAdapter = new HorizontalListViewAdapter(activity, hUserAreaList);
        horizontalListView.setAdapter(hListViewAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // 点击导航中的区域时重新取得mAreaCode
                mAreaCode = hUserAreaList.get(pos).get("areaCode").toString();
                // The trail is trimmed before the code test, so tapping an entry that fails the
                // test still trims the trail while the list keeps showing the previous area.
                dispHorizontal(pos);
                hListViewAdapter.notifyDataSetChanged();
                // Only codes longer than 11 characters that end in six zeros reload; the ten- and
                // eight-zero suffixes also end in six zeros. E.g. 530100000000 passes,
                // 530102001001 does not.
                if (StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()) {
                    if (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") || mAreaCode.endsWith("000000")) {
                        new AsyGetChildList().execute("");
                    }
                }
            }
        });

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mAreaCode and mAreaName take the row's values before any test, so they keep them
                // even when the row neither drills down nor opens a screen.
                mAreaCode = resultList.get(position).get("REGION_CODE").toString();
                mAreaName = resultList.get(position).get("REGION_NAME").toString();
                String villageAll = String.valueOf(resultList.get(position).get("VILLAGE_ALL"));
                // Codes of 12 or more characters ending in six zeros drill down inside this
                // screen; other codes of that length, such as one ending in 001, open
                // VillageListActivity instead.
                if (StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()) {
                    if (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") || mAreaCode.endsWith("000000")) {
                        // The tapped area joins the trail before the load starts, so
                        // backToListArea can trim it off again if the load fails.
                        addToHorizontal(position);
                        new AsyGetChildList().execute("");
                        hListViewAdapter.notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent(context, VillageListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("area_code", mAreaCode);
                        bundle.putString("area_name", mAreaName);
                        bundle.putString("year", year);
                        bundle.putString("mFrom", "fpdxVillage");
                        bundle.putString("is_zctj", "");
                        bundle.putString("village_state", "");
                        bundle.putString("village_name", "");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }
        });
        new AsyGetChildList().execute("");
    }

    /**
     * Keeps entries 0 to position and drops the rest, by tagging each map with del f or t and
     * removing the t ones. E.g. trail [A,B,C,D] with position 1 leaves [A,B].
     */
    private void dispHorizontal(int position) {
        if (hUserAreaList != null && hUserAreaList.size() > 0) {
            for (int i = 0; i < hUserAreaList.size(); i++) {
                if (i <= position) {
                    hUserAreaList.get(i).put("del", "f");
                } else {
                    hUserAreaList.get(i).put("del", "t");
                }
            }
            //先做一个临时的list
            List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> map : hUserAreaList) {
                if (map.get("del").equals("t")) {
                    tempList.add(map);
                }
            }
            //去除del为"t"的，现在剩下的都是"f"
            hUserAreaList.removeAll(tempList);
        }
    }

    /**
     * Turns the tapped row into a trail entry by copying its REGION_NAME and REGION_CODE into the
     * areaName and areaCode keys the trail reads.
     */
    private void addToHorizontal(int pos) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("areaName", resultList.get(pos).get("REGION_NAME"));
        map.put("areaCode", resultList.get(pos).get("REGION_CODE"));
        hUserAreaList.add(map);
    }

    @Override
    public void initTopPanelButtons(int rightType, int leftType) {
        switch (leftType) {
            case 0:
                topPanel_.menuBtn.setVisibility(View.GONE);
                break;
            case 1:
                topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
                topPanel_.menuBtn.setVisibility(View.VISIBLE);
                topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, IndividualCenterActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 2:
                topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
                topPanel_.menuBtn.setVisibility(View.VISIBLE);
                topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same step as onBackPressed: with more than one trail entry it pops the
                        // last one and reloads the new last area, otherwise it closes the screen.
                        if (hUserAreaList != null && hUserAreaList.size() > 1) {
                            //先做一个临时的list
                            List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
                            tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
                            // removeAll drops every entry equal in content to the last one, not
                            // only the last.
                            hUserAreaList.removeAll(tempList);
                            hListViewAdapter.notifyDataSetChanged();
                            mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode").toString();
                            new AsyGetChildList().execute("");
                        } else {
                            finish();
                        }
                    }
                });
                break;
            default:
                topPanel_.menuBtn.setVisibility(View.GONE);
        }
        switch (rightType) {
            case 0:
                topPanel_.searchBtn.setVisibility(View.GONE);
                break;
            case 1:
                topPanel_.searchBtn.setVisibility(View.VISIBLE);
                topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, SettingActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 2:
                // Types 2 and 3 show the button with a listener that does nothing.
                topPanel_.searchBtn.setVisibility(View.VISIBLE);
                topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case 3:
                topPanel_.searchBtn.setVisibility(View.VISIBLE);
                topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case 6:
                topPanel_.searchBtn.setImageResource(R.drawable.icon_scan);
                topPanel_.searchBtn.setVisibility(View.VISIBLE);
                topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ScanActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            default:
                topPanel_.searchBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 取得子数据
     */
    private class AsyGetChildList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(FpdxVillageListActivity.this, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... arg0) {
            String resCode = "000";
            try {
                FamilyClient dxClient = new FamilyClient();
                // Runs off the UI thread and stores the reply in the inherited resMap field that
                // onPostExecute reads; a thrown exception leaves resMap unchanged and turns the
                // result into 001.
                resMap = dxClient.getFpdxVillageList(mAreaCode,  year);
            } catch (Exception e) {
                resCode = "001";
                e.printStackTrace();
            }
            return resCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    // A usable reply carries resCode 000 and a data map whose list entry holds the
                    // rows; any other reply shows resMsg when one is present.
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {
                        if (resultList != null && resultList.size() > 0) {
                            // Empties the old list object, which the current adapter still holds,
                            // before the field is pointed at the new list.
                            resultList.clear();
                        }
                        @SuppressWarnings("unchecked")
                        Map<String,Object> data = (Map<String,Object>) resMap.get("data");
                        resultList =(List<Map<String, Object>>)data.get("list");
                        mAdapter = new FpdxVillageListAdapter(activity, resultList, year);
                        mListView.setAdapter(mAdapter);
                        // Recorded only when the rows were shown, so the finally block can spot a
                        // failed load by mAreaCode differing from it.
                        mListAreaCode = mAreaCode;
                    } else if (resMap != null && resMap.get("resMsg") != null) {
                        showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                    }
                } else {
                    showToast("获取数据失败!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A failed load leaves the old list, so the trail and mAreaCode go back to its area.
                if (!mAreaCode.equals(mListAreaCode)) {
                    // On a first load that fails, mListAreaCode is still null, so the test holds
                    // but backToListArea finds no matching entry and changes nothing.
                    backToListArea();
                }
                //关闭加载框
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Trims the trail back to the area that the list shows, when that area is still on it (as after
     * a tapped row whose children failed to load).
     */
    private void backToListArea() {
        // Example: trail [A,B,C] with the list showing B, after the load for tapped C fails. At i
        // = 1 B matches, dispHorizontal(1) leaves [A,B] and mAreaCode returns to B. If the shown
        // area is no longer on the trail, as after a trail tap or back step, nothing changes.
        for (int i = 0; i < hUserAreaList.size(); i++) {
            if (String.valueOf(hUserAreaList.get(i).get("areaCode")).equals(mListAreaCode)) {
                dispHorizontal(i);
                hListViewAdapter.notifyDataSetChanged();
                mAreaCode = mListAreaCode;
                break;
            }
        }
    }

    /**
     * 取得所选年份的全部户数
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(FpdxVillageListActivity.this, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... arg0) {
            String resCode = "000";
            try {
                FamilyClient dxClient = new FamilyClient();
                // Same request as AsyGetChildList, but this task reads the reply as per-year
                // totals.
                resMap = dxClient.getFpdxVillageList(mAreaCode,  year);
            } catch (Exception e) {
                resCode = "001";
                e.printStackTrace();
            }
            return resCode;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {
                        // Here data is read as a list of per-year maps, unlike the map with a list
                        // entry that AsyGetChildList expects.
                        List<Map<String,Object>> dataList =(List<Map<String,Object>>) resMap.get("data");
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        if (dataList !=null && dataList.size() >0) {
                            //查找与所选年份相同的数据
                            for (int i=0; i< dataList.size(); i++) {
                                // Years compare as text, so a numeric YEAR value still matches the
                                // year string.
                                if (dataList.get(i).get("YEAR") != null && (""+ dataList.get(i).get("YEAR")).equals("" + year)){
                                    dataMap = dataList.get(i);
                                    break;
                                }
                            }
                        }
                        // With no matching year, dataMap stays empty and the text reads 全部null个.
                        String allFamily = String .valueOf(dataMap.get("ALL_FAMILY"));
                        StringBuffer sb = new StringBuffer();
                        sb.append("全部").append(allFamily).append("个");
                        String areaInfo = sb.toString();
                        Spannable rankSpan = new SpannableString(areaInfo);
                        // The span covers the count after the two leading characters: with
                        // allFamily 125 the text 全部125个 gets larger bold type on indexes 2 to 5.
                        rankSpan.setSpan(new RelativeSizeSpan(1.2f), 2, allFamily.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rankSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 2, allFamily.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mAreaInfoTV.setText(rankSpan);
                    } else if (resMap != null && resMap.get("resMsg") != null) {
                        showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // On success the child-list load follows, and its own finally dismisses
                // progressDialog; on failure the dialog is dismissed here.
                if (result.equals("000")) {
                    new AsyGetChildList().execute("");
                } else {
                    //关闭加载框
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Pops one trail level and reloads the children of the new last area; with only the root
        // entry left, the screen closes without calling super.
        if (hUserAreaList != null && hUserAreaList.size() > 1) {
            //先做一个临时的list
            List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
            tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
            hUserAreaList.removeAll(tempList);
            hListViewAdapter.notifyDataSetChanged();
            mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode").toString();
            new AsyGetChildList().execute("");
        } else {
            finish();
        }
    }
}
