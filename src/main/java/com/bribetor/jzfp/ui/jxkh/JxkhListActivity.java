/*
 * Shows an assessment list for the user's area in three categories, filtered by year. On create,
 * AsyGetYearData fetches the available years and takes the first as currentYear. It then chains
 * into AsyGetData, which calls getJxkhList with the cached area code, currentYear and state, and
 * binds the rows to a new JxkhListAdapter. The segment control changes state, and the year popup
 * changes currentYear; each change starts AsyGetData again. Both tasks share the inherited resMap
 * and progressDialog fields. The first list load therefore has to follow the year task.
 */
package com.bribetor.jzfp.ui.jxkh;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.JxkhListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JxkhListActivity extends BaseActivity{
	private TextView topTitleTV;// title
	private LinearLayout topBackLL, topRightLL;// 返回
	private TextView areaName, topSearchTV;
	private ListView listView;
	private LayoutInflater mInflater;
	private SegmentControl mSegmentHorzontal;
	private JxkhListAdapter listAdapter;
	/**
	 * Category code sent to getJxkhList and the adapter: "jbsz", "jbx1" or "jbx2", one for each
	 * segment index 0, 1 and 2.
	 */
	private String state;
	private List<Map<String, Object>> dataList;
	public List<Map<String, Object>> itemMap = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> itemList;
	private FamilyClient familyClient = new FamilyClient();
	private boolean switche = true;
	private String mAreaName;
	private List<Map<String, Object>> jxkhList = new ArrayList<Map<String, Object>>();
	private PopupWindow popupWindow;
	private List<String> yearList;
	/**
	 * Stays null until the year task returns a non-empty list; after that only a popup pick
	 * changes it.
	 */
	private String currentYear;
	private Boolean isReload = false;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jxkh_list_layout); // 指定展示布局
		activity = this;
		mInflater = LayoutInflater.from(this);
		mSegmentHorzontal = (SegmentControl) findViewById(R.id.segment_control);
		// Matches segment index 0, so the first load, which starts before any click, asks for that
		// category.
		state = "jbsz";
		mSegmentHorzontal
				.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
					@Override
					public void onSegmentControlClick(int index) {
						if(index == 0){
							state = "jbsz";
						}else if(index == 1){
							state = "jbx1";
						}else if (index == 2){
							state = "jbx2";
						}
						// isReload makes AsyGetData open its own progress dialog. The first load,
						// started by AsyGetYearData, runs with isReload false and reuses the year
						// task's dialog, which AsyGetData then dismisses.
						isReload = true;
						new AsyGetData().execute("");
					}
				});
		// loadCache runs before initLayout, which reads Cache.USER_AREA_CODE for the area name;
		// reordering would run that read first.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		initLayout();
		// No list load starts here: AsyGetYearData starts AsyGetData itself once currentYear is
		// known.
		new AsyGetYearData().execute(new String[]{""});
	}
	
	@SuppressWarnings("unchecked")
	private void initLayout() {
		areaName = (TextView) findViewById(R.id.areaName);
		topBackLL = (LinearLayout) findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) findViewById(R.id.layout_search);
		topTitleTV = (TextView) findViewById(R.id.tvTitle);
		topSearchTV = (TextView) findViewById(R.id.search);
		topSearchTV.setTypeface(customFont);
		topTitleTV.setText("绩效考核");
		topBackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topRightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is rebuilt on every tap from the current yearList, so it lists
				// whatever years were last fetched; a null or empty yearList gives an empty list.
				initPopuptWindow();
				popupWindow.showAsDropDown(topSearchTV, 0, 0);
			}
		});
		
		// The same cached map supplies "areaCode" later in AsyGetData.doInBackground.
		mAreaName = Cache.USER_AREA_CODE.get("areaName").toString();
		areaName.setText(mAreaName);
		listView = (ListView) findViewById(R.id.mlistView);
	}
	
	/**
	 * 初始化PopWindow
	 */
	protected void initPopuptWindow() {
		View popupView = mInflater.inflate(R.layout.fpcx_popwindow_list, null,
				false);
		ListView mListView = (ListView) popupView.findViewById(R.id.list_view);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (yearList != null && yearList.size() > 0) {
			// Keeps yearList order, so list position i holds yearList.get(i); the item click
			// relies on that to read the year.
			for (int i = 0; i < yearList.size(); i++) {
				String value = String.valueOf(yearList.get(i));
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", value);
				list.add(map);
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
				R.layout.fpcx_popwindow_list_item, new String[] { "value" },
				new int[] { R.id.item_tv });
		mListView.setAdapter(mAdapter);
		// 这里就直接不用考虑显示的问题，框的大小和手机自适应
		popupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 设置弹出动画
		popupWindow.setAnimationStyle(R.style.Animations);
		// 设置点击事件
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup view dismisses it and drops the reference; returning
				// false leaves the event unconsumed, so the list still receives it.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, if yearList is ["2019", "2018"], tapping position 1 sets
				// currentYear to "2018" and the title shows "2018年".
				currentYear = list.get(position).get("value");
				topSearchTV.setText(currentYear + "年");
				isReload = true;
				// 获取相应的数据
				new AsyGetData().execute("");
				popupWindow.dismiss();
			}
		});
	}
	
	public class AsyGetYearData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// On success this dialog stays open and is closed by the chained AsyGetData; this task
			// closes it only on an error code or an exception.
			progressDialog = CustomProgressDialog.show(JxkhListActivity.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String status = "";
			try {
				// Writes the shared resMap off the UI thread; onPostExecute reads it and judges
				// success by resCode, not by the returned status.
				resMap = familyClient.getJxkhYear();
				status = "000";
			} catch (Exception e) {
				e.printStackTrace();
				status = "001";
			}
			return status;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					yearList = (List<String>) resMap.get("data");
					if (yearList != null && yearList.size() > 0) {
						// String.valueOf turns a non-String element of the raw "data" list into
						// text before it is shown and sent as the year filter.
						currentYear = String.valueOf(yearList.get(0));
						topSearchTV.setText(currentYear + "年");
					}
					// Runs even when yearList is empty; currentYear then stays null and is sent as
					// the year.
					new AsyGetData().execute("");
				} else {
					showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
			}
		}
	}
	
	
	/**
	 * 异步获取列表
	 */
	private class AsyGetData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			if(isReload){
				progressDialog = CustomProgressDialog.show(JxkhListActivity.this,
						"", "数据获取中,请稍候...", true);
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String status = "";
			try {
				resMap = familyClient.getJxkhList(
						StringHelper.convertToString(Cache.USER_AREA_CODE
								.get("areaCode")), currentYear, state);
				status = "000";
			} catch (Exception e) {
				e.printStackTrace();
				status = "001";
			}
			return status;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Needs both a call that did not throw and resCode "000"; the toast shows the
				// server's resMsg only when the call itself succeeded.
				if ("000".equals(result) && resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					// 将数据存放到jxkhList
					if(jxkhList.size()>0){
						jxkhList.clear();
					}
					jxkhList = (List<Map<String, Object>>) resMap
							.get("data");
					listAdapter = new JxkhListAdapter(context, jxkhList,currentYear,state);
					listView.setAdapter(listAdapter);
				} else {
					showToast("000".equals(result) ? "获取数据失败，失败原因：" + resMap.get("resMsg") : "获取数据失败!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On the first load this closes the dialog opened by AsyGetYearData; on reloads it
			// closes the one opened in onPreExecute.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Opens this same activity for a tapped row of itemList, passing the current state and year
	 * plus that row's TITLE_NAME and POOR_STATE.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i = new Intent(context, JxkhListActivity.class);
			i.putExtra("state", state);
			i.putExtra("year", currentYear);
			i.putExtra("title", StringHelper.convertToString(itemList.get(position).get("TITLE_NAME")));
			i.putExtra("type", StringHelper.convertToString(itemList.get(position).get("POOR_STATE")));
			startActivity(i);
		}
	}
}
