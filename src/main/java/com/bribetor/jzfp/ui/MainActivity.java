/*
 * Main page with three bottom tabs. Each tab's fragment is created once and kept; switching tabs
 * hides the others instead of replacing them, so each tab keeps its state. The login statistics
 * arrive as JSON in extra "main_data" and are parsed into mainData. The static mactivity reference
 * lets other code reach startDialog and dissDialog for the shared progress dialog.
 */
package com.bribetor.jzfp.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bribetor.jzfp.ui.index.NewIndexFragment;
import com.bribetor.jzfp.ui.village.VillageFragment;
import com.bribetor.jzfp.ui.work.WorkIndexFragment;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.Map;

/**
 * 主页面：底部标签栏切换首页、村务、其它
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Set on each onCreate and never cleared here, so it refers to the latest MainActivity
	 * instance.
	 */
	public static MainActivity mactivity;
	/** 登录时带来的统计数据（extra "main_data"） */
	protected Map<String, Object> mainData;
	private TextView[] tabs;
	/** 标签页：首页、村务、其它，首次选中时加入 main_content */
	private Fragment[] fragments;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mactivity = this;
		mainData = JSONUtil.readJsonMapObject(getIntent().getStringExtra("main_data"));
		// Tab views and fragments are matched by index, so both arrays must keep the same order
		// and length.
		tabs = new TextView[]{(TextView) findViewById(R.id.tab_index), (TextView) findViewById(R.id.tab_village),
				(TextView) findViewById(R.id.tab_work)};
		fragments = new Fragment[]{new NewIndexFragment(), new VillageFragment(), new WorkIndexFragment()};
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		showTab(0);
	}

	private void showTab(int index) {
		for (int i = 0; i < tabs.length; i++)
			tabs[i].setSelected(i == index);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				// A fragment is added to main_content only the first time its tab is chosen. For
				// example, going from tab 0 to tab 2 adds and shows fragment 2 and hides fragment
				// 0, while fragment 1, never added, is skipped.
				if (!fragments[i].isAdded())
					transaction.add(R.id.main_content, fragments[i]);
				transaction.show(fragments[i]);
			} else if (fragments[i].isAdded()) {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
		// Running the transaction at once makes isAdded true before the next tap, so choosing the
		// same tab again quickly cannot add the fragment twice.
		getSupportFragmentManager().executePendingTransactions();
	}

	public void startDialog() {
		progressDialog = CustomProgressDialog.show(this, "", "数据加载中,请稍候...", true);
	}

	public void dissDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
