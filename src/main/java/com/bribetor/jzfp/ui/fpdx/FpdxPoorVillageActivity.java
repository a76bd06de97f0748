/*
 * Fetches village summary rows for the area code held in Cache.USER_AREA_CODE and lists them,
 * reusing the layout of the household summary screen. initView wires the row click and then calls
 * getFPDX. getFPDX fetches the rows on a worker thread into resMap and posts a message to
 * getConditionHandler. The handler installs the rows on the UI thread and closes the progress
 * dialog.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bribetor.jzfp.adapter.FpdxGeneralVillageListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.village.VillageSeachDetailActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpdxPoorVillageActivity extends BaseActivity {

	private static final String COLOR_GREEN = "#6ace47";
	private static final String COLOR_YELLOW = "#ffa001";
	private static final String COLOR_BLUE = "#007feb";
	private static final String COLOR_GRAY = "#979797";
	private FamilyClient familyClient = new FamilyClient();
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Replaced wholesale by the handler; click positions index into it, so it must be the list the
	 * adapter was built from.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private FpdxGeneralVillageListAdapter adapter;
	private ListView listView;
	private String villageId;
	private String villageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpdx_poor_user_activity);
		initTopPanel(R.id.topPanel, "扶贫对象", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		initView();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				String mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
				String mAreaName = Cache.USER_AREA_CODE.get("areaName").toString();
				String all_family = StringHelper.convertToString(dataList.get(position).get("VILLAGE_ALL"));
				String year = StringHelper.convertToString(dataList.get(position).get("YEAR"));
				String isNew = dataList.get(position).get("ISNEW") + "";
				// Only the "000000" test matters, since the longer zero runs also end in it:
				// "123000000" opens FpdxVillageListActivity with just year and isNew, while
				// "123456000" opens the village detail.
				if (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") || mAreaCode.endsWith("000000")) {
					Intent myIntent = new Intent(activity, FpdxVillageListActivity.class);
					myIntent.putExtra("year", year);
					myIntent.putExtra("isNew", isNew);
					startActivity(myIntent);
				} else {
					// 已到终极区域跳到列表界面
					villageId = StringHelper.convertToString(dataList.get(position).get("VILLAGE_ID"));
					villageName = StringHelper.convertToString(dataList.get(position).get("VILLAGE_NAME"));
					// The village id and name come from the tapped row, not from the cache.
					Intent myIntent = new Intent(activity, VillageSeachDetailActivity.class);
					myIntent.putExtra("village_id", villageId);
					myIntent.putExtra("village_name", villageName);
					myIntent.putExtra("year", year);
					startActivity(myIntent);
				}
			}
		});
		// Called after the listener is set so taps are handled once rows appear.
		getFPDX();
	}

	private void getFPDX() {
		// Shown before the request starts; every path of the handler, including its catch, closes
		// it.
		progressDialog = CustomProgressDialog.show(FpdxPoorVillageActivity.this, "", "数据获取中,请稍候...", true);
		new Thread() {
			public void run() {

				// what becomes 0 on success and 1 when the request throws; either way the handler
				// is told so the dialog closes.
				Message msg = getConditionHandler.obtainMessage();
				try {
					// resMap is filled off the UI thread and read only after the message reaches
					// the handler.
					resMap = familyClient.getFPDXVillage(Cache.USER_AREA_CODE.get("areaCode").toString());
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getConditionHandler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Bound to the thread that constructs the activity, so it can update the list and dialog.
	 */
	Handler getConditionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
						// A successful response with null data changes no views here; the list
						// just stays empty with no placeholder.
						if(resMap.get("data")!=null){
							dataList = (List<Map<String, Object>>) resMap.get("data");
							adapter = new FpdxGeneralVillageListAdapter(context, dataList);
							listView.setAdapter(adapter);
						}
					}

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				case 1:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};
}
