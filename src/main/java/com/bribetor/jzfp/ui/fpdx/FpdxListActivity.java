/*
 * Browses poverty-target counts area by area for one year. A breadcrumb of visited areas is kept
 * in hUserAreaList, whose last entry always matches mAreaCode, the area being shown. Each change
 * of area, whether by a row tap, a breadcrumb tap or back, updates that pair and runs
 * AsyGetChildList. The task replaces resultList with the children of mAreaCode and installs a new
 * adapter. Rows whose codes end in "000" drill down in place; other long codes open
 * HouseholdListActivity.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpdxListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扶贫对象区域列表（户/人）：逐级下钻到乡镇，村一级打开贫困户列表
 */
public class FpdxListActivity extends BaseActivity {

	private ListView mListView;
	/**
	 * Rows of the current level; the row click handler indexes it by position, so it must be the
	 * list the adapter was built from.
	 */
	private List<Map<String, Object>> resultList;
	private String year;
	private String isNew;
	private String mAreaCode;
	private FpdxListAdapter mAdapter;
	/**
	 * Breadcrumb of maps with areaName and areaCode keys; index 0 is the user's own area from
	 * Cache and is never removed.
	 */
	private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
	private HorizontalListViewAdapter hListViewAdapter;
	private HorizontalListView horizontalListView;
	private TextView mAreaInfoTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_fpdx_list);
		activity = this;
		resultList = new ArrayList<Map<String, Object>>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			year = bundle.getString("year");
			isNew = bundle.getString("isNew");
		}
		init();
	}

	private void init() {
		initTopPanel(R.id.topPanel, "扶贫对象-" + year, Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// The first load shows the children of the user's own area.
		mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
		hUserAreaList.add(Cache.USER_AREA_CODE);
		mAreaInfoTV = (TextView) findViewById(R.id.fpdx_all_tv);
		mAreaInfoTV.setTypeface(customFont);
		// 所选年度行的全部户数/人数
		String allFamily = getIntent().getStringExtra("allFamily");
		String allMember = getIntent().getStringExtra("allMember");
		if (StringHelper.isNotBlank(allFamily)) {
			String areaInfo = "全部" + allFamily + "户" + (StringHelper.isNotBlank(allMember) ? "/" + allMember + "人" : "");
			Spannable rankSpan = new SpannableString(areaInfo);
			// With allFamily "120" and allMember "350" the text is "全部120户/350人"; the span covers
			// indices 2 to 5, which enlarges just "120" after the two-character prefix.
			rankSpan.setSpan(new RelativeSizeSpan(1.2F), 2, allFamily.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mAreaInfoTV.setText(rankSpan);
		} else {
			mAreaInfoTV.setVisibility(View.GONE);
		}
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
		hListViewAdapter = new HorizontalListViewAdapter(activity, hUserAreaList);
		horizontalListView.setAdapter(hListViewAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				// Tapping breadcrumb item pos shows that area and drops everything after it;
				// tapping the last item just reloads the same level.
				mAreaCode = hUserAreaList.get(pos).get("areaCode").toString();
				dispHorizontal(pos);
				hListViewAdapter.notifyDataSetChanged();
				new AsyGetChildList().execute("");
			}
		});

		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> row = resultList.get(position);
				String areaCode = StringHelper.convertToString(row.get("AREA_CODE"));
				String areaName = StringHelper.convertToString(row.get("AREA_NAME"));
				// Blank codes and codes of 11 characters or fewer are ignored. A longer code
				// ending in "000" is loaded here as a town or higher level; any other is treated
				// as a village.
				if (StringHelper.isNotBlank(areaCode) && 11 < areaCode.length()) {
					if (areaCode.endsWith("000")) {
						// 乡镇及以上：在本页下钻
						mAreaCode = areaCode;
						addToHorizontal(position);
						hListViewAdapter.notifyDataSetChanged();
						new AsyGetChildList().execute("");
					} else {
						// 已到村：打开贫困户列表
						Intent myIntent = new Intent(activity, HouseholdListActivity.class);
						myIntent.putExtra("areaCode", areaCode);
						myIntent.putExtra("areaName", areaName);
						myIntent.putExtra("from", "fpdx");
						// The filter extras are sent empty; the row's own household and member
						// totals and the year are passed on.
						myIntent.putExtra("fpMeasureId", "");
						myIntent.putExtra("searchType", "");
						myIntent.putExtra("type", "");
						myIntent.putExtra("houseCode", "");
						myIntent.putExtra("personName", "");
						myIntent.putExtra("state", "");
						myIntent.putExtra("way", "");
						myIntent.putExtra("allFamily", StringHelper.convertToString(row.get("ALL_FAMILY")));
						myIntent.putExtra("allMember", StringHelper.convertToString(row.get("ALL_MEMBER")));
						myIntent.putExtra("year", year);
						startActivity(myIntent);
					}
				}
			}
		});
		new AsyGetChildList().execute("");
	}

	/**
	 * 移除导航栏中所选位置之后的项
	 */
	private void dispHorizontal(int position) {
		// With five entries and position 2, the loop removes the last two, leaving indices 0 to 2.
		while (hUserAreaList.size() > position + 1) {
			hUserAreaList.remove(hUserAreaList.size() - 1);
		}
	}

	/**
	 * 添加到导航栏
	 */
	private void addToHorizontal(int pos) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Copies the row's AREA_NAME and AREA_CODE under the breadcrumb's lower-case keys, which
		// is what breadcrumb clicks and back read.
		map.put("areaName", resultList.get(pos).get("AREA_NAME"));
		map.put("areaCode", resultList.get(pos).get("AREA_CODE"));
		hUserAreaList.add(map);
	}

	/**
	 * 返回：导航栏退一级并重新加载，已在根一级时关闭页面
	 */
	@Override
	public boolean prepareBack() {
		if (hUserAreaList.size() > 1) {
			hUserAreaList.remove(hUserAreaList.size() - 1);
			hListViewAdapter.notifyDataSetChanged();
			// The new last entry's code becomes mAreaCode, so the reload shows the parent of the
			// level just left.
			mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode").toString();
			new AsyGetChildList().execute("");
			return true;
		}
		return false;
	}

	/**
	 * 取得子区域数据
	 */
	private class AsyGetChildList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(FpdxListActivity.this, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// This code only marks whether the request threw; the server's resCode in resMap is
			// checked in onPostExecute.
			String resCode = "000";
			try {
				resMap = new FamilyClient().getFpdxChildList(mAreaCode, year);
			} catch (Exception e) {
				resCode = "001";
				e.printStackTrace();
			}
			return resCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					if (resMap != null && "000".equals(resMap.get("resCode"))) {
						Map<String, Object> data = (Map<String, Object>) resMap.get("data");
						// A new adapter is built on every load; if data is missing the lookup
						// throws, the catch absorbs it, and the previous rows stay.
						resultList = (List<Map<String, Object>>) data.get("list");
						mAdapter = new FpdxListAdapter(activity, resultList, isNew);
						mListView.setAdapter(mAdapter);
					} else if (resMap != null) {
						showToast(StringHelper.convertToString(resMap.get("resMsg")));
					}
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
