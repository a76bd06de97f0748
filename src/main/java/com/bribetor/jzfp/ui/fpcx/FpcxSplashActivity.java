/*
 * Shows poverty-relief results for the user's area in two switchable sections, households and
 * villages, each with an area summary and a list that loads more pages on scrolling. onCreate
 * loads the cached user if needed and sets up both lists with a shared scroll listener and
 * separate footers. It then starts AsyGetArea for the two summaries and one AsyGetList per
 * section. The type field tracks the visible section and decides what the filter popup does:
 * household filters open FpcxAnalysisUserListActivity, while village filters reset the village
 * list and query again with new score and rate thresholds.
 */
package com.bribetor.jzfp.ui.fpcx;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpcxIndexFamilyListAdapter;
import com.bribetor.jzfp.adapter.FpcxIndexVillageViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.model.AnalysisFilterCondition;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.analysis.FpcxAnalysisUserListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.AnalysisFilterConditionPopuwindow;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 扶贫成效：本辖区的户、村两部分，各有区域概况、分页列表与筛选。户的筛选（类型 "2"）打开户脱贫指标列表，
 * 村的筛选（类型 "1"）按综合得分与贫困发生率重新查询村列表。
 */
public class FpcxSplashActivity extends BaseActivity {
	private FamilyClient familyClient = new FamilyClient();
	private VillageClient villageClient = new VillageClient();
	private String mAreaCode;
	private String mAreaName;
	/** 当前部分，即筛选弹窗的类型："2" 户，"1" 村 */
	private String type = "2";
	/** 筛选的初始条件（不筛选）与两部分各自的当前条件 */
	private AnalysisFilterCondition startCondition = new AnalysisFilterCondition(0, 0, 100, "1");
	/**
	 * Both sections start from the same unfiltered condition object. A confirmed filter assigns a
	 * new object rather than changing it, so startCondition keeps its values.
	 */
	private AnalysisFilterCondition familyCondition = startCondition;
	private AnalysisFilterCondition villageCondition = startCondition;
	/**
	 * Village thresholds sent with each village page request; they stay empty until a village
	 * filter is confirmed.
	 */
	private String mScore = "";
	private String mPkfsl = "";
	private List<Map<String, Object>> familyList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> villageList = new ArrayList<Map<String, Object>>();
	/**
	 * Village indicator standards, fetched once with the first village page and handed to the
	 * village adapter.
	 */
	private List<Map<String, Object>> tpzbList;
	/**
	 * Pages loaded so far per section. The next request asks for pageNo + 1, and onPostExecute
	 * advances the counter only on success.
	 */
	private int familyPageNo = 0;
	private int villagePageNo = 0;
	/**
	 * Set while an AsyGetList runs, so the scroll listener starts no other page request; one flag
	 * covers both sections.
	 */
	private boolean locked = false;
	private TextView familyInfoTV, villageInfoTV;
	private ListView familyListView, villageListView;
	private LinearLayout familyFooter, villageFooter;
	private FpcxIndexFamilyListAdapter familyAdapter;
	private FpcxIndexVillageViewAdapter villageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcx_splash);
		initTopPanel(R.id.topPanel, "扶贫成效", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		mAreaCode = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
		mAreaName = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
		((TextView) findViewById(R.id.areaName)).setText(mAreaName);
		familyInfoTV = (TextView) findViewById(R.id.family_info_tv);
		villageInfoTV = (TextView) findViewById(R.id.village_info_tv);
		familyListView = (ListView) findViewById(R.id.family_list);
		villageListView = (ListView) findViewById(R.id.village_list);
		// Each list gets its own footer, created once; whether it is attached decides if scrolling
		// may fetch another page.
		familyFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		villageFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			// Fetches the next page when scrolling stops with the last row, the footer, visible,
			// no request in flight and a footer attached. AsyGetList keeps the footer only after a
			// full page.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停在最后一行（页脚）且还有下一页时取下一页
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !locked
						&& ((ListView) view).getFooterViewsCount() != 0) {
					new AsyGetList().execute(view == familyListView ? "2" : "1");
				}
			}
		};
		familyListView.setOnScrollListener(scrollListener);
		villageListView.setOnScrollListener(scrollListener);
		((SegmentControl) findViewById(R.id.segment_control)).setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				// Segment 0 is households ("2") and any other index is villages ("1"); only the
				// chosen section's summary and list stay visible.
				type = index == 0 ? "2" : "1";
				familyInfoTV.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
				familyListView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
				villageInfoTV.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
				villageListView.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.filter_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilter();
			}
		});
		// Loads both summaries and the first page of each list.
		new AsyGetArea().execute();
		new AsyGetList().execute("2");
		new AsyGetList().execute("1");
	}

	/** 当前部分的筛选弹窗 */
	private void showFilter() {
		// The popup receives the section type, the unfiltered startCondition and the visible
		// section's current condition.
		AnalysisFilterConditionPopuwindow.init(activity, type, startCondition, "2".equals(type) ? familyCondition : villageCondition,
				new AnalysisFilterConditionPopuwindow.onConfirm() {
					@Override
					public void onSetData(int score, int money, int percent, String isShow) {
						if ("2".equals(type)) {
							// A household filter does not reload this screen. It stores the
							// condition for the next popup and opens the user list with score,
							// income and house flag, while percent is kept only in the condition.
							familyCondition = new AnalysisFilterCondition(score, money, percent, isShow);
							Intent intent = new Intent(activity, FpcxAnalysisUserListActivity.class);
							intent.putExtra("areacode", mAreaCode);
							intent.putExtra("areaname", mAreaName);
							intent.putExtra("mScore", String.valueOf(score));
							intent.putExtra("mIncome", String.valueOf(money));
							intent.putExtra("mHasHouse", isShow);
							startActivity(intent);
						} else {
							villageCondition = new AnalysisFilterCondition(score, money, percent, isShow);
							mScore = String.valueOf(score);
							mPkfsl = String.valueOf(percent);
							// 按新条件从第一页重新查询
							villageList = new ArrayList<Map<String, Object>>();
							// Resetting the list, page and adapter makes the next AsyGetList build
							// a fresh adapter with the new thresholds. For example, score 60 and
							// percent 3 are sent as mScore "60" and mPkfsl "3".
							villagePageNo = 0;
							villageAdapter = null;
							new AsyGetList().execute("1");
						}
					}
				}).showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/** 区域概况：户与村的扶贫成效 */
	private class AsyGetArea extends AsyncTask<String, Integer, String> {
		private Map<String, Object> familyRes;
		private Map<String, Object> villageRes;

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Both summaries are fetched in one task. If either call throws, the result is 001
				// and neither summary is shown.
				familyRes = familyClient.getFpcxMap(mAreaCode);
				villageRes = familyClient.getVillageFpcxMap(mAreaCode);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (!result.equals("000")) {
				showToast("获取数据失败!");
				return;
			}
			// Each summary then checks its own resCode, so one can display while the other shows
			// its resMsg.
			if ("000".equals(familyRes.get("resCode"))) {
				Map<String, Object> data = (Map<String, Object>) familyRes.get("data");
				// For example, familyNum 120, memberNum 450, reachNum 100, unreachNum 20 and
				// reachRate 83% give 贫困户 120 户 450 人 on the first line and 达标 100 户，未达标 20 户，达标率
				// 83% on the second.
				familyInfoTV.setText("贫困户 " + StringHelper.convertToString(data.get("familyNum")) + " 户 "
						+ StringHelper.convertToString(data.get("memberNum")) + " 人\n达标 " + StringHelper.convertToString(data.get("reachNum"))
						+ " 户，未达标 " + StringHelper.convertToString(data.get("unreachNum")) + " 户，达标率 "
						+ StringHelper.convertToString(data.get("reachRate")));
			} else {
				showToast(StringHelper.convertToString(familyRes.get("resMsg")));
			}
			if ("000".equals(villageRes.get("resCode"))) {
				Map<String, Object> data = (Map<String, Object>) villageRes.get("data");
				villageInfoTV.setText("村 " + StringHelper.convertToString(data.get("villageNum")) + " 个\n贫困村 "
						+ StringHelper.convertToString(data.get("poorVillageNum")) + " 个，已出列 "
						+ StringHelper.convertToString(data.get("outVillageNum")) + " 个");
			} else {
				showToast(StringHelper.convertToString(villageRes.get("resMsg")));
			}
		}
	}

	/** 取下一页：参数 "2" 户列表，"1" 村列表 */
	private class AsyGetList extends AsyncTask<String, Integer, Map<String, Object>> {
		private String listType;

		@Override
		protected void onPreExecute() {
			// locked is set on the main thread before the fetch, and onPostExecute clears it for
			// every outcome.
			locked = true;
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// listType is saved for onPostExecute, which receives only the response.
			listType = params[0];
			try {
				if ("2".equals(listType)) {
					return familyClient.getFpcxFamilyListMap(mAreaCode, "", "", "", familyPageNo + 1, PAGE_SIZE);
				}
				// The standards are fetched on the first village request that finds them null; if
				// that call throws, the page request fails as well.
				if (tpzbList == null) {
					tpzbList = (List<Map<String, Object>>) villageClient.getVillageTpzbStan().get("data");
				}
				return villageClient.getVillageTpzbList(mAreaCode, mScore, mPkfsl, villagePageNo + 1, PAGE_SIZE);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> res) {
			locked = false;
			// A null or non-000 response leaves the page counters, lists and footers unchanged, so
			// a later request asks for the same page again.
			if (res == null || !"000".equals(res.get("resCode"))) {
				showToast(res == null ? "获取数据失败!" : StringHelper.convertToString(res.get("resMsg")));
				return;
			}
			List<Map<String, Object>> resultList = (List<Map<String, Object>>) res.get("data");
			ListView listView;
			LinearLayout footer;
			if ("2".equals(listType)) {
				familyPageNo++;
				familyList.addAll(resultList);
				// Each adapter is created once and reused; later pages are appended to the same
				// list object it holds, and notifyDataSetChanged shows them.
				if (familyAdapter == null) {
					familyAdapter = new FpcxIndexFamilyListAdapter(activity, familyList);
					familyListView.setAdapter(familyAdapter);
				}
				familyAdapter.initState();
				familyAdapter.notifyDataSetChanged();
				listView = familyListView;
				footer = familyFooter;
			} else {
				villagePageNo++;
				villageList.addAll(resultList);
				if (villageAdapter == null) {
					villageAdapter = new FpcxIndexVillageViewAdapter(activity, villageList, tpzbList, mScore, mPkfsl);
					villageListView.setAdapter(villageAdapter);
				}
				villageAdapter.initState();
				villageAdapter.notifyDataSetChanged();
				listView = villageListView;
				footer = villageFooter;
			}
			// A full page, at least PAGE_SIZE rows, keeps or adds the footer so that scrolling can
			// fetch more. A shorter page removes it, which stops paging; for example, 7 rows when
			// PAGE_SIZE is 10 remove it.
			if (resultList.size() >= PAGE_SIZE) {
				// Checked first, so the same footer is never added twice.
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footer);
				}
			} else {
				listView.removeFooterView(footer);
			}
		}
	}
}
