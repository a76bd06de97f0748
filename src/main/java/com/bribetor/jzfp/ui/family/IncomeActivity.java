/*
 * Shows a household's income as key/value rows through the shared rows screen, fetched by the
 * household's PK_ID and YEAR.
 */
package com.bribetor.jzfp.ui.family;

import com.bribetor.jzfp.model.HouseHoldInfo;

import java.util.Map;

/**
 * 收入情况（extra HouseHoldInfo）
 */
public class IncomeActivity extends FamilyRowsActivity {

	@Override
	protected String getTitleText() {
		return "收入情况";
	}

	@Override
	protected Map<String, Object> loadData() throws Exception {
		HouseHoldInfo houseHoldInfo = (HouseHoldInfo) getIntent().getSerializableExtra("HouseHoldInfo");
		// The HouseHoldInfo extra must be present; a missing one makes the fetch fail and shows
		// the failure toast.
		return familyClient.getFamilyIncome(houseHoldInfo.PK_ID, houseHoldInfo.YEAR);
	}
}
