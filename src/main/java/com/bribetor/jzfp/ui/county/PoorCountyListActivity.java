/*
 * Shows a paged list of poor counties for the area, county name and year passed in the intent, and
 * GetCountyList fetches one page per run. Scrolling to the last row loads the next page,
 * pull-to-refresh restarts at page 1 and replaces the list, and tapping a row opens
 * CountrySeachDetailActivity for that county. The listeners and the task share pageNo and three
 * flags: locked blocks overlapping scroll loads, hasMore stops loading after a short page, and
 * refresh tells the task to clear the old rows.
 */
package com.bribetor.jzfp.ui.county;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.county.CountyClient;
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
 * 贫困县列表（查询结果，分页）
 */
public class PoorCountyListActivity extends BaseActivity {
	private TextView countyText;
	private TextView emptyIv;
	private PullToRefreshListView listView;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	private String areaCode;
	private String areaName;
	private String countyName;
	private String mYear;

	/**
	 * Last page requested; the task increments it before each call, so the first request asks for
	 * page 1.
	 */
	private int pageNo = 0;
	/**
	 * True from onPreExecute until onPostExecute's finally, so reaching the bottom during a load
	 * starts no second task; pull-to-refresh does not check it.
	 */
	private boolean locked = false;
	/**
	 * Turns false once a page returns fewer than PAGE_SIZE rows. For example, 10 rows keeps it
	 * true, while 7 rows stops scroll loading until a refresh brings back a full page.
	 */
	private boolean hasMore = true;
	/**
	 * Tells the next successful result to clear the old rows before adding new ones; a failed
	 * refresh leaves it set, so the next success still clears.
	 */
	private boolean refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.county_list);
		initTopPanel(R.id.topPanel, "贫困县列表", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// Rebuilds Cache from the saved login data when the user id is missing, for example after
		// the process was restarted.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		Intent i = getIntent();
		areaCode = i.getStringExtra("areaCode");
		areaName = i.getStringExtra("areaName");
		countyName = i.getStringExtra("countyName");
		mYear = i.getStringExtra("year");
		initViews();
		new GetCountyList().execute("");
	}

	private void initViews() {
		countyText = (TextView) findViewById(R.id.county_text);
		emptyIv = (TextView) findViewById(R.id.empty_iv);
		listView = (PullToRefreshListView) findViewById(R.id.county_listView);
		adapter = new SimpleAdapter(this, dataList, R.layout.county_list_item,
				new String[]{"areaName", "year", "countyAttribute"},
				new int[]{R.id.county_name, R.id.county_year, R.id.county_attribute});
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling has stopped, the last adapter row, header
				// included, is visible, no load is running and more pages are expected.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !locked && hasMore) {
					new GetCountyList().execute("");
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Reset to 0 so the task's increment asks for page 1.
				pageNo = 0;
				refresh = true;
				new GetCountyList().execute("");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有下拉刷新的头部，位置需减一
				int index = position - listView.getHeaderViewsCount();
				// Taps on the refresh header or outside the data rows are ignored.
				if (index < 0 || index >= dataList.size()) {
					return;
				}
				Map<String, Object> row = dataList.get(index);
				Intent intent = new Intent(context, CountrySeachDetailActivity.class);
				// The extras use the keys areacode and areaname in lowercase, so the detail page
				// must read them under those names.
				intent.putExtra("areacode", StringHelper.convertToString(row.get("areaCode")));
				intent.putExtra("areaname", StringHelper.convertToString(row.get("areaName")));
				intent.putExtra("year", StringHelper.convertToString(row.get("year")));
				startActivity(intent);
			}
		});
	}

	class GetCountyList extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses a dialog left by an earlier task before the field is replaced.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			locked = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Incremented on the background thread before the request and not rolled back when
				// the request fails.
				pageNo++;
				// The response replaces the shared resInfo, which onPostExecute reads back on the
				// UI thread.
				resInfo = new CountyClient().getCountyList(areaCode, countyName, mYear, pageNo, PAGE_SIZE);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// "000" is the success code; the response's data map holds the page rows under
					// its own "data" key, along with totalCount.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
						List<Map<String, Object>> resultList = (List<Map<String, Object>>) resultData.get("data");
						// A blank areaName falls back to a fixed province name in the summary
						// line.
						String name = StringHelper.isNotBlank(areaName) ? areaName : "云南省";
						countyText.setText(name + "  共" + StringHelper.convertToString(resultData.get("totalCount")) + "个县符合查询条件");
						if (refresh) {
							refresh = false;
							dataList.clear();
						}
						if (resultList != null) {
							dataList.addAll(resultList);
						}
						adapter.notifyDataSetChanged();
						// For example, with PAGE_SIZE 10, a page of 10 rows keeps hasMore true,
						// while 7 rows or a missing list make it false.
						hasMore = resultList != null && resultList.size() >= PAGE_SIZE;
						// The empty tip follows the whole list, not just this page, so an empty
						// last page after earlier rows keeps it hidden.
						emptyIv.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
					} else {
						// Shows the server's resMsg when present, otherwise a default failure
						// text.
						msg = resInfo == null ? "" : StringHelper.convertToString(resInfo.get("resMsg"));
						showToast(StringHelper.isBlank(msg) ? "查询贫困县列表失败！" : msg);
						emptyIv.setVisibility(View.VISIBLE);
					}
				} else {
					showToast(StringHelper.isBlank(msg) ? "查询贫困县列表失败！" : msg);
					emptyIv.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				locked = false;
				listView.onRefreshComplete();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
