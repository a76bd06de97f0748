/*
 * Base screen for a family's itemised data. A subclass supplies the title and a loadData call; one
 * background task runs it once on create and lays out every record in data as key/value rows.
 * Subclasses can override addRecord to change how a record is shown and use addRow to build their
 * own rows.
 */
package com.bribetor.jzfp.ui.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * 贫困户分项信息：data 为记录列表，每条记录前加间隔，记录中每个键值对显示为一行（同 NewPersonInChargeActivity）
 */
public abstract class FamilyRowsActivity extends BaseActivity {
	/**
	 * Shared with subclasses, whose loadData and click handlers call it directly.
	 */
	protected FamilyClient familyClient = new FamilyClient();
	protected LayoutInflater inflater;
	protected LinearLayout itemsView;
	private LinearLayout emptyIV;

	/** 页面标题 */
	protected abstract String getTitleText();

	/** 取数接口 */
	protected abstract Map<String, Object> loadData() throws Exception;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.person_in_charge_activity);
		initTopPanel(R.id.topPanel, getTitleText(), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		inflater = getLayoutInflater();
		itemsView = (LinearLayout) findViewById(R.id.items_ll);
		emptyIV = (LinearLayout) findViewById(R.id.empty_iv);
		// Fetched once per creation; there is no refresh, so new data needs the screen to be
		// opened again.
		new AsyGetData().execute();
	}

	/** 一条记录：间隔加每个键值对一行 */
	protected void addRecord(Map<String, Object> record) {
		// A spacer goes above each record so consecutive records stay visually apart.
		itemsView.addView(inflater.inflate(R.layout.family_measure_view_height20_line, null));
		// Rows follow the record map's iteration order, so the order of the display depends on the
		// map type the client returns.
		for (Map.Entry<String, Object> entry : record.entrySet()) {
			addRow(entry.getKey(), StringHelper.convertToString(entry.getValue()));
		}
	}

	/**
	 * Adds a name/value row followed by a divider and returns the row so callers can attach
	 * listeners to it.
	 */
	protected LinearLayout addRow(String itemName, String itemValue) {
		LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.house_hold_row_style_5, null);
		((TextView) blockLL.findViewById(R.id.row_name)).setText(itemName);
		((TextView) blockLL.findViewById(R.id.row_info)).setText(itemValue);
		itemsView.addView(blockLL);
		itemsView.addView(inflater.inflate(R.layout.family_measure_view_line, null));
		return blockLL;
	}

	/**
	 * Runs loadData off the UI thread. Any exception becomes null, which shows a generic failure
	 * toast.
	 */
	private class AsyGetData extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			try {
				// getIntent and the client are read on the background thread here; subclasses'
				// loadData runs there too.
				return loadData();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> res) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Only resCode "000" is treated as success; other codes show the server's message.
			if (res == null) {
				showToast("获取数据失败!");
			} else if ("000".equals(res.get("resCode"))) {
				// data must be a list of maps here; subclasses whose data comes back as a single
				// map wrap it before returning.
				List<Map<String, Object>> list = (List<Map<String, Object>>) res.get("data");
				// An empty or missing list shows the empty placeholder instead of rows.
				if (list == null || list.size() == 0) {
					emptyIV.setVisibility(View.VISIBLE);
				} else {
					for (Map<String, Object> record : list) {
						addRecord(record);
					}
				}
			} else {
				showToast(StringHelper.convertToString(res.get("resMsg")));
			}
		}
	}
}
