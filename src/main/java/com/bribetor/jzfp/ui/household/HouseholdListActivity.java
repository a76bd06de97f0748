package com.bribetor.jzfp.ui.household;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.HouseHoldListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贫困户查询结果（同 DxjgUserListActivity）：按传入的区域、年度与条件分页查询，行点击进入贫困户详情
 */
public class HouseholdListActivity extends BaseActivity {
	public static HouseholdListActivity listActivity;
	private LinearLayout list_footer;
	private LinearLayout loading;
	private PullToRefreshListView listContainer;
	private boolean locked = false;
	private int pageNo = 0;
	private int rfsflag = 0;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private Map<String, Object> resMap;
	private android.widget.BaseAdapter adapter;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.household_list_activity);
		listActivity = this;
		bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		initTopPanel(R.id.topPanel, "贫困户查询结果", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		initView();
		progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		new AsyGetList().execute("");
	}

	private void initView() {
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		String areaName = bundle.getString("areaName");
		if (StringHelper.isBlank(areaName)) {
			areaName = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
		}
		((TextView) findViewById(R.id.areaNameView)).setText(areaName);
		findViewById(R.id.searchIconView).setVisibility(View.GONE);
		String allFamily = bundle.getString("allFamily");
		if (StringHelper.isNotBlank(allFamily)) {
			String areaInfo = "全部" + allFamily + "户" + (StringHelper.isNotBlank(bundle.getString("allMember")) ? "/" + bundle.getString("allMember") + "人" : "");
			Spannable rankSpan = new SpannableString(areaInfo);
			rankSpan.setSpan(new RelativeSizeSpan(1.2F), 2, allFamily.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView titleHuTV = (TextView) findViewById(R.id.titleHu_tv);
			titleHuTV.setText(rankSpan);
			titleHuTV.setVisibility(View.VISIBLE);
		}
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

	/**
	 * 详情页上传位置后更新列表中该户的坐标与地址
	 */
	public void getIdTolocation(String id, double latitude, double longitude, String location) {
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).get("PK_ID").equals(id)) {
				dataList.get(i).put("POSTIONX", longitude);
				dataList.get(i).put("POSTIONY", latitude);
				dataList.get(i).put("POSTIONADDRESS", location);
				break;
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** 查询条件 key 的值：传入的同名参数 */
	protected String getQuery(String key) {
		return bundle.getString(key);
	}

	/** 一页的查询结果：按传入条件查询贫困户 */
	protected Map<String, Object> getListData(int pageNo) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		String[] keys = { "areaCode", "year", "type", "houseCode", "personName", "fpMeasureId", "groupId", "searchType", "state", "way", "mainReason", "rePoorState" };
		for (String key : keys) {
			reqMap.put(key, StringHelper.convertToString(getQuery(key)));
		}
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(PAGE_SIZE));
		return new SysClient().searchHouseList(reqMap);
	}

	/** 每页条数 */
	protected int getPageSize() {
		return PAGE_SIZE;
	}

	/** 列表的适配器 */
	protected android.widget.BaseAdapter getListAdapter(List<Map<String, Object>> list, PullToRefreshListView listView) {
		HouseHoldListAdapter listAdapter = new HouseHoldListAdapter(activity, list);
		listAdapter.setListView(listView);
		listAdapter.setActivity(activity);
		return listAdapter;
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
				resMap = getListData(pageNo);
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
						adapter = getListAdapter(dataList, listContainer);
						listContainer.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					if (resultList != null && resultList.size() >= getPageSize()) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listActivity = null;
	}
}
