/*
 * Shows county figures for either gross product or land resources, chosen by the "type" extra. The
 * same type string is sent to CountyClient.getCountyLand along with the village code and year.
 * AsyGetData fetches the reply into resInfo in the background and returns "000" if the call
 * completed or "001" if it threw. onPostExecute then renders the reply's "data" map as label/value
 * rows in content. It shows a toast when data is missing or the call failed, and always dismisses
 * the progress dialog.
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
import java.util.Map.Entry;

public class LandResourcesActivity extends BaseActivity {
	/**
	 * This activity's own reference, set in onCreate and passed to CustomProgressDialog.show.
	 */
	private Activity activity;
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private String mYear;
	private String countryXbm;
	private LinearLayout content;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_basic_info);
		activity = this;
		
		Intent  intent = getIntent();
		mYear = intent.getStringExtra("year");
		countryXbm = intent.getStringExtra("countryXbm");
		type = intent.getStringExtra("type");
		// Only the exact value "product" selects the product title; every other value gets the
		// land-resources title, while the request still carries the raw type.
		if (type.equals("product")) {
			initTopPanel(R.id.topPanel, "生产总值", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		}else {
			initTopPanel(R.id.topPanel, "土地资源", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		}
		
		this.initViews();
	}
	
	private void initViews() {
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		this.content = (LinearLayout) findViewById(R.id.content);
		// The "" argument is unused; the request reads countryXbm, type and mYear from fields.
		new AsyGetData().execute("");
	}
	
	/**
	 * Adds one inflated label/value row to content per map entry, in the map's iteration order.
	 */
	private void updateUI(Map<String, Object> dataMap) {
		for (Entry<String, Object> item : dataMap.entrySet()) {
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.country_basic_info_item, null);
			TextView key = (TextView) linearLayout.findViewById(R.id.row_name);
			TextView value = (TextView) linearLayout.findViewById(R.id.row_info);
			key.setText(item.getKey());
			value.setText(StringHelper.convertToString(item.getValue()));
			content.addView(linearLayout);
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
				CountyClient countryClient = new CountyClient();
				resInfo = countryClient.getCountyLand(countryXbm,type, mYear);
				// "000" here only means the call returned without throwing; the server's own
				// status is checked separately through resCode.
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
					// When resCode is not "000", no rows are added and no toast appears; only the
					// dialog is dismissed in finally.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						// A null "data" value or an empty string counts as a failed fetch and
						// shows the fixed failure toast.
						if(resInfo.get("data") != null && !resInfo.get("data").equals("")){
							Map<String, Object> dataMap = (Map<String, Object>) resInfo.get("data");
							updateUI(dataMap);
						}else {
							showToast("数据获取失败！");
						}
					}
				} else {
					// Falls back to the fixed failure text when the exception carried no message.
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
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

}
