/*
 * Shows the current user's visit records in a pull-to-refresh list that loads page by page and
 * opens a record's detail when tapped. Every load goes through DataTask: afterSetContentView
 * starts the first page, pull-to-refresh starts again from page one and replaces the rows, and
 * scrolling to the bottom appends the next page. The listeners and the task share the fields
 * pageNo, rfsflag and locked. Whether the footer view is attached decides whether another page may
 * be requested.
 */
package com.bribetor.jzfp.ui.log;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.LogListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的帮扶工作记录：当前用户的走访记录，分页、下拉刷新、点击查看详情
 */
public class LogSelfFragment extends BaseFragment {
	private LogClient client = null;
	private PullToRefreshListView listView;
	private LogListAdapter adapter;
	/**
	 * True from the task's onPreExecute until its onPostExecute finishes, so the scroll listener
	 * cannot start a second load while one is running.
	 */
	private boolean locked = false;
	private LinearLayout list_footer, loading;
	/**
	 * Number of the last page requested. DataTask increments it before each request, so 0 means
	 * the next load asks for page 1.
	 */
	private int pageNo = 0;
	/**
	 * 1 when the running load came from pull-to-refresh and must replace dataList, 0 when its rows
	 * are appended.
	 */
	private int rfsflag = 0;
	/**
	 * The adapter holds this same list object, and each load appends to it or clears and refills
	 * it.
	 */
	List<Map> dataList = new ArrayList<Map>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.activity_loglist, container, false);
		return contentView;
	}

	@Override
	public void afterSetContentView() {
		initTopPanel(R.id.topPanel, "我的帮扶工作记录", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_HIDDEN);
		list_footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView) findViewById(R.id.lv_log);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops on the last row, no load is running and the
				// footer is attached; onPostExecute attaches the footer only after a full page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == (view.getCount() - 1) && !locked
							&& listView.getFooterViewsCount() != 0) {
						loading.setVisibility(View.VISIBLE);
						rfsflag = 0;
						new DataTask().execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Setting pageNo to 0 makes the task ask for page 1. Setting rfsflag to 1 makes
				// the old rows clear only once the new page has arrived.
				rfsflag = 1;
				pageNo = 0;
				new DataTask().execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item positions are one ahead of dataList indexes, so position 1 opens
				// dataList.get(0). Position 0, and positions past the data such as the footer, are
				// ignored.
				if (position >= 1 && position <= dataList.size()) {
					Intent intent = new Intent(getActivity(), LogDetailActivity.class);
					Bundle bundle = new Bundle();
					SerializableMap myMap = new SerializableMap();
					// The row map is wrapped in SerializableMap so it can travel in the Bundle
					// under the key "map".
					myMap.setMap(dataList.get(position - 1));
					bundle.putSerializable("map", myMap);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// First page load, appended to the empty list with rfsflag still 0.
		new DataTask().execute();
	}

	/**
	 * 数据加载Task
	 */
	class DataTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any dialog left over from an earlier load before a new one is shown.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(getActivity(), "", "数据加载中,请稍候...", true);
			locked = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new LogClient();
			try {
				// Incremented on every attempt, so after a refresh the request is for page 1, and
				// the next scroll load asks for page 2.
				pageNo++;
				resInfo = client.getSelfLogList(Cache.USER_ID, pageNo, BaseActivity.PAGE_SIZE);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result && getActivity() != null) {
					// Success needs resCode "000". The rows sit under data.pager, and a missing
					// data or pager yields no rows rather than an error.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
						List<Map> resultList = resultData == null ? null : (List<Map>) resultData.get("pager");
						if (rfsflag == 1) {
							dataList.clear();
						}
						if (resultList != null) {
							dataList.addAll(resultList);
						}
						// The adapter is created on the first successful load; after that it is
						// only told that dataList changed.
						if (adapter == null) {
							adapter = new LogListAdapter(getActivity(), dataList);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// A full page (at least PAGE_SIZE rows) means more may follow, so the
						// footer is attached once. A short or missing page removes the footer,
						// which stops scroll loading.
						if (resultList != null && resultList.size() >= BaseActivity.PAGE_SIZE) {
							if (listView.getFooterViewsCount() == 0) {
								listView.addFooterView(list_footer, null, false);
							}
						} else {
							listView.removeFooterView(list_footer);
						}
						if (dataList.isEmpty()) {
							showToast("暂无数据!");
						}
					} else if (resInfo != null && resInfo.get("resMsg") != null) {
						Toast.makeText(getActivity(), resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every outcome, so the lock is released, the pull-to-refresh header is
				// reset and the dialog is closed even after a failed or thrown load.
				locked = false;
				listView.onRefreshComplete();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	}
}
