/*
 * Shows a village's key/value information as a column of label rows. Subclasses can change
 * readExtras, getTitleText and getData to reuse the page for other data. onCreate reads the extras
 * first, then AsyGetData calls getData in the background, and updateUI adds one row for each entry
 * of the response's data map.
 */
package com.bribetor.jzfp.ui.village;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 村基本信息：data 的每个键为行名、值为行内容（按应答顺序）
 */
public class VillageBasicInfoActivity extends BaseActivity {
	/**
	 * Set by readExtras and used as request parameters by getData.
	 */
	protected String villageId;
	protected String year;
	private LinearLayout content;
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_basic_info);
		// Runs before the task starts, so the getData overrides see the IDs they need.
		readExtras();
		initTopPanel(R.id.topPanel, getTitleText(), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		content = (LinearLayout) findViewById(R.id.content);
		new AsyGetData().execute("");
	}

	protected void readExtras() {
		villageId = getIntent().getStringExtra("villageId");
		year = getIntent().getStringExtra("year");
	}

	protected String getTitleText() {
		return "基本信息";
	}

	protected Map<String, Object> getData(VillageClient client) throws Exception {
		return client.getVillageBasicInfo(villageId, year);
	}

	/**
	 * Adds one inflated row for each entry, in the order the map iterates them, with the key as
	 * the label and the value converted to a string.
	 */
	private void updateUI(Map<String, Object> dataMap) {
		for (Entry<String, Object> item : dataMap.entrySet()) {
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.country_basic_info_item, null);
			((TextView) linearLayout.findViewById(R.id.row_name)).setText(item.getKey());
			((TextView) linearLayout.findViewById(R.id.row_info)).setText(StringHelper.convertToString(item.getValue()));
			content.addView(linearLayout);
		}
	}

	private class AsyGetData extends AsyncTask<String, Integer, String> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				resInfo = getData(new VillageClient());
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
				// Rows are drawn only when the call did not throw, resCode is "000" and data is a
				// map; anything else shows a message.
				if (result.equals("000") && "000".equals(resInfo.get("resCode")) && resInfo.get("data") instanceof Map) {
					updateUI((Map<String, Object>) resInfo.get("data"));
				} else {
					// The message is the exception text on a thrown call and the server's resMsg
					// otherwise; blank text falls back to the default.
					if (result.equals("000"))
						msg = StringHelper.convertToString(resInfo.get("resMsg"));
					showToast(StringHelper.isBlank(msg) ? "数据获取失败！" : msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// In finally, so the dialog closes even if building the rows throws.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}
}
