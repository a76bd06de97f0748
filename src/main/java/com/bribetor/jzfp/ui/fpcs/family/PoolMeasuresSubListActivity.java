/*
 * Lists the reported records of one aid measure for one household, and opens the measure detail
 * screen for a tapped record. onCreate unpacks the household, the measure's dataMap and the field
 * settings from the intent extras, and wires the row click. It then starts AsyGetList, which
 * fetches the records off the main thread by measure id and household PK_ID and binds them through
 * PoolMaesuresSubListAdapter. houseHoldInfo, proId and filedSetMap are set before the task starts,
 * and both the background fetch and the click handler read them.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.PoolMaesuresSubListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.MeasureViewActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一个措施项目的上报记录（extra HouseHoldInfo、dataMap{proId, proName}、filedSetMap），点击记录看措施详情
 */
public class PoolMeasuresSubListActivity extends BaseActivity {
	private FamilyClient familyClient = new FamilyClient();
	private HouseHoldInfo houseHoldInfo;
	private Map<String, Object> filedSetMap;
	private String proId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_list_activity);
		Bundle bundle = getIntent().getExtras();
		houseHoldInfo = (HouseHoldInfo) bundle.getSerializable("HouseHoldInfo");
		// The caller must supply dataMap and filedSetMap as SerializableMap extras; if either is
		// missing, this line throws.
		Map<String, Object> dataMap = ((SerializableMap) bundle.getSerializable("dataMap")).getMap();
		filedSetMap = ((SerializableMap) bundle.getSerializable("filedSetMap")).getMap();
		proId = StringHelper.convertToString(dataMap.get("proId"));
		initTopPanel(R.id.topPanel, StringHelper.convertToString(dataMap.get("proName")), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		((TextView) findViewById(R.id.head_tv)).setText(houseHoldInfo.PERSON_NAME + "户");
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Null rows are ignored. Each other row is wrapped as subMap and sent to
				// MeasureViewActivity, together with the household and the measure id as
				// projectId.
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				if (map == null) {
					return;
				}
				Intent intent = new Intent(context, MeasureViewActivity.class);
				Bundle b = new Bundle();
				SerializableMap subMap = new SerializableMap();
				subMap.setMap(map);
				b.putSerializable("subMap", subMap);
				b.putSerializable("HouseHoldInfo", houseHoldInfo);
				b.putString("projectId", proId);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		// Started last, so that proId and houseHoldInfo are already set when doInBackground reads
		// them.
		new AsyGetList().execute();
	}

	private class AsyGetList extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			try {
				// Any exception is logged and turned into null, which onPostExecute reports as a
				// failed fetch.
				return familyClient.getSpecicalCsList(proId, houseHoldInfo.PK_ID);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> res) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (res == null) {
				showToast("获取数据失败!");
				return;
			}
			// resCode 000 marks success; otherwise the server's resMsg is shown and the list is
			// left as it was.
			if (!"000".equals(res.get("resCode"))) {
				showToast(StringHelper.convertToString(res.get("resMsg")));
				return;
			}
			List<Map<String, Object>> list = (List<Map<String, Object>>) res.get("data");
			// The empty-state text shows only when data holds zero rows; a null data entry would
			// fail at size().
			findViewById(R.id.empty_tv).setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			((ListView) findViewById(R.id.listView)).setAdapter(new PoolMaesuresSubListAdapter(context, list, proId,
					new ArrayList<Map<String, Object>>(), filedSetMap));
		}
	}
}
