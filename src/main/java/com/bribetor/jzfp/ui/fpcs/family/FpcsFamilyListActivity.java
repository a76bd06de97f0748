package com.bribetor.jzfp.ui.fpcs.family;

import android.os.Bundle;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

/**
 * 措施贫困户列表（extra areaCode、areaName、proId、proName、pkzt、from），标题为措施名称
 */
public class FpcsFamilyListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTopPanel(R.id.topPanel, StringHelper.convertToString(getIntent().getStringExtra("proName")), 0, 2);
	}
}
