package com.bribetor.jzfp.ui.fpcs.village;

import android.os.Bundle;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

/**
 * 绩效评估照片：标题取 extra "title"
 */
public class AssessmentPhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTopPanel(R.id.topPanel, StringHelper.convertToString(getIntent().getStringExtra("title")), 0, 2);
	}
}
