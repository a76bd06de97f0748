/*
 * Menu screen with six tiles, each opening a separate activity. Every click logs an analytics
 * event through UmengUtil, looks up a permission code with getRightInfo, and either starts the
 * target activity or shows the message returned with the denied right. The appraisal tile is
 * visible only for org types 0 and 1 from Cache.USER_ORG_TYPE, and the progress tile opens nothing
 * for org type "4" even when the right is granted.
 */
package com.bribetor.jzfp.ui.analysis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcx.FpcxSplashActivity;
import com.bribetor.jzfp.ui.fpdx.dxjg.DxjgProgressListActivity;
import com.bribetor.jzfp.ui.fpzs.FpzsRankListActivity;
import com.bribetor.jzfp.ui.fpzs.JgzlzsIndexListActivity;
import com.bribetor.jzfp.ui.fpzs.collectZs.CollectIndexActivity;
import com.bribetor.jzfp.ui.jxkh.JxkhListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.UmengUtil;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 精准管理主页
 */
public class JzzsMainActivity extends BaseActivity {

	/**
	 * Held for the analytics calls made inside the click listeners.
	 */
	private Activity activity;
	private LinearLayout content;
	private TextView jgjdTitleTV,jgjdTV;
	private LinearLayout collectLayout;
	private LinearLayout jgzlzsLayout;
	private LinearLayout jgjdphLL;
	/**
	 * Org type parsed from the cache in initViews; it decides whether the appraisal tile is shown.
	 */
	private int level;
	private String score;
	private String year, countyCode;
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zs_splash);
		activity = this;
		score = this.getIntent().getStringExtra("score");
		initTopPanel(R.id.topPanel, "精准管理", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		initViews();
	}

	private void initViews() {
		TextView areaName = (TextView) this.findViewById(R.id.areaName);
		// Area name comes from the cached user area map; convertToString guards the lookup result
		// for the TextView.
		areaName.setText(StringHelper.convertToString(Cache.USER_AREA_CODE
				.get("areaName")));

		LinearLayout csjzzsLayout = (LinearLayout) this
				.findViewById(R.id.csjzzs_layout);
		csjzzsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengUtil.umengMobclickAgent(activity, "index_zlzs_hcsjzzs");
				// Each tile checks its own permission code; the RightInfo supplies both the
				// decision and the message shown on denial.
				RightInfo rightInfo = getRightInfo("160202");
				if (rightInfo.isHasRight()) {
					Intent intent = new Intent(JzzsMainActivity.this,
							FpzsRankListActivity.class);
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});

		LinearLayout fpcxLayout = (LinearLayout) findViewById(R.id.fpcx_layout);
		fpcxLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				UmengUtil.umengMobclickAgent(activity, "index_zlzs_fpcx");
				RightInfo rightInfo = getRightInfo("160201");
				if (rightInfo.isHasRight()) {
					Intent intent = new Intent(JzzsMainActivity.this,
							FpcxSplashActivity.class);
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});

		collectLayout = (LinearLayout) findViewById(R.id.cjjd_layout);
		collectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				UmengUtil.umengMobclickAgent(activity, "index_zlzs_cjjd");
				RightInfo rightInfo = getRightInfo("160206");
				if (rightInfo.isHasRight()) {
					Intent intent = new Intent(JzzsMainActivity.this,
							CollectIndexActivity.class);
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});

		LinearLayout jxkh = (LinearLayout) findViewById(R.id.jxkh_layout);
		// USER_ORG_TYPE must hold an integer string here; Integer.parseInt throws
		// NumberFormatException otherwise.
		level = Integer.parseInt(Cache.USER_ORG_TYPE);
		if (level == 0 || level == 1) {
			jxkh.setVisibility(View.VISIBLE);
		} else {
			jxkh.setVisibility(View.GONE);
		}
		// The listener is attached even when the tile is hidden; a view with GONE visibility
		// receives no clicks.
		jxkh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				UmengUtil.umengMobclickAgent(activity, "index_zlzs_jxkh");
				RightInfo rightInfo = getRightInfo("16020202");
				if (rightInfo.isHasRight()) {
					Intent intent = new Intent(JzzsMainActivity.this,
							JxkhListActivity.class);
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});

		jgzlzsLayout = (LinearLayout) findViewById(R.id.jgzlzs_layout);
		jgjdphLL = (LinearLayout) findViewById(R.id.jgjdph_layout);
		jgzlzsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				UmengUtil.umengMobclickAgent(activity, "index_zlzs_dxjgzl");
				RightInfo rightInfo = getRightInfo("1602030402");
				if (rightInfo.isHasRight()) {
					Intent intent = new Intent(JzzsMainActivity.this,
							JgzlzsIndexListActivity.class);
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});
		jgjdphLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				UmengUtil.umengMobclickAgent(activity, "index_zlzs_dxjgjd");
				RightInfo rightInfo = getRightInfo("1602030401");
				// With the right granted and org type "4", the click only logs the analytics event
				// and neither navigates nor shows a toast.
				if (rightInfo.isHasRight()) {
					// org type "4" does not open the progress list
					if(!Cache.USER_ORG_TYPE.equals("4")){
						Intent intent = new Intent(JzzsMainActivity.this,
								DxjgProgressListActivity.class);
						startActivity(intent);
					}
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});

	}

}
