/*
 * Shows a village's development status on the basic-info page by overriding the extra keys, the
 * title and the data call.
 */
package com.bribetor.jzfp.ui.village;

import com.bribetor.jzfp.client.village.VillageClient;

import java.util.Map;

/**
 * 村发展情况（小康进度）：与基本信息同一页面，取 village/current
 */
public class DevStatusActivity extends VillageBasicInfoActivity {

	@Override
	protected void readExtras() {
		// Reads the "village_id" extra key, not the "villageId" key used by the parent class.
		villageId = getIntent().getStringExtra("village_id");
		year = getIntent().getStringExtra("year");
	}

	@Override
	protected String getTitleText() {
		return "发展情况";
	}

	@Override
	protected Map<String, Object> getData(VillageClient client) throws Exception {
		return client.getVillageSDevStatus(villageId, year);
	}
}
