/*
 * Shows one unit's details as label/value rows built from a JSON object passed in the "detailMap"
 * intent extra. onCreate parses it with JSONUtil into a LinkedHashMap, and updateUI inflates one
 * row per entry into the content layout in the map's iteration order. Rows labelled 联系人电话 or 联系电话
 * open a confirmation dialog that places a call to the shown number.
 */
package com.bribetor.jzfp.ui.jdbf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 帮扶单位详细信息
 */

public class JdbfUnitInfoActivity extends BaseActivity {


	private Activity activity;
	/**
	 * Starts empty, so with no "detailMap" extra the screen shows no rows.
	 */
	private LinkedHashMap<String, String> resInfo = new LinkedHashMap<String, String>();
	private LinearLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.county_basic_info);
		initTopPanel(R.id.topPanel, "帮扶单位详情", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		activity = this;


		// Parses only when the extra is present and non-empty; otherwise the empty default map is
		// kept.
		if(getIntent()!=null && !StringHelper.convertToString(getIntent().getStringExtra(
				"detailMap")).equals("")){
			resInfo = JSONUtil.readJsonLinkedHashMap(getIntent().getStringExtra(
					"detailMap"));
		}
		initViews();
		updateUI(resInfo);
	}

	private void initViews() {
		content = (LinearLayout) findViewById(R.id.content);
	}


	private void updateUI(LinkedHashMap<String, String> dataMap) {
		for (Map.Entry<String, String> entry : dataMap.entrySet()) {
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.jdbf_basic_info_item, null);
			TextView key = (TextView) linearLayout.findViewById(R.id.row_name);
			TextView value = (TextView) linearLayout.findViewById(R.id.row_info);
			// Final copies are captured by the click listener below.
			final String keyStr = StringHelper.convertToString(entry.getKey());
			final String valueStr = StringHelper.convertToString(entry.getValue());
			key.setText(keyStr);
			value.setText(valueStr);
			if("联系人电话".equals(entry.getKey()) || "联系电话".equals(entry.getKey())){
				value.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A blank phone value opens no dialog.
						if (StringHelper.isNotBlank(valueStr)) {
							showDialog(valueStr);

						}
					}
				});
			}
			content.addView(linearLayout);
		}


	}

	public void showDialog(final String tel) {
		//创建一个Dialog对象
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog);

		// Back and outside touches are ignored, so only the two buttons close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
		verDesc.setText("您确定拨打电话吗?");
		verDesc.setTextSize(16);


		Button update = (Button) dialog.findViewById(R.id.btn_ok);
		Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳出当前activity,执行呼叫操作
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:"+tel));
				// ACTION_CALL places the call directly instead of opening the dialer, so this
				// dialog is the only confirmation; Android needs the CALL_PHONE permission for it.
				startActivity(intent);

				dialog.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

}
