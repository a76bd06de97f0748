/*
 * Lists the assistance measures of one village for one year and opens the sub-list for a tapped
 * measure. onCreate reads village_id, village_name and year, then init wires the title, village
 * name and row clicks before getVillageMeasursListData starts the request on a background thread.
 * getListHandler parses data.resultList and data.fieldsset on the main thread, attaches an iconId
 * to each row and sets a new adapter. A tap forwards that row's map, the shared field set map, the
 * village id and the year to VillageMeasuresSubListActivity.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.VillageMaesuresListHorAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 帮扶措施
 * 
 */
public class VillageMeasuresListActivity extends BaseActivity {
	private VillageClient villageClient = new VillageClient();
	private ListView mListView;
	private String villageId;
	private String villageName;
	private String mYear;
	private TextView cunNameView;
	private TextView houseCodeView;
	private TextView personNameView;

	private VillageMaesuresListHorAdapter adapter;
	/**
	 * Replaced by the response's resultList; click positions index into it, so it must stay the
	 * list the adapter was built from.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/**
	 * Field settings from data.fieldsset, forwarded unchanged with every row click.
	 */
	private Map<String, Object> fieldSetMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.village_measures_list);
		activity = this;
		// The views and the request are set up only when an intent is present; otherwise only a
		// toast appears.
		if (getIntent() != null) {
			villageId = getIntent().getStringExtra("village_id");
			villageName = getIntent().getStringExtra("village_name");
			mYear = getIntent().getStringExtra("year");
			init();
			getVillageMeasursListData();
		} else {
			this.showToast("参数传递错误！");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * @Description: 获取控件与初始化数据
	 */
	private void init() {

		initTopPanel(R.id.topPanel, "帮扶措施", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		cunNameView = (TextView) findViewById(R.id.cunNameView);
		cunNameView.setText(villageName);
		mListView = (ListView) findViewById(R.id.mlistView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {

				// The position maps straight to dataList because the adapter was built from this
				// same list.
				Map<String, Object> tempMap = dataList.get(i);

				returnActivity(tempMap, fieldSetMap);

			}

		});
		// Loads the stored login when USER_ID is null or empty.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {// 内存中无登录信息时读取上次登录信息
			loadCache();
		}
	}

	/**
	 * Both maps are wrapped in SerializableMap so they fit in a Bundle; the receiver finds them
	 * under dataMap and filedSetMap, next to village_id and year.
	 */
	private void returnActivity(Map<String, Object> dataMap,
			Map<String, Object> filedSetMap) {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		SerializableMap tmpMap = new SerializableMap();
		tmpMap.setMap(dataMap);
		bundle.putSerializable("dataMap", tmpMap);

		SerializableMap tmpSetMap = new SerializableMap();
		tmpSetMap.setMap(filedSetMap);
		bundle.putSerializable("filedSetMap", tmpSetMap);

		intent.putExtras(bundle);
		intent.putExtra("village_id", villageId);
		intent.putExtra("year", mYear);
		intent.setClass(context, VillageMeasuresSubListActivity.class);
		context.startActivity(intent);

	}

	/**
	 * @Description: 获取帮扶措施列表数据
	 */
	private void getVillageMeasursListData() {
		new Thread() {
			public void run() {
				// The message is obtained from the handler so the result is handled on the main
				// thread; what 0 means the request returned, 1 that it threw.
				Message msg = getListHandler.obtainMessage();
				try {
						resMap = villageClient.getVillageMeasureList(villageId,mYear);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getListHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * @Description: 帮扶措施列表数据返回处理
	 */
	Handler getListHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// With resCode "000", data must be a map holding resultList and fieldsset; if
					// it is missing the lookup throws, the catch only logs it and the list stays
					// as before.
					if (resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						dataList = (List<Map<String, Object>>) ((Map<String, Object>) resMap
								.get("data")).get("resultList");
						fieldSetMap = (Map<String, Object>) ((Map<String, Object>) resMap
								.get("data")).get("fieldsset");
						// Each row with a proId gets an iconId drawable picked by exact match
						// against fixed ids; an unmatched id gets ic_ccs_zcgzd, and a row with no
						// proId gets no iconId at all.
						for (int i = 0; i < dataList.size(); i++) {
							if (dataList.get(i).get("proId") != null) {

								if (dataList.get(i).get("proId").equals(
										"ff8080814e2fdbbb014e304828980009")) {
									dataList.get(i).put("iconId",
											R.drawable.ic_ccs_wsfp);
								} else if (dataList.get(i).get("proId").equals(
										"ff8080814e2fd41b014e3044e9014a29")) {
									dataList.get(i).put("iconId",
											R.drawable.ic_ccs_jyfp);
								} else if (dataList.get(i).get("proId").equals(
										"ff8080814e2fd41b014e3043650b4a28")) {
									dataList.get(i).put("iconId",
											R.drawable.ic_ccs_sthj);
								} else if (dataList.get(i).get("proId").equals(
										"8a9299fe50a720cd0150a801072e0000")) {
									dataList.get(i).put("iconId",
											R.drawable.ic_ccs_xcwt);
								} else if (dataList.get(i).get("proId").equals(
										"8a9297874fcae0a5014fcafe3cd30003")) {
									dataList.get(i).put("iconId",
											R.drawable.ic_ccs_jtfp);
								} else if (dataList.get(i).get("proId").equals(
										"8a9237874fcae0a5014fcafe3cd2e456")) {
									dataList.get(i).put("iconId",
											R.drawable.ic_ccs_gcsy);
								} else if (dataList.get(i).get("proId").equals(
										"8a3247874fcae0a5014fcafe3cde3816")) {
									dataList.get(i).put("iconId",
											R.drawable.ic_ccs_zyddfp);
								} else if (dataList.get(i).get("proId").equals(
										"8a3247874fcae0a5014fcafe3cde6666")) {
									dataList.get(i).put("iconId",
											R.drawable.ic_ccs_lyfp);
								} else if (dataList.get(i).get("proId").equals(
										"8a3247874fcae0a5014fcafe3cde3858")) {
									dataList.get(i).put("iconId",
											R.drawable.ic_ccs_dldfg);
								} else {
									dataList.get(i).put("iconId",
											R.drawable.ic_ccs_zcgzd);
								}
							}
						}
						// A new adapter is built for each response instead of refreshing the old
						// one.
						adapter = new VillageMaesuresListHorAdapter(context,
								dataList);
						mListView.setAdapter(adapter);

					} else {
						// Any other resCode shows the server's resMsg in the toast.
						showToast("获取数据失败，失败原因："
								+ resMap.get("resMsg"));
					}

					break;
				case 1:
					// Reached when the request itself threw in the background thread.
					showToast("获取数据失败!");
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	};

}
