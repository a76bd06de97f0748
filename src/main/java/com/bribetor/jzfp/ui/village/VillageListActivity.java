/*
 * Lists villages that match the area, status, statistics flag, name and year filters passed as
 * extras. It loads them page by page as the user scrolls, and opens a village's detail when a row
 * is tapped. loadMore starts a GetVillageList task only if none is running and the last page was
 * full. The task moves pageNo forward, fetches through getListData, and appends rows to dataList,
 * which the SimpleAdapter shows. Subclasses can override getListData and onVillageClick.
 */
package com.bribetor.jzfp.ui.village;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 村查询结果：按区域、村属性、是否纳入统计、村名称、年度分页查询，点击进入村详情
 */
public class VillageListActivity extends BaseActivity {
	private String areaCode;
	private String areaName;
	private String year;
	private String isZctj;
	private String villageState;
	private String villageName;

	private int pageNo = 0;
	/**
	 * True from the task's onPreExecute until its onPostExecute, so scroll events cannot start
	 * overlapping loads.
	 */
	private boolean locked = false;
	/**
	 * False after a page shorter than PAGE_SIZE, which stops all further loading.
	 */
	private boolean hasMore = true;
	private ListView listView;
	private TextView areaNameTV;
	private TextView nodataTV;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_list);
		initTopPanel(R.id.topPanel, "村列表", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			areaCode = b.getString("area_code");
			areaName = b.getString("area_name");
			year = b.getString("year");
			isZctj = b.getString("is_zctj");
			villageState = b.getString("village_state");
			villageName = b.getString("village_name");
		}
		areaNameTV = (TextView) findViewById(R.id.area_name_tv);
		areaNameTV.setText(StringHelper.convertToString(areaName));
		nodataTV = (TextView) findViewById(R.id.nodata_tv);
		listView = (ListView) findViewById(R.id.village_listView);
		// Each row binds VILLAGE_NAME, villageNature, ADDRESS and DATA_YEAR from a result map to
		// the four text views, in that order.
		adapter = new SimpleAdapter(this, dataList, R.layout.village_list_item,
				new String[]{"VILLAGE_NAME", "villageNature", "ADDRESS", "DATA_YEAR"},
				new int[]{R.id.village_name, R.id.village_nature, R.id.village_address, R.id.village_year});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so the position indexes dataList directly.
				onVillageClick(dataList.get(position));
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for the next page when scrolling stops with the last row visible. loadMore
				// itself ignores the request while loading or after the last page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadMore();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		loadMore();
	}

	/** 还有下一页且未在加载时取下一页 */
	public void loadMore() {
		// execute runs onPreExecute at once on the calling thread, so locked is already true
		// before a second call could pass this check.
		if (!locked && hasMore)
			new GetVillageList().execute("");
	}

	/** 一页的村列表 */
	protected Map<String, Object> getListData(int pageNo) throws Exception {
		// Page numbers start at 1, and PAGE_SIZE sets the rows per page; the filters are sent as
		// they arrived, including null ones.
		return new VillageClient().getVillageList(areaCode, villageState, isZctj, villageName, year, pageNo, PAGE_SIZE);
	}

	/** 点击村：进入村详情 */
	protected void onVillageClick(Map<String, Object> map) {
		Intent intent = new Intent(context, VillageSeachDetailActivity.class);
		Bundle bundle = new Bundle();
		// Each value is converted to a string; the village's nature is sent under the key
		// "poolType".
		bundle.putString("village_id", StringHelper.convertToString(map.get("VILLAGE_ID")));
		bundle.putString("village_name", StringHelper.convertToString(map.get("VILLAGE_NAME")));
		bundle.putString("year", StringHelper.convertToString(map.get("DATA_YEAR")));
		bundle.putString("poolType", StringHelper.convertToString(map.get("villageNature")));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	class GetVillageList extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			locked = true;
			// Incremented before the request so the task asks for the next page; a failure rolls
			// it back below.
			pageNo++;
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				resInfo = getListData(pageNo);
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
				if (result && "000".equals(resInfo.get("resCode"))) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) resInfo.get("data");
					// A full page means another may exist. For example, a page of 3 rows when
					// PAGE_SIZE is larger ends loading for good.
					hasMore = list.size() >= PAGE_SIZE;
					dataList.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					// Undoing the increment makes the next scroll request the same page again.
					pageNo--;
					if (result)
						msg = StringHelper.convertToString(resInfo.get("resMsg"));
					showToast(StringHelper.isBlank(msg) ? "数据获取失败！" : msg);
				}
				// The empty-data notice is updated after success and after failure, so it shows
				// only while no rows have been loaded.
				nodataTV.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Released in finally, so a thrown error still lets later scrolls load.
				locked = false;
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}
}
