/*
 * Lists, page by page, the villages in the user's area that have one aid measure. For a tapped
 * village, it fetches that measure's reported records and shows them in a dialog; a record tapped
 * there opens VillageMeasureSpecViewActivity. The parent village list drives paging through
 * getListData and row taps through onVillageClick, and this class supplies the query and the tap
 * action. GetMeasureList runs the per-village fetch off the main thread, adds display labels to
 * each record and hands the list to showMeasureDialAlert.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.village.VillageListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 村措施查询（某一措施类别）：分页列出本人所辖区域内有该措施的村，点击村列出其该措施的上报记录，点击记录进入措施详情
 */
public class FpcsSearchVillageActivity extends VillageListActivity {
	private String proId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// proId and the cached user are filled in before super.onCreate, so getListData has them
		// however early the parent calls it.
		proId = getIntent().getStringExtra("proId");
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		super.onCreate(savedInstanceState);
		initTopPanel(R.id.topPanel, StringHelper.convertToString(getIntent().getStringExtra("proName")), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		((TextView) findViewById(R.id.area_name_tv)).setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
	}

	/** 本人所辖区域内有该措施的村 */
	@Override
	protected Map<String, Object> getListData(int pageNo) throws Exception {
		// Queries by user id, area code and measure id, with the five remaining conditions passed
		// as empty strings; pageNo and PAGE_SIZE select the page.
		return new VillageClient().getVillageConditionList(Cache.USER_ID,
				StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")), proId, "", "", "", "", "", pageNo, PAGE_SIZE);
	}

	/** 点击村：列出其该措施的上报记录 */
	@Override
	protected void onVillageClick(Map<String, Object> map) {
		new GetMeasureList().execute(StringHelper.convertToString(map.get("VILLAGE_ID")));
	}

	/**
	 * 弹框列出该村该措施的上报记录，点击进入措施详情
	 */
	private void showMeasureDialAlert(final List<Map<String, Object>> list) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced; the close button and the list
		// are then looked up inside that window.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		window.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView measureView = (ListView) window.findViewById(R.id.city_list);
		// Each row shows the yearInfo and numInfo labels that GetMeasureList added to the record.
		measureView.setAdapter(new SimpleAdapter(this, list, R.layout.common_two_tv_item,
				new String[]{"yearInfo", "numInfo"}, new int[]{R.id.item_left_tv, R.id.item_right_tv}));
		measureView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closes the dialog, then passes the tapped record as subMap, its dataYear as year
				// and the measure id as projectId.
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
				// params[0] is the VILLAGE_ID of the tapped row. On failure, the exception message
				// is kept for the toast.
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
				// Success needs both a completed call and resCode 000. The labels are built from
				// the raw values; for example, dataNum 3 becomes 上报批次：3.
				if (result && "000".equals(res.get("resCode"))) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) res.get("data");
					for (Map<String, Object> map : list) {
						map.put("yearInfo", "年份：" + map.get("dataYear"));
						map.put("numInfo", "上报批次：" + map.get("dataNum"));
					}
					showMeasureDialAlert(list);
				} else {
					// On a server error, resMsg replaces the message, and a blank message falls
					// back to the generic failure toast.
					if (result)
						msg = StringHelper.convertToString(res.get("resMsg"));
					showToast(StringHelper.isBlank(msg) ? "数据获取失败！" : msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block dismisses the progress dialog even when building the labels or
				// the dialog throws.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}
}
