/*
 * Loads and lists the details of one work item for a village. onCreate reads countryXbm,
 * work_name, work_No and year from the intent, uses work_name as the title, then initView starts
 * GetTenWorkDetail. That task calls CountyClient.getCountyTenWork on a background thread and
 * stores the reply in resInfo. onPostExecute then either adds one label/value row per entry of the
 * reply's "data" map to mStatusLL, or hides that list and shows the empty image. The progress
 * dialog is shown before the request and dismissed in a finally block after it.
 */
package com.bribetor.jzfp.ui.county;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CountryTenWorkDetailActivity extends BaseActivity {

	private LinearLayout mStatusLL;
	private LayoutInflater inflater; // 布局装载

	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after the
	 * background step has returned.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private CountyClient client = new CountyClient();
	private String countryXbm;
	private ImageView emptyIv; // 空页面
	private String workName;
	private String work_No;
	private String mYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.family_measure_view);
		if (getIntent() != null) {
			countryXbm = getIntent().getStringExtra("countryXbm");
			workName = getIntent().getStringExtra("work_name");
			work_No = getIntent().getStringExtra("work_No");
			mYear = getIntent().getStringExtra("year");
		}
		// The title comes straight from the work_name extra sent by the grid screen.
		initTopPanel(R.id.topPanel, workName, Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);

		this.initView();
	}

	public void initView() {
		this.mStatusLL = (LinearLayout) this.findViewById(R.id.measure_view);
		this.emptyIv = (ImageView) findViewById(R.id.empty_iv);

		inflater = this.getLayoutInflater();

		// The "" argument is never read by doInBackground; all request inputs come from fields.
		new GetTenWorkDetail().execute("");
	}

	/**
	 * Inflates one row per map entry, with the key as the label and the stringified value as the
	 * text. Row order follows the map's own iteration order, and rows are appended to mStatusLL
	 * without clearing earlier ones.
	 */
	private void updateUI(Map<String, Object> dataMap) {
		for (Entry<String, Object> item : dataMap.entrySet()) {
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.country_basic_info_item, null);
			TextView key = (TextView) linearLayout.findViewById(R.id.row_name);
			TextView value = (TextView) linearLayout.findViewById(R.id.row_info);
			key.setText(item.getKey());
			value.setText(StringHelper.convertToString(item.getValue()));
			mStatusLL.addView(linearLayout);
		}
	}

	class GetTenWorkDetail extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses any dialog still held in progressDialog before replacing it, so the shared
			// field tracks only the newest one.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...",
					true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result;
			client = new CountyClient();

			try {
				resInfo = client.getCountyTenWork(countryXbm, work_No, mYear);

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				// Keeps the exception text for onPostExecute. getMessage can be null, which is why
				// the blank check falls back to a fixed message.
				msg = e.getMessage();
				result = false;
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// A reply whose resCode is not "000" counts as no data: a toast is shown, the
					// row list is hidden and the empty image takes its place.
					if ("000".equals(resInfo.get("resCode"))) {
						// Assumes "data" is a map. A different type throws ClassCastException,
						// which the catch below logs, and the dialog is still dismissed in
						// finally.
						Map<String, Object> map = (Map<String, Object>) resInfo.get("data");
						updateUI(map);
					} else {
						Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT)
								.show();
						mStatusLL.setVisibility(View.GONE);
						emptyIv.setVisibility(View.VISIBLE);
					}

				} else {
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
				// Runs on every path, including success, failure and an exception while building
				// the rows.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
