/*
 * Builds a collection progress table for every child area of the user's area. AsyGetList reads the
 * child list from the local AreaCodeService and requests each area's collection indexes in turn.
 * It formats the fields chosen by getBlock into one text line per area. onPostExecute shows the
 * lines through a SimpleAdapter, or a toast if any request failed. Subclasses change the block and
 * the title through getBlock and getTitleText.
 */
package com.bribetor.jzfp.ui.fpzs.collectZs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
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
 * 外出务工采集进度：本辖区每个下级地区（区划表）该采集块的总数、已采集与进度，取自 CollectIndexActivity 的采集进度接口
 */
public class CollectWcwkListActivity extends BaseActivity {
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/** 采集块：接口返回的 wcwkzs、wcwkdb、wcwkzb */
	protected String getBlock() {
		// The result is prefixed to zs, db and zb to pick the fields, so "bfzrr" reads bfzrrzs,
		// bfzrrdb and bfzrrzb.
		return "wcwk";
	}

	protected String getTitleText() {
		return "外出务工采集进度";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_list_activity);
		// Read through the hook here, so a subclass's override sets the title.
		initTopPanel(R.id.topPanel, getTitleText(), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		((TextView) findViewById(R.id.head_tv)).setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
		new AsyGetList().execute(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
	}

	private class AsyGetList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				SysClient sysClient = new SysClient();
				String block = getBlock();
				// Makes one request per child area, one after another on this background thread.
				for (AreaCode area : new AreaCodeService(context).findTownList(params[0])) {
					resMap = sysClient.getCollectIndexList(area.getAreaCode());
					// The first failing area ends the loop; rows already built stay in dataList
					// but are never shown, because onPostExecute returns before setting the
					// adapter.
					if (!"000".equals(resMap.get("resCode"))) {
						return "001";
					}
					Map<String, Object> data = (Map<String, Object>) resMap.get("data");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("areaName", area.getAreaName());
					// With zs 40, db 30 and zb 75, the line reads "总数 40，已采集 30，进度 75%".
					map.put("info", "总数 " + StringHelper.convertToString(data.get(block + "zs")) + "，已采集 "
							+ StringHelper.convertToString(data.get(block + "db")) + "，进度 " + StringHelper.convertToString(data.get(block + "zb")) + "%");
					dataList.add(map);
				}
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing resMap makes onPostExecute show the generic failure text instead of an
				// earlier area's resMsg.
				resMap = null;
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (!result.equals("000")) {
				showToast(resMap == null ? "获取数据失败!" : StringHelper.convertToString(resMap.get("resMsg")));
				return;
			}
			findViewById(R.id.empty_tv).setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
			((ListView) findViewById(R.id.listView)).setAdapter(new SimpleAdapter(context, dataList, R.layout.house_hold_row_style_5,
					new String[] { "areaName", "info" }, new int[] { R.id.row_name, R.id.row_info }));
		}
	}
}
