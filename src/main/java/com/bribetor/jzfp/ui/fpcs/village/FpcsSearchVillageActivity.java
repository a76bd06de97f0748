package com.bribetor.jzfp.ui.fpcs.village;

import android.os.Bundle;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

/**
 * 村措施查询（某一措施类别）：标题取 extra "proName"
 */
public class FpcsSearchVillageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTopPanel(R.id.topPanel, StringHelper.convertToString(getIntent().getStringExtra("proName")), 0, 2);
	}
}
