/*
 * Shows the entry screen for poverty-relief targets: it binds three count tiles and two feature
 * tiles, then loads the counts on a background thread. The worker thread stores the response in
 * resMap and posts message 0 on success or 1 on failure to getConditionHandler. That handler runs
 * on the main thread, fills the tiles and dismisses the progress dialog on success, failure or
 * error. Each count is shown as a number followed by a unit character, and getSpan or getTwoSpan
 * restyle it with the number bold and the unit smaller and grey. Tapping a tile opens its detail
 * screen, some only after a permission check.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpdx.dxjg.DxjgMainActivity;
import com.bribetor.jzfp.ui.fpdx.shake.ShakeToSignActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.UmengUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 扶贫对象入口
 */
public class FpdxMainActivity extends BaseActivity {
	/** 精准扶贫入口“附近”模块 */
	private RelativeLayout nearLayout;
	/**精准扶贫入口“摇摇”模块*/
	private RelativeLayout shakeLayout;
	/** 贫困户数量 */
	private TextView poor_userTv;
	/** 贫困村数量 */
	private TextView poor_villageTv;
	/** 贫困户数量布局 */
	private LinearLayout poor_userLL;
	/** 贫困村数量布局 */
	private LinearLayout poor_villageLL;
	/** dxjg 入口布局 */
	private LinearLayout family_dxjg;
	/** dxjg 数量 */
	private TextView family_dxjg_tv;
	/**
	 * Performs the network request in getFPDX and is only called from the worker thread there.
	 */
	private FamilyClient familyClient = new FamilyClient();
	/**
	 * Formatted household count with its unit appended, e.g. "1234户".
	 */
	private String mUserCount;
	/** 贫困村数量 */
	private String mVillageCount;
	/**
	 * Formatted dxjg count; it contains 万 when the server value already does.
	 */
	private String dxjgCount;
	/** 数据Map */
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout must be set before initView, because every findViewById there reads from it.
		setContentView(R.layout.fpdx_main_activity);
		activity = this;
		
