/*
 * Loads the work-team members for a village and year in one request and lists them with
 * VillageWorkListListAdapter. GetNewWorkList fetches through VillageClient. onPostExecute takes
 * helpGroupList from the response's data map, then sets the adapter and the empty-data notice.
 */
package com.bribetor.jzfp.ui.village;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

/**
 * 驻村工作队：队员列表（village/work-team-new 的 helpGroupList）
 */
public class VillageNewWorkListActivity extends BaseActivity {
	private String villageId;
	private String year;
	private ListView listView;
	private TextView nodataTV;
	private List<Map<String, Object>> groupDataList = new ArrayList<Map<String, Object>>();
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_village_new_work_list);
		initTopPanel(R.id.topPanel, "驻村工作队", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// This screen reads the "villageId" key, while the natural-village list reads
		// "village_id".
		villageId = getIntent().getStringExtra("villageId");
		year = getIntent().getStringExtra("year");
		listView = (ListView) findViewById(R.id.group_lv);
		nodataTV = (TextView) findViewById(R.id.nodata_tv);
		new GetNewWorkList().execute("");
	}

	class GetNewWorkList extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				resInfo = new VillageClient().getVillageNewWorkList(villageId, year);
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
					// The members are nested: data is a map, and its helpGroupList entry is the
					// list that is shown.
					groupDataList = (List<Map<String, Object>>) ((Map<String, Object>) resInfo.get("data")).get("helpGroupList");
					// A new adapter is set on each successful load, bound to the list taken from
					// the response.
					listView.setAdapter(new VillageWorkListListAdapter(context, groupDataList, "right"));
					// The empty-data notice is shown only when the list came back empty.
					nodataTV.setVisibility(groupDataList.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					// The toast shows resMsg when the call returned normally and the exception
					// message when it threw, with a default for blank text.
					if (result)
						msg = StringHelper.convertToString(resInfo.get("resMsg"));
					showToast(StringHelper.isBlank(msg) ? "数据获取失败！" : msg);
					nodataTV.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}
}
