/*
 * Builds the "other" work menu: onCreateView inflates work_index, and init wires eight rows, each
 * opening a screen. Six rows first ask getRightInfo about a right code, then either start the
 * activity or toast the returned message; the help and notice rows open with no check. Five rows
 * record an event through UmengUtil before any check. init is called only after contentView holds
 * the inflated layout.
 */
package com.bribetor.jzfp.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.ui.fpdx.FpdxNearActivity;
import com.bribetor.jzfp.ui.fpdx.shake.ShakeToSignActivity;
import com.bribetor.jzfp.ui.fpzs.collectZs.CollectIndexActivity;
import com.bribetor.jzfp.ui.log.LogAllActivity;
import com.bribetor.jzfp.ui.notice.NoticeListActivity;
import com.bribetor.jzfp.ui.work.confirm.HcsConfirmIndexActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.UmengUtil;
import com.bribetor.jzfp_yn.R;

public class WorkIndexFragment extends BaseFragment {
	private LinearLayout confirmLayout;
	private LinearLayout near_from_me_layout;
	private LinearLayout shake_layout;
	private LinearLayout walkaround_layout;
	private LinearLayout noticeLL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view returned by super is replaced on the next line; only the inflated work_index
		// layout is returned.
		contentView = super
				.onCreateView(inflater, container, savedInstanceState);
		contentView = inflater.inflate(R.layout.work_index, container, false);
		init();
		return contentView;
	}

	@Override
	public void afterSetContentView() {
		initTopPanel(R.id.topPanel, "其它", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_NOMAL);

	}

	private void init() {
		// loadCache is called when Cache.USER_ID is null or empty, before any click handler runs a
		// right check.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		// 我的核查
		confirmLayout = (LinearLayout) findViewById(R.id.confirm_layout);
		confirmLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right is looked up once per click and the same RightInfo gives the message
				// on refusal.
				RightInfo rightInfo = getRightInfo("16040101");
				if (rightInfo.isHasRight()) {
					Intent intent = new Intent(getActivity(),
							HcsConfirmIndexActivity.class);
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});
		// 附近的我
		near_from_me_layout = (LinearLayout) findViewById(R.id.near_from_me_layout);
		near_from_me_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On refusal getRightInfo is called a second time, only to read the message.
				if (getRightInfo("16020301").isHasRight()) {
					Intent intent = new Intent(getActivity(),
							FpdxNearActivity.class);
					startActivity(intent);
				} else {
					showToast(getRightInfo("16020301").getMsg());
				}
			}
		});

		// 摇一摇签到
		shake_layout = (LinearLayout) findViewById(R.id.shake_layout);
		shake_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getRightInfo("16020302").isHasRight()) {

					Intent intent = new Intent(getActivity(),
							ShakeToSignActivity.class);
					startActivity(intent);
				} else {
					showToast(getRightInfo("16020302").getMsg());
				}
			}
		});
		// 走访记录
		walkaround_layout = (LinearLayout) findViewById(R.id.walkaround_layout);
		walkaround_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event is recorded before the right check, so refused clicks are counted as
				// well.
				UmengUtil.umengMobclickAgent(getActivity(), "other_zfjl");
				RightInfo rightInfo = getRightInfo("16020303");
				if (rightInfo.isHasRight()) {
					Intent intent = new Intent(getActivity(),
							LogAllActivity.class);
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});

		// 信息采集
		walkaround_layout = (LinearLayout) findViewById(R.id.collect_layout);
		walkaround_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtil.umengMobclickAgent(getActivity(), "other_cjjd");
				RightInfo rightInfo = getRightInfo("160206");
				if (rightInfo.isHasRight()) {
					Intent intent = new Intent(getActivity(),
							CollectIndexActivity.class);
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});

		// 扶贫政策
		LinearLayout policy_layout = (LinearLayout) findViewById(R.id.policy_layout);
		policy_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtil.umengMobclickAgent(getActivity(), "other_zcfg");
				RightInfo rightInfo = getRightInfo("160207");
				if (rightInfo.isHasRight()) {
					Intent intent = new Intent(getActivity(),
							NoticeListActivity.class);
					// The "policy" extra sets this row apart from the notice row, which starts the
					// same activity with no extra.
					intent.putExtra("type", "policy");
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});

		// 操作说明
		LinearLayout help_layout = (LinearLayout) findViewById(R.id.help_layout);
		help_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the help menu with no right check.
				UmengUtil.umengMobclickAgent(getActivity(), "other_czsc");
				Intent intent = new Intent(getActivity(),
						HelpIndexActivity.class);
				startActivity(intent);
			}
		});

		// 通知公告
		noticeLL = (LinearLayout) findViewById(R.id.notice_layout);
		noticeLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtil.umengMobclickAgent(getActivity(), "other_tzgg");
				Intent intent = new Intent(getActivity(),
						NoticeListActivity.class);
				startActivity(intent);
			}
		});
	}

}
