package com.bribetor.jzfp.ui.family;

import android.os.Bundle;
import android.widget.TextView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

/**
 * 认定留档：标题取 extra "titleName"，说明取 "content"
 */
public class FamilyPoorProveActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_poor_prove);
		initTopPanel(R.id.topPanel, StringHelper.convertToString(getIntent().getStringExtra("titleName")), 0, 2);
		((TextView) findViewById(R.id.content_tv)).setText(StringHelper.convertToString(getIntent().getStringExtra("content")));
	}
}
