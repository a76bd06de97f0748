package com.bribetor.jzfp.ui.video;

import android.os.Bundle;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp_yn.R;

/**
 * 视频播放（extras news_url、title、vedio_content、vedio_title）
 */
public class VideoPlayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTopPanel(R.id.topPanel, getIntent().getStringExtra("title"), 0, 2);
	}
}
