/*
 * Shows a household's aid-measure projects for its year, laid out two per list row. onCreate reads
 * the HouseHoldInfo extra and reloads the cached user if USER_ID is empty. It then calls
 * getMeasursListData, which fetches on a plain background thread and posts message 0 on success or
 * 1 on failure to getListHandler. The thread stores the response in the inherited resMap field.
 * The handler, created with the activity on the main thread, reads that response back, pairs the
 * results and binds them with the fieldsset map through PoolMaesuresListAdapter.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.PoolMaesuresListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贫困户帮扶措施（extra HouseHoldInfo）：措施项目两两一行，点击进入该项目的措施记录
 */
public class PoorMeasuresActivity extends BaseActivity {
	private FamilyClient familyClient = new FamilyClient();
	private ListView mListView;
	private HouseHoldInfo houseHoldInfo;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private Map<String, Object> fieldSetMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_list_activity);
		houseHoldInfo = (HouseHoldInfo) getIntent().getSerializableExtra("HouseHoldInfo");
		initTopPanel(R.id.topPanel, "帮扶措施", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		((TextView) findViewById(R.id.head_tv)).setText(houseHoldInfo.PERSON_NAME + "户  " + StringHelper.convertToString(houseHoldInfo.YEAR) + " 年");
		mListView = (ListView) findViewById(R.id.listView);
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		getMeasursListData();
	}

	private void getMeasursListData() {
		// The dialog is shown before the thread starts, and the handler dismisses it for either
		// message.
		progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		new Thread() {
			public void run() {
				Message msg = getListHandler.obtainMessage();
				try {
					// resMap is written here on the worker thread and read only after the message
					// arrives, so the handler sees the finished response.
					resMap = familyClient.getPoolMeasureList(houseHoldInfo.PK_ID, houseHoldInfo.YEAR);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getListHandler.sendMessage(msg);
			}
		}.start();
	}

	Handler getListHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Unexpected response shapes, such as a missing data map or a failed cast, are caught
			// and logged, leaving the list unchanged after the dialog is gone.
			try {
				switch (msg.what) {
				case 0:
					if ("000".equals(resMap.get("resCode"))) {
						// On success, data must hold both resultList, the projects, and fieldsset,
						// the field settings passed to the adapter.
						List<Map<String, Object>> resultList = (List<Map<String, Object>>) ((Map<String, Object>) resMap.get("data")).get("resultList");
						fieldSetMap = (Map<String, Object>) ((Map<String, Object>) resMap.get("data")).get("fieldsset");
						// 两个项目一行
						dataList.clear();
						// Pairs consecutive items: with five results, i takes 0, 2 and 4, giving
						// rows (0,1), (2,3) and (4), where the last row has no rightItem.
						for (int i = 0; i < resultList.size(); i += 2) {
							Map<String, Object> row = new HashMap<String, Object>();
							row.put("leftItem", resultList.get(i));
							if (i + 1 < resultList.size()) {
								row.put("rightItem", resultList.get(i + 1));
							}
							dataList.add(row);
						}
						findViewById(R.id.empty_tv).setVisibility(dataList.size() == 0 ? android.view.View.VISIBLE : android.view.View.GONE);
						mListView.setAdapter(new PoolMaesuresListAdapter(activity, dataList, houseHoldInfo, fieldSetMap));
					} else {
						showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
					}
					break;
				case 1:
					showToast("获取数据失败!");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
