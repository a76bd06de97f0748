/*
 * Drills down the areas under an area for one help measure, showing how many families and measures
 * each sub-area has. Tapping an area code ending in "000" opens this screen again for it. Any
 * other code opens the family list for that area. itemCode, itemName and pkzt travel down every
 * level.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 措施的下级区域分布（extra areaCode、itemCode、itemName、pkzt）：点击区域进入下一级，到村进入贫困户列表
 */
public class FpcsAreaActivity extends BaseActivity {
	/**
	 * Used for the single sub-area query made on create.
	 */
	private FamilyClient familyClient = new FamilyClient();
	/**
	 * Replaced by the server list after each successful load.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private String areaCode;
	private String itemCode;
	private String itemName;
	/**
	 * Passed unchanged to the query and to each next screen.
	 */
	private String pkzt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_list_activity);
		areaCode = getIntent().getStringExtra("areaCode");
		itemCode = getIntent().getStringExtra("itemCode");
		itemName = getIntent().getStringExtra("itemName");
		pkzt = getIntent().getStringExtra("pkzt");
		initTopPanel(R.id.topPanel, StringHelper.convertToString(itemName), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// The shared layout's header line is not used here.
		findViewById(R.id.head_tv).setVisibility(View.GONE);
		ListView listView = (ListView) findViewById(R.id.listView);
		// The listener is set before data arrives; the adapter is only attached in onPostExecute.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items are the maps from the server list, and a null item is ignored.
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				if (map == null) {
					return;
				}
				String code = StringHelper.convertToString(map.get("areaCode"));
				Intent intent;
				// A code ending in "000" opens another level of this screen; for example,
				// "530100000" opens this screen again, while "530101001" opens the family list.
				if (code.endsWith("000")) {
					intent = new Intent(context, FpcsAreaActivity.class);
					intent.putExtra("areaCode", code);
					intent.putExtra("itemCode", itemCode);
					intent.putExtra("itemName", itemName);
				} else {
					// The family list gets the measure as proId and proName, with "from" set to
					// "1".
					intent = new Intent(context, FpcsFamilyListActivity.class);
					intent.putExtra("areaCode", code);
					intent.putExtra("areaName", StringHelper.convertToString(map.get("areaName")));
					intent.putExtra("proId", itemCode);
					intent.putExtra("proName", itemName);
					intent.putExtra("from", "1");
				}
				// pkzt is forwarded in both branches so each level filters alike.
				intent.putExtra("pkzt", pkzt);
				startActivity(intent);
			}
		});
		// Loads once per screen; going back to this level shows the data from its first load.
		new AsyGetList().execute();
	}

	/**
	 * Fetches the sub-area list for areaCode, itemCode and pkzt, then builds the rows.
	 */
	private class AsyGetList extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			try {
				// Any exception becomes null, which shows a failure toast and leaves the list
				// empty.
				return familyClient.GetFpcsSpeAreaData(areaCode, itemCode, pkzt);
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
			if (!"000".equals(res.get("resCode"))) {
				showToast(StringHelper.convertToString(res.get("resMsg")));
				return;
			}
			// data must be a list of maps; each map gets an extra "info" entry for the second
			// column.
			dataList = (List<Map<String, Object>>) res.get("data");
			// For example, familyNum 12 and measureNum 30 give the text "帮扶 12 户，措施 30 条".
			for (Map<String, Object> map : dataList) {
				map.put("info", "帮扶 " + StringHelper.convertToString(map.get("familyNum")) + " 户，措施 "
						+ StringHelper.convertToString(map.get("measureNum")) + " 条");
			}
			// An empty list shows the empty label; a new SimpleAdapter then shows areaName and
			// info in each row.
			findViewById(R.id.empty_tv).setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
			((ListView) findViewById(R.id.listView)).setAdapter(new SimpleAdapter(context, dataList, R.layout.house_hold_row_style_5,
					new String[] { "areaName", "info" }, new int[] { R.id.row_name, R.id.row_info }));
		}
	}
}
