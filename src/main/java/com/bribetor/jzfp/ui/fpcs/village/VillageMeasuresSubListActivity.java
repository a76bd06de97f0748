/*
 * Lists one village's reported records for one aid measure, keeping only a chosen year, and opens
 * VillageMeasureViewActivity for a tapped record. onCreate reads dataMap (proId, proName),
 * filedSetMap, village_id and year from the extras, then starts GetSubList. The task fetches all
 * of the village's records for the measure into resInfo. onPostExecute then replaces dataList with
 * the rows whose dataYear equals year. The click handler indexes that same dataList, so the
 * adapter and dataList must stay in step.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.PoolMaesuresSubListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.model.SerializableMap;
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
 * 村帮扶措施某一类别的上报记录，点击进入措施详情
 */
public class VillageMeasuresSubListActivity extends BaseActivity {
	private String villageId;
	private String year;
	private String proId;
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	private Map<String, Object> filedSetMap = new HashMap<String, Object>();
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private ListView listView;
	private TextView nodataTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is removed before any content view is set, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_measures_sub_list);
		Bundle b = getIntent().getExtras();
		dataMap = ((SerializableMap) b.getSerializable("dataMap")).getMap();
		filedSetMap = ((SerializableMap) b.getSerializable("filedSetMap")).getMap();
		villageId = b.getString("village_id");
		year = b.getString("year");
		proId = StringHelper.convertToString(dataMap.get("proId"));
		initTopPanel(R.id.topPanel, StringHelper.convertToString(dataMap.get("proName")), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		nodataTV = (TextView) findViewById(R.id.nodata_tv);
		listView = (ListView) findViewById(R.id.mlistView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes dataList directly; this matches the rows shown because the
				// adapter is built from that same list.
				SerializableMap subMap = new SerializableMap();
				subMap.setMap(dataList.get(position));
				Intent intent = new Intent(context, VillageMeasureViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("subMap", subMap);
				bundle.putString("projectId", proId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The empty argument is unused; doInBackground reads proId and villageId from the fields.
		new GetSubList().execute("");
	}

	class GetSubList extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Fetches every year's records; the year filter is applied afterwards, on the main
				// thread.
				resInfo = new VillageClient().getVillageSpecMeasureList(proId, villageId);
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
					// 只保留所选年度的记录
					dataList = new ArrayList<Map<String, Object>>();
					// Rows are compared as text after convertToString. A row is kept only on an
					// exact match, and a null year matches none.
					for (Map<String, Object> row : (List<Map<String, Object>>) resInfo.get("data"))
						if (StringHelper.convertToString(row.get("dataYear")).equals(year))
							dataList.add(row);
					// A fresh adapter is set on each successful fetch, with dataList holding only
					// the chosen year's rows.
					listView.setAdapter(new PoolMaesuresSubListAdapter(context, dataList, proId, null, filedSetMap));
					// The no-data text shows when no row of the chosen year remains.
					nodataTV.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					if (result)
						msg = StringHelper.convertToString(resInfo.get("resMsg"));
					showToast(StringHelper.isBlank(msg) ? "数据获取失败！" : msg);
					// On any failure, the no-data text is shown, while the list keeps whatever
					// adapter it already had.
					nodataTV.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Dismissed in finally, so a failure while building the list still closes the
				// dialog.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}
}
