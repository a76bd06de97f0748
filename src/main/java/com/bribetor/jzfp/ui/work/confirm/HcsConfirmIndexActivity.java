/*
 * Reuses the paged household list to show households awaiting verification in the user's area. It
 * overrides the data call, the page size and the adapter, and sets its own title.
 * HouseholdListActivity still drives loading and refresh, and calls these overrides for each page.
 */
package com.bribetor.jzfp.ui.work.confirm;

import android.os.Bundle;

import com.bribetor.jzfp.adapter.MeasureConfirmAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * 我的核查：用户所在区域待核查的贫困户（全部核查状态），每页 20 条，下拉刷新；
 * 同 HouseholdListActivity，以 FamilyClient.getConfirmList 查询、MeasureConfirmAdapter 显示
 */
public class HcsConfirmIndexActivity extends HouseholdListActivity {
	/** FamilyClient.getConfirmList 固定每页 20 条 */
	private static final int CONFIRM_PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so this title replaces anything the parent set.
		initTopPanel(R.id.topPanel, "我的核查", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
	}

	@Override
	protected Map<String, Object> getListData(int pageNo) throws Exception {
		// The area comes from Cache.USER_AREA_CODE's areaCode; the two filters are empty strings,
		// and the page number is sent as text.
		return new FamilyClient().getConfirmList(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")), "", "",
				String.valueOf(pageNo));
	}

	@Override
	protected int getPageSize() {
		return CONFIRM_PAGE_SIZE;
	}

	@Override
	protected android.widget.BaseAdapter getListAdapter(List<Map<String, Object>> list, PullToRefreshListView listView) {
		// The adapter gets the list view and the activity as well as the rows.
		MeasureConfirmAdapter listAdapter = new MeasureConfirmAdapter(activity, list);
		listAdapter.setListView(listView);
		listAdapter.setActivity(activity);
		return listAdapter;
	}
}
