/*
 * Loads and displays the help units for an area and year. The area code and year come from the
 * intent. AsyGetData calls CountyClient.getCountyHelpUnitInfo in the background and stores the
 * reply in resInfo, returning "000" when the call completed or "001" when it threw. On success,
 * updateUI reads the reply's "data" map. It first renders every field of each unit in its "list"
 * with the list-row layout, then every entry of its "map" with the plain info-row layout. A
 * progress dialog covers the request and is dismissed in finally.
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
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PoorCountyHelpUnitActivity extends BaseActivity {
	private Activity activity;
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private String areaCode;
	private LinearLayout content;
	private String mYear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.county_basic_info);
		// The title is fixed, so it can be set before the intent extras are read.
		initTopPanel(R.id.topPanel, "帮扶单位", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		activity= this;
		Intent  intent = getIntent();
		areaCode = intent.getStringExtra("areaCode");
		mYear = intent.getStringExtra("year");
		this.initViews();
	}
	
	private void initViews() {
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		this.content = (LinearLayout) findViewById(R.id.content);
		new AsyGetData().execute("");
	}
	
	@SuppressWarnings("unchecked")
	private void updateUI(Map<String, Object> dataMap) {
		// A null or empty data map adds nothing, leaving content as inflated.
		if (dataMap != null && dataMap.size() > 0) {
			// Both casts assume the expected types. A missing key yields null and skips just that
			// section, while a wrong type throws and is caught in onPostExecute.
			Map<String, Object>  mapData = (Map<String, Object>) dataMap.get("map");
			List<Map<String, Object>>  listData = (List<Map<String, Object>>) dataMap.get("list");
			if (listData != null && listData.size() > 0) {
				for (int i = 0; i < listData.size(); i ++) {
					// Each unit's fields are laid out one row per entry, in that unit's map
					// iteration order, directly after the previous unit's rows.
					Map<String, Object> unitMap = listData.get(i);
					for (Entry<String, Object> item : unitMap.entrySet()) {
						LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.county_basic_list_info, null);
						TextView key = (TextView) linearLayout.findViewById(R.id.row_name);
						TextView value = (TextView) linearLayout.findViewById(R.id.row_info);
						key.setText(item.getKey());
						value.setText(StringHelper.convertToString(item.getValue()));
						content.addView(linearLayout);
					}
				}
			}
			
			// Handled independently of the list, so the summary rows still appear when the list is
			// empty.
			if (mapData != null) {
				for (Entry<String, Object> item : mapData.entrySet()) {
					LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.country_basic_info_item, null);
					TextView key = (TextView) linearLayout.findViewById(R.id.row_name);
					TextView value = (TextView) linearLayout.findViewById(R.id.row_info);
					key.setText(item.getKey());
					value.setText(StringHelper.convertToString(item.getValue()));
					content.addView(linearLayout);
				}
			}
		}
	}
	
	private class AsyGetData extends AsyncTask<String, Integer, String> {
		String msg  = "";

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
		protected String doInBackground(String... params) {
			try {
				CountyClient countyClient = new CountyClient();
				// Every input comes from fields set in onCreate, so the request uses the intent's
				// areaCode and year.
				resInfo = countyClient.getCountyHelpUnitInfo(areaCode,mYear);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return "001"; 
			}
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try { 
				if (result.equals("000")) {
					// A null resInfo or a resCode other than "000" adds no rows and shows no
					// toast; only the dialog is dismissed.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						// A null "data" value or an empty string is treated as a failed fetch and
						// shows the fixed failure toast.
						if(resInfo.get("data") != null && !resInfo.get("data").equals("")){
							Map<String, Object> dataMap = (Map<String, Object>) resInfo.get("data");
							updateUI(dataMap);
						}else {
							showToast("数据获取失败！");
						}
					}
				} else {
					// When the failed call's exception had no usable message, the fixed failure
					// text is shown instead.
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
				// Dismisses the dialog on every path, including when updateUI throws.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	} 
}
