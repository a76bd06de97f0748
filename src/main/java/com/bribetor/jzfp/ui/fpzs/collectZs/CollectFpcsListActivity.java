package com.bribetor.jzfp.ui.fpzs.collectZs;

import android.os.Bundle;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp_yn.R;

/**
 * 户措施采集进度
 */
public class CollectFpcsListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTopPanel(R.id.topPanel, "户措施采集进度", 0, 2);
	}
}
