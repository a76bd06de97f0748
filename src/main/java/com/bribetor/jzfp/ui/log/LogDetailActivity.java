package com.bribetor.jzfp.ui.log;

import android.os.Bundle;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp_yn.R;

/**
 * 日志详情（由走访记录的行打开，Bundle "map" 为该行）
 */
public class LogDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTopPanel(R.id.topPanel, "日志详情", 0, 2);
	}
}
