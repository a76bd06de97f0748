/*
 * Shows one county's population figures for a year as a list of name/value rows. onCreate reads
 * the county code and year from the starting Intent, and initViews launches AsyGetData. Its
 * doInBackground calls getData off the UI thread and stores the reply in resInfo. onPostExecute
 * then checks the reply and passes its "data" map to updateUI, which adds one row per entry. A
 * progress dialog is shown before the request and dismissed in every outcome.
 */
package com.bribetor.jzfp.ui.county;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.Map;

public class PoorCountyPeopleInfoActivity extends BaseActivity {
    private Activity activity;

    private String mYear;// 年度
    private String countyCode;//区划

    /**
     * Written by doInBackground and read only afterwards in onPostExecute, so the UI thread never
     * sees a half-finished request.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();

    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.county_basic_info);
        initTopPanel(R.id.topPanel, "人口信息", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
        activity = this;
        Intent i = getIntent();
        countyCode = i.getStringExtra("countryXbm");
        mYear = i.getStringExtra("year");
        initViews();
    }

    private void initViews() {
        // A blank user id is taken as lost in-memory session state, which is reloaded before the
        // request is sent.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        content = (LinearLayout) findViewById(R.id.content);
        new AsyGetData().execute("");
    }

    /**
     * 更新界面ui
     *
     * @param dataMap 接口请求回来的数据
     */
    private void updateUI(Map<String, Object> dataMap) {
        // Rows are appended to whatever content already holds and are never cleared, so a second
        // call would show every entry twice.
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.country_basic_info_item, null);
            TextView key = (TextView) ll.findViewById(R.id.row_name);
            TextView value = (TextView) ll.findViewById(R.id.row_info);
            key.setText(entry.getKey());
            value.setText(StringHelper.convertToString(entry.getValue()));
            content.addView(ll);
        }
    }

    /** 县级数据请求（易地搬迁、雨露计划、小额信贷页面改用各自的接口） */
    protected Map<String, Object> getData(CountyClient client, String countyCode, String year) throws Exception {
        return client.getCountyPeopleInfo(countyCode, year);
    }

    private class AsyGetData extends AsyncTask<String, Integer, String> {
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(
                    activity, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... param) {
            // "000" means the call returned and "001" means it threw. In that case msg keeps the
            // exception text for the toast.
            String resCode = "000";
            try {
                CountyClient client = new CountyClient();
                resInfo = getData(client, countyCode, mYear);
            } catch (Exception e) {
                resCode = "001";
                e.printStackTrace();
                msg = e.getMessage();
            }
            return resCode;
        }

        @Override
        protected void onPostExecute(String resCode) {
            super.onPostExecute(resCode);
            try {
                // Two checks are made in turn: first that the call did not throw, then that the
                // server's own resCode in the reply is also "000".
                if (resCode.equals("000")) {
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        // A missing or empty-string "data" counts as a failure. Any other value is
                        // cast to a map, and a wrong type is swallowed by the catch below.
                        if (resInfo.get("data") == null || resInfo.get("data").equals("")) {
                            showToast("数据获取失败！");
                        } else {
                            Map<String, Object> tempMap = (Map<String, Object>) resInfo.get("data");
                            updateUI(tempMap);
                        }
                    } else {
                        // Shows the server's resMsg, or a generic message if there is no reply map
                        // at all.
                        showToast(resInfo != null ? StringHelper.convertToString(resInfo.get("resMsg")) : "数据获取失败！");
                    }
                } else {
                    // An exception with no message falls back to the generic failure text.
                    if (StringHelper.isBlank(msg)) {
                        msg = "数据获取失败！";
                        showToast(msg);
                    } else {
                        showToast(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Dismissing here covers success, every error toast and an exception inside this
                // method alike.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