		initTopPanel(R.id.topPanel, "扶贫对象", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// initView also starts the data load at its end, so the TextViews are bound before the
		// handler can write to them.
		initView();
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		nearLayout = (RelativeLayout) findViewById(R.id.near_layout);
		shakeLayout = (RelativeLayout) findViewById(R.id.shake_layout);
		poor_userTv = (TextView) findViewById(R.id.poor_user_tv);
		poor_villageTv = (TextView) findViewById(R.id.poor_village_tv);
		family_dxjg_tv = (TextView) findViewById(R.id.family_dxjg_tv);
		poor_userLL = (LinearLayout) findViewById(R.id.h_tpzb_layout);
		// Logs an analytics event and opens the household list with no permission check, unlike
		// the dxjg, nearby and shake tiles.
		poor_userLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengUtil.umengMobclickAgent(activity, "index_fpdx_pkh");
				intent = new Intent(FpdxMainActivity.this,
						FpdxPoorUserActivity.class);
				startActivity(intent);
			}
		});
		poor_villageLL = (LinearLayout) findViewById(R.id.c_tpzb_layout);
		poor_villageLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengUtil.umengMobclickAgent(activity, "index_fpdx_pkc");
				intent = new Intent(FpdxMainActivity.this,
						FpdxPoorVillageActivity.class);
				startActivity(intent);
			}
		});
		family_dxjg = (LinearLayout) findViewById(R.id.d_tpzb_layout);
		family_dxjg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengUtil.umengMobclickAgent(activity, "index_fpdx_dxjk");
				// Opens the dxjg screen only when getRightInfo grants this permission code;
				// otherwise it shows the message getRightInfo returns for it.
				if (getRightInfo("16020304").isHasRight()) {
					intent = new Intent(FpdxMainActivity.this,
							DxjgMainActivity.class);
					startActivity(intent);
				} else {
					showToast(getRightInfo("16020304").getMsg());
				}
			}
		});

		nearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same permission pattern with its own code, but no analytics event is logged.
				if (getRightInfo("16020301").isHasRight()) {
					Intent intent = new Intent(FpdxMainActivity.this,
							FpdxNearActivity.class);
					startActivity(intent);
				} else {
					showToast(getRightInfo("16020301").getMsg());
				}
			}
		});
		
		shakeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getRightInfo("16020302").isHasRight()) {
					Intent intent = new Intent(FpdxMainActivity.this,
							ShakeToSignActivity.class);
					startActivity(intent);
				} else {
					showToast(getRightInfo("16020302").getMsg());
				}
			}
		});
		
		// 获取扶贫对象信息
		getFPDX();

	}

	/**
	 * 处理扶贫对象数据请求结果
	 */
	Handler getConditionHandler = new Handler() {

		// The handler is created as a field initializer, so it is bound to the main thread's
		// looper and may touch views; message 0 means resMap was filled, 1 means the request
		// threw.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// Only resCode "000" with a non-null data map updates the tiles; any other
					// response keeps the old text and still reaches the dismissal below.
					if (resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")
							&& resMap.get("data") != null) {
						dataMap = (Map<String, Object>) resMap
								.get("data");
						// Each raw value is turned into text and the unit is appended so the span
						// helpers can find it, e.g. family 1234 gives "1234户".
						mUserCount = StringHelper.convertToString(dataMap
								.get("family")) + "户";
						mVillageCount = StringHelper.convertToString(dataMap
								.get("village")) + "村";
						dxjgCount = StringHelper.convertToString(dataMap
								.get("dxjg")) + "户";
						poor_userTv.setText(mUserCount);
						poor_villageTv.setText(mVillageCount);
						family_dxjg_tv.setText(dxjgCount);
						
						// Styling must follow setText, because the helpers read the current text
						// back from the view.
						getSpan(context, poor_userTv, "户",
								(float) 0.7, "#979797");
						getSpan(context, poor_villageTv, "村",
								(float) 0.7, "#979797");
						// When the dxjg value already carries 万, e.g. "1.2万", the text is "1.2万户"
						// and the two-character unit is restyled; otherwise only 户 is.
						if (dxjgCount.contains("万")) {
							getTwoSpan(context, family_dxjg_tv, "万户",
									(float) 0.7, "#979797");
						}else{
							getSpan(context, family_dxjg_tv, "户",
									(float) 0.7, "#979797");
						}
					}

					if (null != progressDialog) {
						progressDialog.dismiss();
					}
					break;
				case 1:
					if (null != progressDialog) {
						progressDialog.dismiss();
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				if (null != progressDialog) {
					progressDialog.dismiss();
				}
			}

		}

	};

	/**
	 * 获取扶贫对象数据
	 */
	private void getFPDX() {
		// Shown before the thread starts; each handler branch for messages 0 and 1 dismisses it.
		progressDialog = CustomProgressDialog.show(FpdxMainActivity.this, "",
				"数据获取中,请稍候...", true);
		new Thread() {
			public void run() {
				Message msg = getConditionHandler.obtainMessage();
				try {
					// resMap is written on the worker thread and read by the handler only after
					// sendMessage, so the message post orders the hand-off; the request is
					// parameterised by the cached areaCode as a string.
					resMap = familyClient.getFPDXMain(StringHelper
							.convertToString(Cache.USER_AREA_CODE
									.get("areaCode")));
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				// Sent in both outcomes, so the dialog never waits on a silent thread.
				getConditionHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 对某一个汉字进行字体大小以及字体颜色设置
	 * 
	 * @param TextView textTV
	 *            显示某几个字符的布局
	 * @param String key
	 *            需要改变的key对应的汉字
	 * @param float relativeSize
	 *            传入某个数值 key字体的大小
	 * @param String color
	 *            key需要转换的颜色
	 */
	public void getSpan(Context context, TextView textTV, String key,
			float relativeSize, String color) {
		// The key must occur in the text: end is its index and the key is styled as the single
		// character at end, e.g. "1234户" gives end 4, a 0.7-size grey span over 4..5 and bold over
		// 0..4.
		String text = textTV.getText().toString();
		int end = text.indexOf(key);// 获取字符串到key的单位长度
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new RelativeSizeSpan(relativeSize), end, end + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 按relativeSize缩放key的字体
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 0到end的数字加粗
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), end,
				end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// key设置为指定颜色
		textTV.setText(ss);
	}
	/**
	 * 对两个汉字进行字体大小以及字体颜色设置
	 * 
	 * @param TextView textTV
	 *            显示某几个字符的布局
	 * @param String key
	 *            需要改变的key对应的汉字
	 * @param float relativeSize
	 *            传入某个数值 key字体的大小
	 * @param String color
	 *            key需要转换的颜色
	 */
	public void getTwoSpan(Context context, TextView textTV, String key,
			float relativeSize, String color) {
		// Same as getSpan, but the key covers two characters, e.g. "1.2万户" gives end 3, a small
		// grey span over 3..5 and bold over 0..3.
		String text = textTV.getText().toString();
		int end = text.indexOf(key);// 获取字符串到key的单位长度
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new RelativeSizeSpan(relativeSize), end, end + 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 按relativeSize缩放key的字体
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 0到end的数字加粗
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), end,
				end + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// key设置为指定颜色
		textTV.setText(ss);
	}
}
