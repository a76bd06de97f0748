/*
 * Menu of four rows, each opening HelpActivity with a "type" extra from 1 to 4, which HelpActivity
 * maps to a title and a help page.
 */
package com.bribetor.jzfp.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp_yn.R;

public class HelpIndexActivity extends BaseActivity {

	private LinearLayout indexLL;
	private LinearLayout searchLL;
	private LinearLayout analysisLL;
	private LinearLayout otherLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_index);
		// The click listeners build their intents from activity, so it must be set before
		// initView.
		activity = this;
		initView();
	}

	private void initView() {
		initTopPanel(R.id.topPanel, "操作手册", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);

		// Rows map to types as index 1, search 2, analysis 3 and other 4; these numbers must match
		// the branches in HelpActivity.
		indexLL = (LinearLayout) findViewById(R.id.index_layout);
		searchLL = (LinearLayout) findViewById(R.id.search_layout);
		analysisLL = (LinearLayout) findViewById(R.id.analysis_layout);
		otherLL = (LinearLayout) findViewById(R.id.other_layout);

		indexLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inherited intent field is overwritten on each click.
				intent = new Intent(activity, HelpActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});

		searchLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(activity, HelpActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});

		analysisLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(activity, HelpActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		});

		otherLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(activity, HelpActivity.class);
				intent.putExtra("type", 4);
				startActivity(intent);
			}
		});
	}

}
