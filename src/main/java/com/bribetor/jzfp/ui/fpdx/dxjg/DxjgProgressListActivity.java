/*
 * Shows a drill-down ranking for an administrative area, filtered by a poverty-state segment and
 * by a year picked from a popup. onCreate builds the views and starts AsyGetYearData, which takes
 * the first returned year and then starts AsyGetList. AsyGetList calls getListData with the
 * current mAreaCode, poorState and mYear and rebinds the list. The breadcrumb list hUserAreaList
 * holds the path of opened areas: tapping a row pushes onto it, tapping a crumb truncates it and
 * Back pops it, and each of these reloads. The three filter fields are state shared by every
 * reload, so each handler sets them before it starts a new AsyGetList.
 */
package com.bribetor.jzfp.ui.fpdx.dxjg;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.DxjgProgressListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DxjgProgressListActivity extends BaseActivity{
	private PopupWindow popupWindow ;
	private LinearLayout topBackLL;
	private LinearLayout topRightLL;
	private TextView topTitleTV;
	private TextView topSearchTV;
	
	private LayoutInflater mInflater;
	private ListView mListView;
	private ImageView nodataIV;
	
	private SegmentControl mSegmentHorzontal;//切换
	private HorizontalListView horizontalListView;
	private HorizontalListViewAdapter hListViewAdapter;
	/**
	 * Breadcrumb path, each entry a map with "areaName" and "areaCode"; the last entry is the area
	 * whose ranking is on screen. The first entry is the Cache.USER_AREA_CODE map object itself.
	 */
	private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
	
	/**
	 * Rows of the current ranking, read by "CCODE" and "CNAME"; this one list object is cleared,
	 * refilled and handed to each new adapter.
	 */
	private List<Map<String,Object>> resultList = new ArrayList<Map<String,Object>>();
	private DxjgProgressListAdapter mAdapter;
	/**
	 * Last list response, written by AsyGetList on the background thread and read in its
	 * onPostExecute through the keys "resCode", "data" and "resMsg".
	 */
	private Map<String, Object> resMap = new HashMap<String, Object>();
	
	private String mAreaCode;
	private String mAreaName;
	/**
	 * Empty until the year list arrives, since the first list load is only started after
	 * AsyGetYearData has handled the years.
	 */
	private String mYear = "";
	
	private List<String> yearList;
	private String poorState="4";//4-全部；1-已脱贫；0-未脱贫
	private List<Map<String, String>> stateList = new ArrayList<Map<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dxjg_quality_progress_list);
		activity = this;
		init();
		// Only the year fetch starts here; it starts the first list load itself when it succeeds.
		new AsyGetYearData().execute();
	}
	private void init(){
		initTopView("监管进度排行");
		mInflater = LayoutInflater.from(this);
		 //判断用户信息是否为空
				if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
					loadCache();
		        }
		Map<String, String> stateAll = new HashMap<String, String>();
		stateAll.put("state", "4");
		stateAll.put("name", "全部");
		stateList.add(stateAll);
		Map<String, String> stateOut = new HashMap<String, String>();
		stateOut.put("state", "1");
		stateOut.put("name", "已脱贫");
		stateList.add(stateOut);
		Map<String, String> stateNotOut = new HashMap<String, String>();
		stateNotOut.put("state", "0");
		stateNotOut.put("name", "未脱贫");
		stateList.add(stateNotOut);
		mSegmentHorzontal = (SegmentControl) findViewById(R.id.segment_control);
		// poorState starts as "4", so the first segment is selected; indexes 0, 1 and 2 match the
		// values "4", "1" and "0" used in the click handler.
		if(poorState.equals("4")){
			mSegmentHorzontal.setSelectedIndex(0);
		}else if(poorState.equals("1")){
			mSegmentHorzontal.setSelectedIndex(1);
		}else if(poorState.equals("0")){
			mSegmentHorzontal.setSelectedIndex(2);
		}
		// Each segment tap rewrites poorState and reloads, keeping the current area and year.
		mSegmentHorzontal.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				if(index == 0){
					poorState = "4";
					new AsyGetList().execute();
				}else if(index == 1){
					poorState = "1";
					new AsyGetList().execute();
				}else if(index == 2){
					poorState = "0";
					new AsyGetList().execute();
				}
			}
		});
		
		mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();//初始所在行政区代码
		// The user's own area is the root crumb, so Back at the root level finishes the activity.
		hUserAreaList.add(Cache.USER_AREA_CODE);
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
		hListViewAdapter = new HorizontalListViewAdapter(activity, hUserAreaList);
		horizontalListView.setAdapter(hListViewAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,long l) {
				mAreaCode = String.valueOf(hUserAreaList.get(pos).get("areaCode"));
				dispHorizontal(pos);
				hListViewAdapter.notifyDataSetChanged();
				// Only codes longer than 11 characters that end in "000" reload; for example
				// "530100000000" passes, while a 9-character code only trims the breadcrumb and
				// leaves the list as it was.
				if(StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length() 
						&& (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") || mAreaCode.endsWith("000000") 
						 || mAreaCode.endsWith("000"))){
					new AsyGetList().execute();
				}
			}
		});
		nodataIV = (ImageView)findViewById(R.id.nodata_iv);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				 // A blank or missing CCODE makes the tap do nothing.
				 String areaCode =  StringHelper.convertToString(resultList.get(position).get("CCODE"));
				 if(StringHelper.isNotBlank(areaCode)){
					 mAreaCode = areaCode;
					 // A code ending in "000" is drilled into: the row becomes a new crumb and its
					 // ranking is loaded with mAreaCode already set to it.
					 if (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") || mAreaCode.endsWith("000000") 
							 || mAreaCode.endsWith("000")) {
						 addToHorizontal(position);
						 hListViewAdapter.notifyDataSetChanged();
						 new AsyGetList().execute();
					 } else {
						 // A row whose code cannot be drilled into leaves the query area at the
						 // last breadcrumb, so the next reload still targets the area on screen.
						 mAreaCode = String.valueOf(hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode"));
					 }
				 }
			}
		});
	}
	
	private void initTopView(String title) {
		this.topBackLL = (LinearLayout) this.findViewById(R.id.layout_back);
		this.topRightLL = (LinearLayout) this.findViewById(R.id.layout_search);
		this.topTitleTV = (TextView) this.findViewById(R.id.tvTitle);
		this.topSearchTV = (TextView) this.findViewById(R.id.search);
		this.topSearchTV.setTypeface(customFont);
		
		this.topTitleTV.setText(title);
		this.topBackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DxjgProgressListActivity.this.finish();
			}
		});
		this.topRightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new popup is built on each tap, so it lists whatever years are loaded by then;
				// while yearList is null the popup is empty.
				DxjgProgressListActivity.this.initPopuptWindow();
				popupWindow.showAsDropDown(DxjgProgressListActivity.this.topSearchTV,0,0);
			}
		});
	}
	protected void initPopuptWindow() {
		// 获取自定义布局文件fpcx_popwindow_list.xml的视图
		View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list,null, false);
		ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);
		final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Each year becomes a one-key map so SimpleAdapter can bind "value" to item_tv.
		if(yearList != null && yearList.size()>0){
			for(int i=0;i<yearList.size();i++){
				String value = String.valueOf(yearList.get(i));
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", value);
				list.add(map);
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
				R.layout.fpcx_popwindow_list_item, new String[] { "value" },new int[] { R.id.item_tv});
		mListView.setAdapter(mAdapter);
		popupWindow = new PopupWindow(popupWindow_view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.Animations);
		// A touch on the popup's root view dismisses it and clears the field; returning false
		// leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long l) 
			{
				// The chosen year is shown with a "年" suffix and used for this load and later
				// ones, while area and state stay as they are.
				mYear = StringHelper.convertToString(list.get(index).get("value"));
				topSearchTV.setText(mYear+"年");
				new AsyGetList().execute("");
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * Dismisses the popup if one exists; otherwise it only builds one and does not show it.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	/**
	 * Keeps crumbs 0 through position and drops the rest by writing a "del" flag into each map;
	 * with three crumbs and position 0, entries 1 and 2 are flagged "t" and removed.
	 */
	private void dispHorizontal(int position) {
		if(hUserAreaList != null && hUserAreaList.size()>0){
			for (int i = 0; i < hUserAreaList.size(); i++) {
				if(i<=position){
					hUserAreaList.get(i).put("del", "f");
				}else{
					hUserAreaList.get(i).put("del", "t");
				}
			}
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> map : hUserAreaList) {
				if (map.get("del").equals("t")) {
					tempList.add(map);
				}
			}
			// Removal waits until after the loop, because removing from hUserAreaList while
			// iterating it with for-each would throw ConcurrentModificationException.
			hUserAreaList.removeAll(tempList);
		}
	}
	/**
	 * The new crumb copies the row's CNAME and CCODE under the breadcrumb keys that crumb clicks
	 * and Back read.
	 */
	private void addToHorizontal(int pos) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("areaName", resultList.get(pos).get("CNAME"));
		map.put("areaCode", resultList.get(pos).get("CCODE"));
		hUserAreaList.add(map);
	}
	@Override
	public void onBackPressed() {
		// Above the root, Back goes up one level: the last crumb is removed and the new last
		// crumb's code becomes the query area.
		if (hUserAreaList != null && hUserAreaList.size() > 1) {
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
			hUserAreaList.removeAll(tempList);
			hListViewAdapter.notifyDataSetChanged();
			mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
			new AsyGetList().execute();
		} else {
			DxjgProgressListActivity.this.finish();
		}
	}
	/**
	 * 排行数据（子类可换用其它接口）
	 */
	protected Map<String, Object> getListData(String areaCode, String state, String year) throws Exception {
		SysClient sysClient = new SysClient();
		return sysClient.getDxdjProgressList(areaCode, state, year);
	}
	/**
	 * 排行列表的适配器（子类可换用其它适配器）
	 */
	protected ListAdapter getListAdapter(List<Map<String, Object>> list, Map<String, Object> res, String year) {
		mAdapter = new DxjgProgressListAdapter(activity,
				list);
		return mAdapter;
	}
	private class AsyGetYearData extends AsyncTask<String, Integer, String> {
		/**
		 * This field shadows the outer resMap, so the year response never replaces the last list
		 * response.
		 */
		private Map<String, Object> resMap = new HashMap<String, Object>();
		private boolean flag = false;
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(DxjgProgressListActivity.this.activity, "",
					"数据获取中,请稍候...", true);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				FamilyClient familyClient = new FamilyClient();
				resMap = familyClient.getGetYear();
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Success is judged by "resCode", not by the background result; if doInBackground
				// throws, this map stays empty and the toast branch runs.
				if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
					yearList = (List<String>)(resMap.get("data"));
					if(yearList!=null && yearList.size()>0){
						mYear = StringHelper.convertToString(String.valueOf((Object) yearList.get(0)));
						topSearchTV.setText(mYear+"年");
					}
					flag = true;
				} else {
					showToast("获取数据失败，失败原因："+resMap.get("resMsg"));
					flag = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				flag = false;
			}finally{
				// On success the progress dialog stays up; AsyGetList's onPreExecute finds it
				// showing, reuses it, and dismisses it when the list load ends.
				if(flag){
					new AsyGetList().execute("");
				}else{
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
		}
	}
	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 获取数据中显示提示框
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = CustomProgressDialog.show(DxjgProgressListActivity.this, "",
						"数据加载中,请稍候...", true);
			}
			nodataIV.setVisibility(View.GONE);
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// The filter fields are read here on the background thread, so a load uses the
				// values set just before execute.
				resMap = getListData(mAreaCode, poorState, mYear);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// "000" here only means getListData did not throw; the response's own "resCode" is
				// checked next.
				if (result.equals("000")) {
					if (resMap != null && "000".equals(resMap.get("resCode"))) {
						// resultList is cleared only on a successful response, so failed loads
						// leave the previous rows on screen.
						if (resultList.size() > 0) {
							resultList.clear();
						}
						resultList.addAll((List<Map<String, Object>>) resMap.get("data"));
						if (resultList != null && resultList.size() > 0) {
							mListView.setAdapter(getListAdapter(resultList, resMap, mYear));
							mListView.setVisibility(View.VISIBLE);
						} else {
							// An empty result hides the list and shows the no-data image, and the
							// next onPreExecute hides that image again.
							mListView.setVisibility(View.GONE);
							nodataIV.setVisibility(View.VISIBLE);
						}
					} else if (resMap != null) {
						showToast("获取数据失败，失败原因："+resMap.get("resMsg"));
					}
				} else {
					showToast("获取数据失败!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				//获取数据中显示提示框取消
				if (progressDialog != null && progressDialog.isShowing() && isValidContext(DxjgProgressListActivity.this)) {
					progressDialog.dismiss();
				}
			} 
		}
	}
}
