package com.bribetor.jzfp.ui.household;

import android.os.Bundle;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp_yn.R;

/**
 * 贫困户基本信息（extra HouseHoldInfo）
 */
public class HouseholdInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTopPanel(R.id.topPanel, "基本信息", 0, 2);
	}
}
