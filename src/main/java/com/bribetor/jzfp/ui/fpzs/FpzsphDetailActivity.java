/*
 * Shows one area's precision-index details as label and value rows. The area name from the intent
 * becomes the title, and AsyGetData fetches the details for the intent's areaCode and type. It
 * then adds one row per entry of the returned data map.
 */
package com.bribetor.jzfp.ui.fpzs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.Map;

/**
 * 地区精准指数详情（标题为所选地区名称）：按 extra areaCode、type 取该地区的指数详情，每项一行
 */
public class FpzsphDetailActivity extends BaseActivity {
	private LinearLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_basic_info);
		initTopPanel(R.id.topPanel, getIntent().getStringExtra("areaName"), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		content = (LinearLayout) findViewById(R.id.content);
		// The two extras become params[0] and params[1] in doInBackground; a missing extra is
		// passed as null.
		new AsyGetData().execute(getIntent().getStringExtra("areaCode"), getIntent().getStringExtra("type"));
	}

	private class AsyGetData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				resMap = new SysClient().getZsfxDetail(params[0], params[1]);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000") && resMap != null && "000".equals(resMap.get("resCode"))) {
					Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
					// Each key is shown as the label exactly as received, and rows appear in the
					// map's own iteration order.
					for (Map.Entry<String, Object> item : dataMap.entrySet()) {
						LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.country_basic_info_item, null);
						((TextView) row.findViewById(R.id.row_name)).setText(item.getKey());
						((TextView) row.findViewById(R.id.row_info)).setText(StringHelper.convertToString(item.getValue()));
						// Rows are only appended; the task runs once per onCreate, so the layout
						// is not cleared first.
						content.addView(row);
					}
				} else {
					// Falls back to a fixed message when there is no reply or no resMsg.
					showToast(resMap != null && resMap.get("resMsg") != null ? StringHelper.convertToString(resMap.get("resMsg")) : "数据获取失败！");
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
