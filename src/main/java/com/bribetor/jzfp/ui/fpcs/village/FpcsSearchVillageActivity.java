package com.bribetor.jzfp.ui.fpcs.village;

import android.app.AlertDialog;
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
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 村措施查询（某一措施类别）：分页列出本人所辖区域内有该措施的村，点击村列出其该措施的上报记录，点击记录进入措施详情
 */
public class FpcsSearchVillageActivity extends BaseActivity {
	private String proId;

	private int pageNo = 0;
	private boolean locked = false;
	private boolean hasMore = true;
	private ListView listView;
	private TextView nodataTV;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_list);
		initTopPanel(R.id.topPanel, StringHelper.convertToString(getIntent().getStringExtra("proName")), 0, 2);
		proId = getIntent().getStringExtra("proId");
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		((TextView) findViewById(R.id.area_name_tv)).setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
		nodataTV = (TextView) findViewById(R.id.nodata_tv);
		listView = (ListView) findViewById(R.id.village_listView);
		adapter = new SimpleAdapter(this, dataList, R.layout.village_list_item,
				new String[]{"VILLAGE_NAME", "villageNature", "ADDRESS"},
				new int[]{R.id.village_name, R.id.village_nature, R.id.village_address});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new GetMeasureList().execute(StringHelper.convertToString(dataList.get(position).get("VILLAGE_ID")));
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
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
		if (!locked && hasMore)
			new GetVillageList().execute("");
	}

	/**
	 * 弹框列出该村该措施的上报记录，点击进入措施详情
	 */
	private void showMeasureDialAlert(final List<Map<String, Object>> list) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		window.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView measureView = (ListView) window.findViewById(R.id.city_list);
		measureView.setAdapter(new SimpleAdapter(this, list, R.layout.common_two_tv_item,
				new String[]{"yearInfo", "numInfo"}, new int[]{R.id.item_left_tv, R.id.item_right_tv}));
		measureView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dlg.cancel();
				SerializableMap subMap = new SerializableMap();
				subMap.setMap(list.get(position));
				Intent intent = new Intent(context, VillageMeasureSpecViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("subMap", subMap);
				bundle.putString("year", StringHelper.convertToString(list.get(position).get("dataYear")));
				bundle.putString("projectId", proId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	class GetVillageList extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			locked = true;
			pageNo++;
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				resInfo = new VillageClient().getVillageConditionList(Cache.USER_ID,
						StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")), proId, "", "", "", "", "", pageNo, PAGE_SIZE);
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
					hasMore = list.size() >= PAGE_SIZE;
					dataList.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					pageNo--;
					if (result)
						msg = StringHelper.convertToString(resInfo.get("resMsg"));
					showToast(StringHelper.isBlank(msg) ? "数据获取失败！" : msg);
				}
				nodataTV.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				locked = false;
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}

	class GetMeasureList extends AsyncTask<String, Integer, Boolean> {
		String msg = "";
		Map<String, Object> res = new HashMap<String, Object>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				res = new VillageClient().getVillageSpecMeasureList(proId, params[0]);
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
				if (result && "000".equals(res.get("resCode"))) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) res.get("data");
					for (Map<String, Object> map : list) {
						map.put("yearInfo", "年份：" + map.get("dataYear"));
						map.put("numInfo", "上报批次：" + map.get("dataNum"));
					}
					showMeasureDialAlert(list);
				} else {
					if (result)
						msg = StringHelper.convertToString(res.get("resMsg"));
					showToast(StringHelper.isBlank(msg) ? "数据获取失败！" : msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}
}
