/*
 * Shows a paged, pull-to-refresh list of poor households for one area, year, type and state,
 * fetched through FamilyClient.getDXJGList. onCreate reads these filters from the launching
 * intent, builds the header count line and starts the first AsyGetList. Later loads come from
 * pull-to-refresh, which resets the page and replaces the list, or from reaching the bottom of the
 * list, which appends the next page. AsyGetList shares pageNo, resMap, dataList, rfsflag and
 * locked with the activity. locked is held from onPreExecute until onPostExecute so the scroll and
 * selection triggers can't start a second load, and an attached footer view marks that another
 * page may exist.
 */
package com.bribetor.jzfp.ui.fpdx.dxjg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.DxjgUserListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DxjgUserListActivity extends BaseActivity {
	private Button mSearchBtn;
	private LinearLayout list_footer;
	private LinearLayout loading;
	private PullToRefreshListView listContainer;
	/**
	 * True while an AsyGetList is running; the scroll and selection listeners check it before
	 * loading more.
	 */
	private boolean locked = false;
	/**
	 * Number of the last page requested; 0 means nothing has been fetched yet.
	 */
	private int pageNo = 0;
	private int pageSize = 15;
	/**
	 * Rows shown by the adapter; each load clears or extends this same list instead of replacing
	 * it.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	private Map<String, Object> resMap;

	private DxjgUserListAdapter adapter;
	/**
	 * 1 makes the next completed load clear dataList first (refresh); 0 makes it append (next
	 * page).
	 */
	private int rfsflag = 0;
	private boolean replaceOnLoad = false;

	private TextView titleHuTV;
	private String selected_areaCode;
	private String selected_areaName;
	private String selected_personName;
	private String year;
	private String type;
	private String state;
	private String mFrom;

	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static DxjgUserListActivity listActivity;
	private TextView areaNameView;
	private String allFamily;
	private String allMember;

	@Override
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.household_list_activity);
		listActivity = this;
		if (progressDialog != null)
			progressDialog.dismiss();
		activity = this;
		// Any dialog left from an earlier instance is dismissed first; this one stays up until the
		// first AsyGetList finishes.
		progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		// 接收activity传值
		Intent intent = getIntent();
		mFrom = intent.getStringExtra("from");
		allFamily = StringHelper.convertToString(intent.getStringExtra("allFamily"));
		allMember = intent.getStringExtra("allMember");
		// The normalised values are written back so the Bundle read on the next line carries them
		// too.
		intent.putExtra("allFamily", allFamily);
		intent.putExtra("allMember", allMember);
		Bundle bundle = intent.getExtras();
		selected_areaCode = bundle.getString("areaCode");
		selected_areaName = bundle.getString("areaName");
		year = bundle.getString("year");
		state = bundle.getString("state");
		type = bundle.getString("type");
		initTopPanel(R.id.topPanel, "对象监管贫困户查询结果", Constants.RIGHT_TYPE_NOMAL, Constants.LEFT_TYPE_BACK);
		// 加载控件
		topPanel_.searchBtn.setVisibility(View.GONE);
		// 设置组件
		initView();
		// dataList is new here, so the first page is always requested on create.
		if (dataList == null || dataList.size() == 0) {
			new AsyGetList().execute("");
		}

	}

	private void initView() {
		// Restores the cached login data when the user id is empty, before Cache.USER_AREA_CODE is
		// read as the area name fallback.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}

		if (StringUtils.isBlank(selected_areaName)) {
			selected_areaName = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
		}
		areaNameView = (TextView) activity.findViewById(R.id.areaNameView);
		areaNameView.setText(selected_areaName);
		mSearchBtn = (Button) activity.findViewById(R.id.searchIconView);
		mSearchBtn.setVisibility(View.GONE);
		titleHuTV = (TextView) activity.findViewById(R.id.titleHu_tv);
		if (StringHelper.isNotBlank(allMember)) {
			StringBuffer sb = new StringBuffer();
			sb.append("全部").append(allFamily).append("户/").append(allMember).append("人");
			String areaInfo = sb.toString();
			Spannable rankSpan = new SpannableString(areaInfo);
			// "全部" is two characters, so the household count spans [2, 2 + allFamily.length()).
			// For allFamily "12" and allMember "30" the text "全部12户/30人" has length 9, so this
			// span is [2, 4). A missing allFamily extra is read as "".
			rankSpan.setSpan(new RelativeSizeSpan(1.2F), 2, allFamily.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The member count sits just before the final "人". For "全部12户/30人" (length 9) with
			// allMember "30", the span is [9 - 2 - 1, 9 - 1) = [6, 8), which covers exactly "30".
			rankSpan.setSpan(new RelativeSizeSpan(1.2F), areaInfo.length() - allMember.length() - 1, areaInfo.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 2, allFamily.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			rankSpan.setSpan(new StyleSpan(Typeface.BOLD), areaInfo.length() - allMember.length() - 1, areaInfo.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleHuTV.setText(rankSpan);
			titleHuTV.setVisibility(View.VISIBLE);
		} else {
			// Without a member count, only the household number is enlarged and bolded.
			StringBuffer sb = new StringBuffer();
			sb.append("全部").append(allFamily).append("户");
			String areaInfo = sb.toString();
			Spannable rankSpan = new SpannableString(areaInfo);
			rankSpan.setSpan(new RelativeSizeSpan(1.2F), 2, allFamily.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 2, allFamily.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleHuTV.setText(rankSpan);
			titleHuTV.setVisibility(View.VISIBLE);
		}
		// 搜索按钮监听
		mSearchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化底部加载
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);

		// 初始化界面组件
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listContainer = (PullToRefreshListView) findViewById(R.id.listView);
		listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// getCount includes the footer, so this holds only when the list is scrolled
					// to its very end. rfsflag is set after execute() but before onPostExecute can
					// run on this thread, so the page is appended.
					if (view.getLastVisiblePosition() == view.getCount() - 1 && !locked) {
						loadRemnantListItem();
						rfsflag = 0;
					}
				}
			}

		});

		listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The footer is removed and added back so a refreshed list may again load more
				// pages.
				listContainer.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				pageNo = 0;
				// 调用后台接口加载贫困户信息
				new AsyGetList().execute("");
			}
		});

		listContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting the footer (for example with a keypad) loads the next page just as
				// scrolling to it does.
				if (list_footer == view && !locked) {
					loadRemnantListItem();
					rfsflag = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

	}

	private void showTextInputDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		final Window window = dlg.getWindow();
		// 设置布局文件
		window.setContentView(R.layout.textinput_dialog_view);
		// 设置控件宽高
		window.setLayout(this.getEqumentWidth(this), this.getEqumentHeight(this));
		// 获取控件
		final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
		if (!StringHelper.convertToString(selected_personName).equals("")) {
			inputView.setText(selected_personName);
		}
		inputView.setHint("请输入户主姓名");
		Button cancelBtn = (Button) window.findViewById(R.id.closeBtn);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				if (!StringHelper.isBlank(inputView.getText().toString())) {
					selected_personName = String.valueOf(inputView.getText()).trim();
					rfsflag = 1;
					pageNo = 0;
					titleHuTV.setVisibility(View.GONE);
				} else {
					rfsflag = 1;
					pageNo = 0;
					selected_personName = "";
					inputView.setText("");
					titleHuTV.setVisibility(View.VISIBLE);
				}
				new AsyGetList().execute("");
			}
		});
		dlg.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 通知ListView刷新数据完毕
			listContainer.onRefreshComplete();
		}
	};

	public void getIdTolocation(String id, double latitude, double longitude, String location) {
		for (int i = 0; i < dataList.size(); i++) {
			// Only the first row whose PK_ID equals id is updated. Longitude goes to POSTIONX and
			// latitude to POSTIONY.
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

	private void updateViews() {
		// Adds the footer only when none is attached, so repeated calls never stack footers.
		if (listContainer.getFooterViewsCount() == 0) {
			listContainer.addFooterView(list_footer);
		}
	}

	private void loadRemnantListItem() {
		// An attached footer means the last page was full, so another page is fetched. Otherwise
		// nothing happens.
		if (listContainer.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new AsyGetList().execute("");
		}
	}

	private class AsyGetList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so locked is set before any further
			// scroll event is handled.
			locked = true;

		}

		@Override
		protected String doInBackground(String... arg0) {
			// "000" means the request returned and "001" means it threw. onPostExecute only
			// handles the "000" case. resMap is the field it reads back.
			String retcode = "000";
			try {
				// pageNo is incremented before the request, so resetting it to 0 makes the next
				// call fetch page 1. A failed request steps pageNo back, so the next load asks again.
				pageNo++;
				FamilyClient familyClient = new FamilyClient();
				//这里要调对象监管贫困户调用的接口
				resMap = familyClient.getDXJGList(selected_areaCode, year, type, state, pageNo, pageSize);
			} catch (Exception e) {
				e.printStackTrace();
				retcode = "001";
				pageNo--;
			}

			return retcode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					if (resMap != null && "000".equals(resMap.get("resCode"))) {
						// The rows sit three levels down: resMap["data"]["data"]["data"].
						Map<String, Object> dataResult = (Map<String, Object>) ((Map<String, Object>) resMap.get("data"))
								.get("data");
						resultList = (List<Map<String, Object>>) dataResult.get("data");
						if (rfsflag == 1) {
							dataList.clear();
						}

						if (resultList != null) {
							if (replaceOnLoad) {
								replaceOnLoad = false;
								dataList.clear();
								dataList.addAll(resultList);
							} else {
								dataList.addAll(resultList);
							}
						}

						// The adapter is built once around dataList. Later loads change that list
						// and only call notifyDataSetChanged.
						if (adapter == null) {
							adapter = new DxjgUserListAdapter(activity, dataList, year);
							listContainer.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}

						// A page with at least PAGE_SIZE rows keeps the footer so the bottom of
						// the list triggers another load. A shorter or missing page removes it,
						// which ends paging until the next refresh.
						if (resultList != null && (resultList.size() >= PAGE_SIZE)) {
							updateViews();
						} else {
							listContainer.removeFooterView(list_footer);
						}

					} else if (resMap != null && resMap.get("resMsg") != null) {
						showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even if parsing throws, so the lock is always released and the
				// pull-to-refresh header always closes.
				locked = false;
				listContainer.onRefreshComplete();
			}
			// Closes the loading dialog opened in onCreate after each load, whatever its outcome.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Starts this screen with the given filters as extras. zpyy is stored under "mainReason" and
	 * fpzt under "rePoorState". The allFamily, allMember and from extras are not set here.
	 */
	public static void invoke(Activity activity, String areaCode, String areaName, String type, String houseCode,
			String personName, String fpMeasureId, String groupId, String searchType, String state, String way, String zpyy,
			String fpzt, String year) {
		Intent intent = new Intent(activity, DxjgUserListActivity.class);
		intent.putExtra("areaCode", areaCode);
		intent.putExtra("areaName", areaName);
		intent.putExtra("fpMeasureId", fpMeasureId);
		intent.putExtra("groupId", groupId);
		intent.putExtra("searchType", searchType);
		intent.putExtra("type", type);
		intent.putExtra("houseCode", houseCode);
		intent.putExtra("personName", personName);
		intent.putExtra("state", state);
		intent.putExtra("way", way);
		intent.putExtra("mainReason", zpyy);
		intent.putExtra("rePoorState", fpzt);
		intent.putExtra("year", year);
		activity.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so it doesn't keep pointing at a destroyed activity.
		listActivity = null;
	}
}
