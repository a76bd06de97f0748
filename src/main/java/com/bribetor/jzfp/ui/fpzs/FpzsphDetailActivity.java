package com.bribetor.jzfp.ui.fpzs;

import android.os.Bundle;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp_yn.R;

/**
 * 地区精准指数详情（标题为所选地区名称）
 */
public class FpzsphDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTopPanel(R.id.topPanel, getIntent().getStringExtra("areaName"), 0, 2);
	}
}
