/*
 * Settings screen with four rows. Three of them open the change-password, GPRSActivity and
 * feedback screens, and the fourth opens the share dialog through SharedUtil.
 */
package com.bribetor.jzfp.ui.sys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.input.OpinionFeedbackActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.SharedUtil;
import com.bribetor.jzfp_yn.R;

/**
 * 设置：修改密码、我的福利、意见反馈、分享
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initTopPanel(R.id.topPanel, "设置", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// Each row view in the layout gets its own click listener; the tapped row decides which
		// screen starts.
		findViewById(R.id.change_pwd_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, ChangePasswordActivity.class));
			}
		});
		findViewById(R.id.my_benefit_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, GPRSActivity.class));
			}
		});
		findViewById(R.id.feedback_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, OpinionFeedbackActivity.class));
			}
		});
		findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing shows a dialog on this activity instead of starting another screen.
				SharedUtil.showShare(activity);
			}
		});
	}
}
