/*
 * Shows one household's poverty-exit acceptance indicators. onCreate sets up the header and calls
 * getZB, which fetches the indicators on a background thread into the inherited resMap and posts
 * the outcome to getCXHandler. On the main thread the handler copies the response's fields into
 * this activity's state and calls initView. initView fills the summary and then has initZBList
 * build one row per indicator. onRestart repeats the fetch, so returning to the screen reloads
 * everything.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.utils.EncodeUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 贫困户脱贫验收指标（extra HouseHoldInfo），同 FpcxVillageYszbActivity，数据取 FamilyClient.getFamilyZB
 */
public class FpcxYszbActivity extends BaseActivity {
	private FamilyClient familyClient = new FamilyClient();
	private HouseHoldInfo houseHoldInfo;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Total score as text; it stays "0" until a response arrives, and initView parses it as a
	 * float.
	 */
	private String zhdf = "0";
	private String cpmNum = "";
	private String cNum = "";
	private String bmrq = "";
	private String ruleDesc = "";
	/**
	 * Pass mark taken from the response's SCORE; a total at or above it counts as reached.
	 */
	private int zf = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ys_village_main_activity);
		// If this extra is missing, reading its fields inside getZB's try throws, so the handler
		// gets what 1 and only dismisses the progress dialog.
		houseHoldInfo = (HouseHoldInfo) getIntent().getSerializableExtra("HouseHoldInfo");
		findViewById(R.id.left_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.right_tv).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tvTitle)).setText("贫困户脱贫验收指标");
		((TextView) findViewById(R.id.cpm)).setText("村排名");
		getZB();
	}

	public void initView() {
		TextView zhdfTV = (TextView) findViewById(R.id.score);
		findViewById(R.id.zbgz).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebAppActivity.class);
				intent.putExtra("title", "指标规则");
				intent.putExtra("url", "");
				intent.putExtra("content", ruleDesc);
				startActivity(intent);
			}
		});
		((TextView) findViewById(R.id.address)).setText(houseHoldInfo.PERSON_NAME);
		zhdfTV.setText(zhdf);
		zhdfTV.setTypeface(customFont);
		((TextView) findViewById(R.id.cpm_num)).setText(cpmNum);
		((TextView) findViewById(R.id.c_num)).setText(cNum);
		((TextView) findViewById(R.id.bmrq)).setText("排名日期：" + bmrq);
		ImageView dbIV = (ImageView) findViewById(R.id.db);
		// For a total of "85.5" and a pass mark of 80, the reached icon and green text are used;
		// for "72", the other icon and orange text are used.
		if (Float.parseFloat(zhdf) >= zf) {
			dbIV.setImageResource(R.drawable.db);
			zhdfTV.setTextColor(Color.parseColor("#4ac345"));
		} else {
			dbIV.setImageResource(R.drawable.wdb);
			zhdfTV.setTextColor(Color.parseColor("#e89d19"));
		}
		initZBList();
	}

	// 指标列表
	public void initZBList() {
		LinearLayout zbListLL = (LinearLayout) findViewById(R.id.list);
		// Clearing first keeps a reload from onRestart from stacking a second copy of the rows.
		zbListLL.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		for (Map<String, Object> map : dataList) {
			View view = inflater.inflate(R.layout.fmaily_cx_item, null);
			TextView db = (TextView) view.findViewById(R.id.db);
			((TextView) view.findViewById(R.id.s_sub1title)).setText("实际完成指标");
			((TextView) view.findViewById(R.id.s_sub2title)).setText("脱贫目标值");
			((TextView) view.findViewById(R.id.title)).setText(StringHelper.convertToString(map.get("fpcxName")));
			((TextView) view.findViewById(R.id.sub1value)).setText(StringHelper.convertToString(map.get("fpcxWeight")));
			TextView f_sub2Value = (TextView) view.findViewById(R.id.sub2value);
			f_sub2Value.setText(StringHelper.convertToString(map.get("fpcxScore")));
			((TextView) view.findViewById(R.id.s_sub2value)).setText(StringHelper.convertToString(map.get("fpcxTargetName")));
			TextView s_sub1Value = (TextView) view.findViewById(R.id.s_sub1value);
			s_sub1Value.setText(StringHelper.convertToString(map.get("fpcxActual")));
			// Copied into a final local so each row's hint button opens its own description.
			final String description = StringHelper.convertToString(map.get("fpcxDescription"));
			view.findViewById(R.id.tishi).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(description);
				}
			});
			float qz = Float.parseFloat(StringHelper.convertToString(map.get("fpcxWeight")));
			float df = Float.parseFloat(StringHelper.convertToString(map.get("fpcxScore")));
			// An indicator is met when its weight is at most its score: weight "10" with score
			// "10" gives green and 达标, and with score "6" it gives red and 未达标.
			String color = qz <= df ? "#4ac345" : "#f34e42";
			f_sub2Value.setTextColor(Color.parseColor(color));
			s_sub1Value.setTextColor(Color.parseColor(color));
			db.setTextColor(Color.parseColor(color));
			view.findViewById(R.id.db_bg).setBackgroundColor(Color.parseColor(qz <= df ? "#dbfed9" : "#ffe7e7"));
			db.setText(qz <= df ? "达标" : "未达标");
			view.setBackgroundResource(R.drawable.user_reg_input);
			zbListLL.addView(inflater.inflate(R.layout.family_measure_view_height20_line, null));
			zbListLL.addView(view);
		}
	}

	/** 获取脱贫验收指标 */
	private void getZB() {
		progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		new Thread() {
			@Override
			public void run() {
				Message msg = getCXHandler.obtainMessage();
				try {
					resMap = familyClient.getFamilyZB(houseHoldInfo.PK_ID, houseHoldInfo.YEAR);
					// what 0 means the call returned and 1 that it threw; the server's own resCode
					// is checked later in the handler.
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getCXHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * update views.
	 */
	Handler getCXHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					// Only resCode "000" with a non-null data map fills the screen; any other
					// reply shows resMsg as a toast.
					if ("000".equals(resMap.get("resCode")) && resMap.get("data") != null) {
						Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
						zhdf = (String) dataMap.get("TOTALSCORE");
						// SCORE must arrive as an Integer; any other type throws here, the catch
						// below absorbs it, and the screen is not filled.
						zf = (Integer) dataMap.get("SCORE");
						cNum = (String) dataMap.get("TOTALNUM");
						cpmNum = (String) dataMap.get("RANK");
						bmrq = (String) dataMap.get("TIME");
						ruleDesc = EncodeUtils.urlDecode((String) dataMap.get("ruleDec"));
						dataList = (List<Map<String, Object>>) dataMap.get("ZHIBI");
						initView();
					} else {
						showToast(StringHelper.convertToString(resMap.get("resMsg")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This sits outside the try, so the dialog closes on success, server error, thrown
			// call and parse failure alike.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	/** 指标描述提示框 */
	public void showDialog(final String descript) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.descript_dialog);
		// Neither touching outside nor pressing back closes it; only btn_cannel does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
		verDesc.setText(descript);
		verDesc.setTextSize(16);
		dialog.findViewById(R.id.btn_cannel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getZB();
	}
}
