/*
 * Shows a fixed grid of ten key village work items and opens CountryTenWorkDetailActivity for the
 * tapped one. onCreate reads the village code and year from the launching intent, then initLayout
 * fills dataList and hands it to the grid adapter. ItemClickListener reads the same dataList by
 * click position, so list order and grid position must stay aligned. The village code and year are
 * passed through unchanged, together with the item name and a 1-based work number.
 */
package com.bribetor.jzfp.ui.county;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribetor.jzfp.adapter.FpcsGridViewAdapter;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryTenWorkActivity extends BaseActivity {
	private GridView gridView;
	private FpcsGridViewAdapter fpcsGridViewAdapter;
	/**
	 * Serves both as the adapter's data and as the lookup table for clicks, so index i is grid
	 * position i.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private String mYear;
	private String countryXbm;// 村编码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fpcs_village_work_imp_index);
		super.onCreate(savedInstanceState);
		activity = this;

		if (getIntent() != null) {
			// getStringExtra returns null for a missing extra, and that null is forwarded as-is to
			// the detail screen.
			countryXbm = getIntent().getStringExtra("countryXbm");
			mYear = getIntent().getStringExtra("year");
		}
		// Calls loadCache only when Cache.USER_ID is null or empty, so an already populated cache
		// is left untouched.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}

		initLayout();

	}

	private void initLayout() {
		initTopPanel(R.id.topPanel, "十项重点工作", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);

		gridView = (GridView) this.findViewById(R.id.gridview);

		// Builds exactly ten entries in display order, and each id is "0" + i, giving "00" through
		// "09".
		for (int i = 0; i < 10; i++) {
			if (i == 0) {
				addList(dataList, "0" + i, "村级道路畅通", R.drawable.ccs_cjdltc);
			} else if (i == 1) {
				addList(dataList, "0" + i, "饮水安全", R.drawable.ccs_ysaq);
			} else if (i == 2) {
				addList(dataList, "0" + i, "农村电力保障", R.drawable.ccs_ncdlbz);
			} else if (i == 3) {
				addList(dataList, "0" + i, "危房改造", R.drawable.ccs_ncwfgz);
			} else if (i == 4) {
				addList(dataList, "0" + i, "特色产业增收", R.drawable.ccs_tsncpzs);
			} else if (i == 5) {
				addList(dataList, "0" + i, "乡村旅游", R.drawable.ccs_xclyfp);
			} else if (i == 6) {
				addList(dataList, "0" + i, "教育", R.drawable.ccs_qtxx);
			} else if (i == 7) {
				addList(dataList, "0" + i, "卫生和计划生育", R.drawable.ccs_wshjhsy);
			} else if (i == 8) {
				addList(dataList, "0" + i, "文化建设", R.drawable.ccs_whjs);
			} else if (i == 9) {
				addList(dataList, "0" + i, "贫困村信息化", R.drawable.ccs_pkcxxh);
			}
		}
		fpcsGridViewAdapter = new FpcsGridViewAdapter(this.context, dataList);
		gridView.setAdapter(fpcsGridViewAdapter);
		gridView.setOnItemClickListener(new CountryTenWorkActivity.ItemClickListener());

	}

	/**
	 * Wraps one grid item in a map under the keys PK_PROJECT_ID, PROJECT_NAME, ICON_ID and STATUS
	 * (always "1"), then appends it to the given list.
	 */
	private void addList(List<Map<String, Object>> dataList, String id,
			String name, int imgResId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("PK_PROJECT_ID", id);
		map.put("PROJECT_NAME", name);
		map.put("ICON_ID", imgResId);
		map.put("STATUS", "1");
		if (dataList != null) {
			dataList.add(map);
		} else {
			dataList = new ArrayList<Map<String, Object>>();
			dataList.add(map);
		}
	}

	// 网格项点击事件响应
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> arg0,// The AdapterView where
													// the click happened
				View arg1,// The view within the AdapterView that was clicked
				int position, long id) {// The position of the view in the
										// adapter

			Map<String, Object> itemMap = dataList
					.get(position);
			// The detail screen receives the item name as its title and the work number it queries
			// by.
			Intent i = new Intent(context,
					CountryTenWorkDetailActivity.class);
			i.putExtra("countryXbm", countryXbm);
			i.putExtra("work_name",
					StringHelper.convertToString(itemMap.get("PROJECT_NAME")));
			// The work number is position + 1, not PK_PROJECT_ID. For example, the first tile
			// (position 0, id "00") sends "1", and the last tile (position 9, id "09") sends "10".
			i.putExtra("work_No", "" + (position + 1));
			i.putExtra("year", mYear);
			startActivity(i);

		}
	}
}
