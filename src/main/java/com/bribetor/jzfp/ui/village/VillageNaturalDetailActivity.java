/*
 * Shows one natural village (villager group) on the basic-info page by reading a group ID and
 * fetching the group's details.
 */
package com.bribetor.jzfp.ui.village;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.Map;

/**
 * 自然村（村民小组）详情：与基本信息同一页面，取 village/group-detail
 */
public class VillageNaturalDetailActivity extends VillageBasicInfoActivity {
	private String groupId;

	@Override
	protected void readExtras() {
		groupId = getIntent().getStringExtra("groupId");
		year = getIntent().getStringExtra("year");
	}

	@Override
	protected String getTitleText() {
		// The title comes from the "groupName" extra and is converted to a string, not fixed text.
		return StringHelper.convertToString(getIntent().getStringExtra("groupName"));
	}

	@Override
	protected Map<String, Object> getData(VillageClient client) throws Exception {
		return client.getVillageNaturalDetail(groupId, year);
	}
}
