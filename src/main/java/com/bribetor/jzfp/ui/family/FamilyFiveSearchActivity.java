/*
 * Shows the five-checks results for a family as key/value rows via the shared rows screen, keyed
 * by the familyId and familyYear extras.
 */
package com.bribetor.jzfp.ui.family;

import java.util.Map;

/**
 * 五查五看（extra familyId、familyYear）
 */
public class FamilyFiveSearchActivity extends FamilyRowsActivity {

	@Override
	protected String getTitleText() {
		return "五查五看";
	}

	@Override
	protected Map<String, Object> loadData() throws Exception {
		return familyClient.getFamilyFiveSearch(getIntent().getStringExtra("familyId"), getIntent().getStringExtra("familyYear"));
	}
}
