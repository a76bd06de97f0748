/*
 * Lists the precision-index ranking for the user's own area. onCreate restores cached session data
 * if needed, shows the area name and starts AsyGetList. That task fetches the ranking by the
 * cached area code and fills the list with a FpzsRankListAdapter.
 */
package com.bribetor.jzfp.ui.fpzs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpzsRankListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 精准指数排行：本辖区下级地区的精准指数，点击查看地区详情
 */
public class FpzsRankListActivity extends BaseActivity {
	private ListView listView;
	private ImageView emptyIv;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpzs_rank_list);
		initTopPanel(R.id.topPanel, "精准指数排行", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// Loaded before Cache.USER_AREA_CODE is read for the header and the request.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		TextView areaName = (TextView) findViewById(R.id.areaName);
		areaName.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
		listView = (ListView) findViewById(R.id.list_view);
		emptyIv = (ImageView) findViewById(R.id.empty_iv);
		new AsyGetList().execute();
	}

	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				resMap = new SysClient().getFpzsRankList(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
				// These codes only say whether the call threw; the server's resCode is checked in
				// onPostExecute.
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
				// All three checks must pass, and data must be the row list itself rather than a
				// map.
				if (result.equals("000") && resMap != null && "000".equals(resMap.get("resCode"))) {
					dataList = (List<Map<String, Object>>) resMap.get("data");
					listView.setAdapter(new FpzsRankListAdapter(activity, dataList));
					// The empty image shows for an empty list and also on any failure below.
					emptyIv.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
				} else {
					// Prefers the server's resMsg and falls back to a fixed message when there is
					// no reply or no message.
					showToast(resMap != null && resMap.get("resMsg") != null ? StringHelper.convertToString(resMap.get("resMsg")) : "查询精准指数排行失败！");
					emptyIv.setVisibility(View.VISIBLE);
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
