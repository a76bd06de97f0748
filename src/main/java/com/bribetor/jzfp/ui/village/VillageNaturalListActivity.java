/*
 * Loads all natural villages (villager groups) of one village and year in a single request and
 * shows them in a list. Tapping a group opens VillageNaturalDetailActivity with that group's ID,
 * name and the same year. The click listener and GetNaturalList share the dataList field, and the
 * task replaces it with the server's list.
 */
package com.bribetor.jzfp.ui.village;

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
 * 自然村（村民小组）列表，点击进入小组详情
 */
public class VillageNaturalListActivity extends BaseActivity {
	private String villageId;
	private String year;
	private ListView listView;
	private TextView nodataTV;
	/**
	 * Starts empty and is replaced, not filled, when the response arrives; the click listener
	 * always reads the current field.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_natural_list);
		initTopPanel(R.id.topPanel, "自然村", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		villageId = getIntent().getStringExtra("village_id");
		year = getIntent().getStringExtra("year");
		nodataTV = (TextView) findViewById(R.id.nodata_tv);
		listView = (ListView) findViewById(R.id.natural_lv);
		// Until the task sets an adapter the list has no rows, so a click can only come after
		// dataList holds the loaded list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = dataList.get(position);
				Intent intent = new Intent(context, VillageNaturalDetailActivity.class);
				// Only the group's ID and name are passed on, together with this screen's year.
				intent.putExtra("groupId", StringHelper.convertToString(map.get("groupId")));
				intent.putExtra("groupName", StringHelper.convertToString(map.get("groupName")));
				intent.putExtra("year", year);
				startActivity(intent);
			}
		});
		new GetNaturalList().execute("");
	}

	class GetNaturalList extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The whole list arrives in one response; this screen has no paging.
				resInfo = new VillageClient().getVillageNaturalList(villageId, year);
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
					// The response list becomes dataList itself, and a new SimpleAdapter bound to
					// it shows groupName, householdNum and personNum.
					dataList = (List<Map<String, Object>>) resInfo.get("data");
					listView.setAdapter(new SimpleAdapter(context, dataList, R.layout.village_natural_list_item,
							new String[]{"groupName", "householdNum", "personNum"},
							new int[]{R.id.group_name, R.id.household_num, R.id.person_num}));
					nodataTV.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					// When the call returned normally the server's resMsg is shown; otherwise the
					// exception message is shown, with a default when it is blank.
					if (result)
						msg = StringHelper.convertToString(resInfo.get("resMsg"));
					showToast(StringHelper.isBlank(msg) ? "数据获取失败！" : msg);
					// After a failure the empty-data notice is shown, since no rows exist.
					nodataTV.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// In finally, so the dialog closes even if the data has an unexpected shape and
				// the cast throws.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}
}
