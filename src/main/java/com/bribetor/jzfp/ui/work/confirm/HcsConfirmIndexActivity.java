package com.bribetor.jzfp.ui.work.confirm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.MeasureConfirmAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的核查：用户所在区域待核查的贫困户（全部核查状态），每页 20 条，下拉刷新
 */
public class HcsConfirmIndexActivity extends BaseActivity {
	/** FamilyClient.getConfirmList 固定每页 20 条 */
	private static final int CONFIRM_PAGE_SIZE = 20;
	private LinearLayout list_footer;
	private LinearLayout loading;
	private PullToRefreshListView listContainer;
	private boolean locked = false;
	private int pageNo = 0;
	private int rfsflag = 0;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private MeasureConfirmAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.household_list_activity);
		initTopPanel(R.id.topPanel, "我的核查", 0, 2);
		initView();
		progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		new AsyGetList().execute("");
	}

	private void initView() {
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		((TextView) findViewById(R.id.areaNameView)).setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
		findViewById(R.id.searchIconView).setVisibility(View.GONE);
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listContainer = (PullToRefreshListView) findViewById(R.id.listView);
		listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !locked
						&& listContainer.getFooterViewsCount() != 0) {
					loading.setVisibility(View.VISIBLE);
					rfsflag = 0;
					new AsyGetList().execute("");
				}
			}
		});
		listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				rfsflag = 1;
				pageNo = 0;
				new AsyGetList().execute("");
			}
		});
	}

	private class AsyGetList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			locked = true;
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				pageNo++;
				resMap = new FamilyClient().getConfirmList(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")), "", "",
						String.valueOf(pageNo));
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
			return "000";
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result.equals("000") && resMap != null && "000".equals(resMap.get("resCode"))) {
					List<Map<String, Object>> resultList = (List<Map<String, Object>>) resMap.get("data");
					if (rfsflag == 1) {
						dataList.clear();
					}
					if (resultList != null) {
						dataList.addAll(resultList);
					}
					if (adapter == null) {
						adapter = new MeasureConfirmAdapter(activity, dataList);
						adapter.setListView(listContainer);
						adapter.setActivity(activity);
						listContainer.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					if (resultList != null && resultList.size() >= CONFIRM_PAGE_SIZE) {
						if (listContainer.getFooterViewsCount() == 0) {
							listContainer.addFooterView(list_footer);
						}
					} else {
						listContainer.removeFooterView(list_footer);
					}
					if (dataList.isEmpty()) {
						showEmptyTip(listContainer);
					} else {
						hideEmptyTip();
					}
				} else if (resMap != null && resMap.get("resMsg") != null) {
					showToast(resMap.get("resMsg").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				locked = false;
				loading.setVisibility(View.GONE);
				listContainer.onRefreshComplete();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
