package com.bribetor.jzfp.ui.household;

import android.os.Bundle;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp_yn.R;

/**
 * 贫困户地理位置（extra longitude、latitude、mFamilyId、mLocation）
 */
public class MapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTopPanel(R.id.topPanel, "地理位置", 0, 2);
	}
}
