/*
 * Shows a village's help units and help groups as two lists behind a two-tab header, loading both
 * from VillageClient in a background task. onCreate reads villageId and year from the intent, init
 * wires the tabs, and onStart starts GetVillageWorkList whenever either list is still empty.
 * onPostExecute stores helpUnitList and helpGroupList, binds one adapter per ListView and sets the
 * no-data image. The tab handlers and onPostExecute share unitDataList and groupDataList, and each
 * picks the list that decides the no-data image from which ListView is visible.
 */
package com.bribetor.jzfp.ui.village;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.VillageWorkListListAdapter;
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

public class VillageWorkListActivity extends BaseActivity {

	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the main thread;
	 * the code reads resCode, resMsg and data from it.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private ListView listViewL;
	private ListView listViewR;
	private VillageWorkListListAdapter adapter;
	private String villageId;
	private String year;

	private VillageClient client = null;
	private TextView tabLeftTV;
	private TextView tabRightTV;
	private View tabLeftLine;
	private View tabRightLine;
	/**
	 * Backs the right tab; onPostExecute replaces the whole list and may set it to null if the
	 * response lacks helpGroupList, which is why every reader checks for null.
	 */
	List<Map<String, Object>> groupDataList = new ArrayList<Map<String, Object>>();
	/**
	 * Backs the left tab; replaced like groupDataList, from helpUnitList.
	 */
	List<Map<String, Object>> unitDataList = new ArrayList<Map<String, Object>>();
	private ImageView nodataIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_village_work_list);
		initTopPanel(R.id.topPanel, R.string.village_work_list, Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// If an extra is absent, villageId or year stays null and is passed as is to
		// getVillageWorkList.
		if (this.getIntent() != null) {
			villageId = getIntent().getStringExtra("villageId");
			year = getIntent().getStringExtra("year");
		}
		init();
	}

	public void init() {
		listViewL = (ListView) findViewById(R.id.left_lv);
		listViewR = (ListView) findViewById(R.id.right_lv);
		tabLeftTV = (TextView) findViewById(R.id.tab_left_tv);
		tabRightTV = (TextView) findViewById(R.id.tab_right_tv);
		tabLeftLine = findViewById(R.id.tab_left_line);
		tabRightLine = findViewById(R.id.tab_right_line);
		nodataIV = (ImageView) findViewById(R.id.nodata_iv);
		// Left tab highlights itself, shows the unit list and bases the no-data image on
		// unitDataList, because the left ListView shows units.
		tabLeftTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabLeftTV.setTextColor(getResources().getColor(
						R.color.common_blue));
				tabRightTV.setTextColor(getResources().getColor(
						R.color.font_size_grag));
				tabLeftLine.setBackgroundColor(getResources().getColor(
						R.color.common_blue));
				tabRightLine.setBackgroundColor(getResources().getColor(
						R.color.white));
				listViewL.setVisibility(View.VISIBLE);
				listViewR.setVisibility(View.GONE);
				if (unitDataList != null && unitDataList.size() != 0) {
					nodataIV.setVisibility(View.GONE);
				} else {
					nodataIV.setVisibility(View.VISIBLE);
				}
			}
		});
		// Right tab mirrors the left one, but for the group list and groupDataList.
		tabRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabLeftTV.setTextColor(getResources().getColor(
						R.color.font_size_grag));
				tabRightTV.setTextColor(getResources().getColor(
						R.color.common_blue));
				tabLeftLine.setBackgroundColor(getResources().getColor(
						R.color.white));
				tabRightLine.setBackgroundColor(getResources().getColor(
						R.color.common_blue));
				listViewL.setVisibility(View.GONE);
				listViewR.setVisibility(View.VISIBLE);
				if (groupDataList != null && groupDataList.size() != 0) {
					nodataIV.setVisibility(View.GONE);
				} else {
					nodataIV.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void onStart() {
		// A load with 3 units and 0 groups leaves groupDataList empty, so every later onStart
		// fetches again until both lists have entries.
		if (unitDataList == null || unitDataList.size() == 0
				|| groupDataList == null || groupDataList.size() == 0) {
			// The argument is never read by doInBackground.
			new GetVillageWorkList().execute("");
		}
		super.onStart();
	}

	class GetVillageWorkList extends AsyncTask<String, Integer, Boolean> {

		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Any earlier dialog is dismissed before the field is replaced, so it is not left on
			// screen.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new VillageClient();
			try {
				resInfo = client.getVillageWorkList(villageId, year);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// Kept for onPostExecute, which falls back to a fixed text when this is blank.
				this.msg = e.getMessage();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// Only resCode "000" counts as success; any other code goes to the resMsg
					// branch, and if that is absent too, nothing on screen changes.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						// Unchecked casts: a value of another type throws here, the catch below
						// swallows it, and finally still dismisses the dialog.
						Map<String, Object> resultData = (Map<String, Object>) resInfo
								.get("data");
						unitDataList = (List<Map<String, Object>>) resultData
								.get("helpUnitList");
						groupDataList = (List<Map<String, Object>>) resultData
								.get("helpGroupList");
						// Each adapter gets its own list and a side tag, "left" for units and
						// "right" for groups.
						VillageWorkListListAdapter adapterL = new VillageWorkListListAdapter(
								context, unitDataList, "left");
						listViewL.setAdapter(adapterL);
						VillageWorkListListAdapter adapterR = new VillageWorkListListAdapter(
								context, groupDataList, "right");
						listViewR.setAdapter(adapterR);
						// The image follows the list of the tab on show, as the tab handlers do.
						List<Map<String, Object>> shown = listViewR.getVisibility() == View.VISIBLE ? groupDataList : unitDataList;
						if (shown != null && shown.size() != 0) {
							nodataIV.setVisibility(View.GONE);
						} else {
							nodataIV.setVisibility(View.VISIBLE);
						}
					} else if (resInfo != null && null != resInfo.get("resMsg")
							&& null != resInfo.get("resMsg")) {
						// Hides both lists and shows the image; a later tab click makes its list
						// visible again.
						showToast(resInfo.get("resMsg").toString());
						nodataIV.setVisibility(View.VISIBLE);
						listViewL.setVisibility(View.GONE);
						listViewR.setVisibility(View.GONE);
					}
				} else {
					// A failed request toasts the exception message, or the fixed text when that
					// is blank.
					if (StringHelper.isBlank(this.msg)) {
						this.msg = "数据获取失败！";
						showToast(msg);
					} else {
						showToast(this.msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including parse failures, so the dialog opened in
				// onPreExecute never stays open after the task ends.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

}
