/*
 * Shows the household list filtered by one aid measure, titled with that measure's name, by
 * renaming the query keys the parent asks for.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.os.Bundle;

import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

/**
 * 措施贫困户列表（extra areaCode、areaName、proId、proName、pkzt、from），标题为措施名称：
 * 同 HouseholdListActivity，以 proId 为措施、pkzt 为贫困状态查询
 */
public class FpcsFamilyListActivity extends HouseholdListActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initTopPanel(R.id.topPanel, StringHelper.convertToString(getIntent().getStringExtra("proName")), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
	}

	@Override
	protected String getQuery(String key) {
		// Maps the parent's key names onto this screen's extras: fpMeasureId reads proId, state
		// reads pkzt, and any other key passes through unchanged.
		return super.getQuery("fpMeasureId".equals(key) ? "proId" : "state".equals(key) ? "pkzt" : key);
	}
}
