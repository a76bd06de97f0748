/*
 * Shows a paged, pull-to-refresh list of visit records fetched through LogClient. With a familyId
 * extra, it asks for that family's records for the familyYear extra; without one, it asks for all
 * records. Each DataTask run fetches the next page and either appends to dataList or, after a
 * pull-to-refresh, replaces it. Scrolling to the end or selecting the footer starts the next page,
 * and the locked flag blocks a second load while one is running. Tapping a row opens
 * LogDetailActivity with that row's map. The add button appears only with right 1602030301 and
 * opens either the report screen or a household search.
 */
package com.bribetor.jzfp.ui.log;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.LogListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_yn.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogAllActivity extends BaseActivity implements View.OnClickListener {
	// 关闭按钮
	public ImageView menuBtn;
	// 搜索按钮
	public ImageView searchBtn;
	// 标题
	public TextView titleText;
	

	private ViewGroup root;// 根容器
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private LogClient client = null;
	private PullToRefreshListView listView;
	private LogListAdapter adapter;
	/**
	 * Set in DataTask.onPreExecute and cleared in its finally block, so scroll and selection
	 * triggers cannot start overlapping page loads.
	 */
	private boolean locked = false;
	private LinearLayout list_footer, loading;
	/**
	 * Incremented before each request: 0 becomes 1 on the first load, so pages start at 1. A
	 * failed request takes it back, so the next load asks for the same page again.
	 */
	private int pageNo = 0;
	private int pageSize = 15;
	private String familyId;
	/**
	 * 1 marks a pull-to-refresh, so the next non-empty page clears dataList before adding;
	 * load-more triggers reset it to 0. This happens after execute, but still before onPostExecute
	 * runs.
	 */
	private int rfsflag = 0;
	private boolean replaceExisting = false;
	/**
	 * The same instance is handed to the adapter once, so it is changed in place with clear and
	 * addAll, followed by notifyDataSetChanged; replacing the reference would detach it from the
	 * adapter.
	 */
	List<Map> dataList = new ArrayList<Map>();
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		root = (ViewGroup) View.inflate(this, R.layout.activity_logalllist, null);
		setContentView(root);
		this.activity=this;
		//获取传递过来的家庭id
		familyId=getIntent().getStringExtra("familyId");
		//设置头部标题
		initTopPanel(R.id.topPanel, "走访记录", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// 设置头部返回按钮功能
		menuBtn=(ImageView)findViewById(R.id.tv_back);
		menuBtn.setOnClickListener(this);
		//校验权限
		RightInfo rightInfo = getRightInfo("1602030301");
		// Without this right, the add button is never made visible or given a click listener, so
		// the R.id.search branch of onClick cannot fire.
		if (rightInfo.isHasRight()) {
			// 添加记录
			searchBtn = (ImageView) findViewById(R.id.search);
			searchBtn.setVisibility(View.VISIBLE);
			searchBtn.setImageResource(R.drawable.ic_loginput);
			searchBtn.setOnClickListener(this);
		}
		initLayout();
		// 异步获取数据
		new DataTask().execute();
	}

	/**
	 * 初始化界面
	 */
	public void initLayout() {

		list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView) findViewById(R.id.lv_log);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				/*
				 * locked：防止多次加载 lastVisiblePosition：当前展示的最后一条
				 * count-1：最后一条
				 */
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes header and footer rows, so this fires when the footer or
					// the last row is fully reached. For example, with a header, 15 rows and a
					// footer, the count is 17 and the last position is 16.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)
							&& !locked) {
						loadRemnantListItem();
						rfsflag = 0;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The footer is removed and then re-added by updateViews, which puts it back at
				// the end of the list before the reload.
				listView.removeFooterView(list_footer);// 移出
				updateViews();
				rfsflag = 1;
				// Reset to 0 so that the increment in doInBackground requests page 1 again.
				pageNo = 0;
				new DataTask().execute("");
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view,
					final int position, long id) {
				if (list_footer == view && !locked) {
					loadRemnantListItem();
					rfsflag = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});
		//单项点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 (header) and the footer are skipped; position 1 maps to dataList index 0.
				if (position >= 1 && position <= dataList.size()) {
					//获取点击条目的内容
					Map map = dataList.get(position-1);
					Intent intent = new Intent(activity, LogDetailActivity.class);
					Bundle bundle = new Bundle();
					SerializableMap myMap = new SerializableMap();
					myMap.setMap(map);
					bundle.putSerializable("map", myMap);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});
	}

	private void updateViews() {
		// Adds the footer only when none is attached, so repeated calls never stack duplicates.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(list_footer);
		}
	}

	// 加载更多
	private void loadRemnantListItem() {
		loading.setVisibility(View.VISIBLE);
		new DataTask().execute();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		// 头部关闭按钮
		case R.id.tv_back:
			finish();
			break;
		case R.id.search:
			//判断是否通过家庭入口进入
			if(StringHelper.isNotBlank(familyId)){
				Intent in=new Intent(activity, LogReportActivity.class);
				in.putExtra("familyId", familyId);
				in.putExtra("familyName", getIntent().getStringExtra("familyName"));
				in.putExtra("familyYear", getIntent().getStringExtra("familyYear"));
				startActivity(in);
			}else{
				//校验权限
				RightInfo rightInfo = getRightInfo("160101");
				if (rightInfo.isHasRight()) {
					// 自定义事件
					Map<String, String> m = new HashMap<String, String>();
					// Reports a custom analytics event with a count attribute of 1 before opening
					// the search.
					m.put("__ct__", String.valueOf(1));
					MobclickAgent.onEventValue(this, "search_pkhcx", m, 1);
					// 查询条件选择
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					Map<String, Object> temp = new HashMap<String, Object>();
					temp.put("icon",R.drawable.query_poor_info);
					temp.put("desc", "按户查询政策享受");
					temp.put("rightInfo",  getRightInfo("160101"));
					SerializableMap tmpMap = new SerializableMap();
					tmpMap.setMap(temp);
					// 将map对象序列化后存入bundle
					bundle.putSerializable("dataMap", tmpMap);
					intent.putExtras(bundle);
					intent.setClass(this,HouseholdSearchActivity.class);
					intent.putExtra("searchType", "160101");
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog left open by a task that has not finished when the activity is
		// destroyed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 数据加载Task
	 */
	class DataTask extends AsyncTask<String, Integer, Boolean> {
		// 运行在UI线程中，在调用doInBackground()之前执行
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any earlier dialog first, so only one progress dialog is on screen at a time.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
			locked = true;
		}

		// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		@Override
		protected Boolean doInBackground(String... params) {
			client = new LogClient();
			boolean flag;
			try {
				pageNo++;
				// 获取数据
				if (familyId!=null) {
					String year = getIntent().getStringExtra("familyYear");
					resInfo=client.getFamilyLogList(familyId, year, pageNo, PAGE_SIZE);
				} else {
					resInfo = client.getLogList(pageNo, pageSize);
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
				pageNo--;
				flag = false;
			}
			return flag;
		}

		// 运行在ui线程中，在doInBackground()执行完毕后执行
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			List<Map<String, String>> resultList;
			try {
				if (result) {
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> resultData = (Map<String, Object>) resInfo
								.get("data");
						// A missing or empty "data" map changes nothing and keeps the page number
						// just used.
						if (resultData != null && resultData.size() > 0) {
							resultList = (List) resultData.get("pager");
							if (resultList != null && resultList.size() > 0) {
								if (rfsflag == 1) {
									dataList.clear();
								}
								if (replaceExisting) {
									replaceExisting = false;
									dataList.clear();
									dataList.addAll(resultList);
								} else {
									dataList.addAll(resultList);
								}
								if (adapter == null) {
									adapter = new LogListAdapter(activity,dataList);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}

								// A full page suggests more records remain, so the footer stays; a
								// shorter page is taken as the last one and the footer is dropped.
								if (resultList.size() >= PAGE_SIZE) {
									updateViews();
								} else {
									listView.removeFooterView(list_footer);
								}
								hideEmptyTip();
							} else {
								// The empty tip is shown only when nothing has loaded yet; an
								// empty later page leaves the existing rows in place.
								if (adapter == null) {
									showEmptyTip(listView);
								}
							}
						}
					} else {
						// A non-"000" response takes the page counter back, so the next load asks
						// for the same page again.
						pageNo--;
						if (resInfo != null && resInfo.get("resMsg") != null
								&& resInfo.get("resMsg")!= null) {
							Toast.makeText(activity, (resInfo.get("resMsg")
									.toString()), Toast.LENGTH_SHORT).show();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every outcome: it unlocks loading, ends the pull-to-refresh state and
				// closes the dialog.
				locked = false;
				if (listView != null) {
					listView.onRefreshComplete();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	}
}
