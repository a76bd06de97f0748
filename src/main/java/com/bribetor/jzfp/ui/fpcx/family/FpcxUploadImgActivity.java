package com.bribetor.jzfp.ui.fpcx.family;

import android.os.Bundle;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp_yn.R;

/**
 * 上传 3342 照片（extra houseId）
 */
public class FpcxUploadImgActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTopPanel(R.id.topPanel, "上传照片", 0, 2);
	}
}
