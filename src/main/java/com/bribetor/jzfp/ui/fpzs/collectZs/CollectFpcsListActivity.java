/*
 * Shows per-measure collection progress for the user's own area. onCreate restores cached session
 * data if needed, shows the area name and starts AsyGetList. That task requests the measure list
 * for the area code and poorType, then hands the rows, with poorType, to an HcsListAdapter.
 */
package com.bribetor.jzfp.ui.fpzs.collectZs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.HcsListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * 户措施采集进度：本辖区各项户措施的帮扶户数与措施数，点击一项进入其区域分布（村级用户进入贫困户列表）
 */
public class CollectFpcsListActivity extends BaseActivity {
	private FamilyClient familyClient = new FamilyClient();
	/** 贫困状态：空为全部 */
	private String poorType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_list_activity);
		initTopPanel(R.id.topPanel, "户措施采集进度", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		((TextView) findViewById(R.id.head_tv)).setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
		new AsyGetList().execute(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
	}

	private class AsyGetList extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			try {
				return familyClient.getElevenCSList(params[0], poorType);
			} catch (Exception e) {
				e.printStackTrace();
				// Returning null folds any thrown exception into the generic failure toast in
				// onPostExecute.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> res) {
			// Dismissed before the checks so that every return path below closes it.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (res == null) {
				showToast("获取数据失败!");
				return;
			}
			// A reply with any resCode other than "000" shows only its resMsg and leaves the list
			// empty.
			if (!"000".equals(res.get("resCode"))) {
				showToast(StringHelper.convertToString(res.get("resMsg")));
				return;
			}
			List<Map<String, Object>> dataList = (List<Map<String, Object>>) res.get("data");
			// data must be the row list itself; the empty text appears only when it has no rows.
			findViewById(R.id.empty_tv).setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
			((ListView) findViewById(R.id.listView)).setAdapter(new HcsListAdapter(activity, dataList, poorType));
		}
	}
}
