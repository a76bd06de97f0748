/*
 * Fetches summary rows for the area code held in Cache.USER_AREA_CODE and shows them in a list,
 * opening a deeper screen when a row is tapped. onCreate builds the screen and calls initView,
 * which wires the row click and then calls getFPDX. getFPDX runs the request on a worker thread,
 * stores the response in resMap and posts a message to getConditionHandler. The handler installs
 * the returned rows and closes the progress dialog. Taps read dataList, so they act only after the
 * handler has replaced it.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bribetor.jzfp.adapter.FpdxGeneralListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpdxPoorUserActivity extends BaseActivity {

	private RelativeLayout nearLayout, shakeLayout;
	private static final String COLOR_GREEN = "#6ace47";
	private static final String COLOR_YELLOW = "#ffa001";
	private static final String COLOR_BLUE = "#007feb";
	private static final String COLOR_GRAY = "#979797";
	private ImageView nodataIV;
	private FamilyClient familyClient = new FamilyClient();
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Starts empty and is replaced, not appended to, when data arrives; click positions index into
	 * it, so it must stay the same list the adapter shows.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private FpdxGeneralListAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpdx_poor_user_activity);
		initTopPanel(R.id.topPanel, "扶贫对象", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		initView();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.list_view);
		nodataIV = (ImageView) findViewById(R.id.nodata_iv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				String mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
				String mAreaName = Cache.USER_AREA_CODE.get("areaName").toString();
				String all_family = StringHelper.convertToString(dataList.get(position).get("ALL_FAMILY"));
				String all_member = StringHelper.convertToString(dataList.get(position).get("ALL_MEMBER"));
				String year = StringHelper.convertToString(dataList.get(position).get("YEAR"));
				// Concatenation turns a missing ISNEW into the text "null" instead of failing.
				String isNew = dataList.get(position).get("ISNEW") + "";
				// Any code ending in ten, eight or six zeros also ends in "000", so only that last
				// test decides: "123456000" opens FpdxListActivity with the row's year and totals,
				// while "123456001" opens the household list.
				if (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") || mAreaCode.endsWith("000000")
						|| mAreaCode.endsWith("000")) {
					Intent myIntent = new Intent(activity, FpdxListActivity.class);
					myIntent.putExtra("year", year);
					myIntent.putExtra("isNew", isNew);
					myIntent.putExtra("allFamily", all_family);
					myIntent.putExtra("allMember", all_member);
					startActivity(myIntent);
				} else {
					// 已到终极区域跳到列表界面
					Intent myIntent = new Intent(activity, HouseholdListActivity.class);
					// Only the area, the origin tag "fpdx" and the row's totals and year carry
					// values; every other filter extra is sent as an empty string.
					myIntent.putExtra("areaCode", mAreaCode);
					myIntent.putExtra("areaName", mAreaName);
					myIntent.putExtra("from", "fpdx");
					myIntent.putExtra("fpMeasureId", "");
					myIntent.putExtra("searchType", "");
					myIntent.putExtra("type", "");
					myIntent.putExtra("houseCode", "");
					myIntent.putExtra("personName", "");
					myIntent.putExtra("state", "");
					myIntent.putExtra("way", "");
					myIntent.putExtra("allFamily", all_family);
					myIntent.putExtra("allMember", all_member);
					myIntent.putExtra("year", year);
					startActivity(myIntent);
				}
			}
		});
		// Called last so the click listener exists before any rows can appear.
		getFPDX();
	}

	private void getFPDX() {
		// Shown before the thread starts; every branch of the handler, including its catch,
		// dismisses it.
		progressDialog = CustomProgressDialog.show(FpdxPoorUserActivity.this, "", "数据获取中,请稍候...", true);
		new Thread() {
			public void run() {

				// The message comes from the handler so it is delivered there; what is 0 on
				// success and 1 if the request throws.
				Message msg = getConditionHandler.obtainMessage();
				try {
					// resMap is written here off the UI thread and read only in the handler after
					// sendMessage hands the result over.
					resMap = familyClient.getFPDXGeneral(Cache.USER_AREA_CODE.get("areaCode").toString());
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
	 * Created with no Looper argument during field setup, so it is bound to the thread that builds
	 * the activity and its handleMessage can touch views.
	 */
	Handler getConditionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// A resCode other than "000" leaves the list as it was, but the dialog is
					// still closed below.
					if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
						if(resMap.get("data")!=null){
							// If data is not a List this cast throws, and the catch below only
							// logs it and closes the dialog.
							dataList = (List<Map<String, Object>>) resMap.get("data");
							adapter = new FpdxGeneralListAdapter(context, dataList);
							listView.setAdapter(adapter);
						}else{
							// A successful response with no data hides the list and shows the
							// empty-state image instead.
							listView.setVisibility(View.GONE);
							nodataIV.setVisibility(View.VISIBLE);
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
