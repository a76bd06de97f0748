/*
 * Collects up to 200 characters of feedback and, on a press of the submit button, sends it with
 * the cached user id through SysClient on a background task. The button stays disabled while the
 * request runs. A resCode of "000" shows a success toast and closes the screen; any other outcome
 * shows a failure toast and enables the button again.
 */
package com.bribetor.jzfp.ui.input;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.MaxLengthWatcher;
import com.bribetor.jzfp_yn.R;

import java.util.Map;

public class OpinionFeedbackActivity extends BaseActivity {

	private EditText editvalue;
	private Button bt_ok;
	private TextView inputmsg;
	 /**
	  * Written by doInBackground and read by onPostExecute once the request has finished.
	  */
	 private Map<String, Object> resInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinionfeedback);
		activity = this;
		initView();
	}

	/**
	 * Init
	 */

	private void initView() {
		initTopPanel(R.id.topPanel, "意见反馈", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		editvalue = (EditText) findViewById(R.id.inputview);
		inputmsg = (TextView) findViewById(R.id.inputmsg);
		// The watcher caps typing at 200 characters, the same limit that lengthFilter checks on
		// submit.
		editvalue.addTextChangedListener(new MaxLengthWatcher(200, editvalue, inputmsg));
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 对输入内容进行长度校验
					StringHelper.lengthFilter(activity, editvalue, 200, "输入内容超长");
					if (!editvalue.getText().toString().equals("")) {
						// Disabled so that a second tap cannot start another submission while one
						// is in flight; only the two failure branches turn it back on.
						bt_ok.setEnabled(false);
						new AsyOpinionFeedback().execute("");
					} else {
						showToast("意见内容不能为空,请输入您的意见！");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 提交反馈意见
	 */
	
	private class AsyOpinionFeedback extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// "000" only means the call returned without throwing; whether the server accepted the
			// feedback is read later from resInfo's resCode.
			String result = "000";
			try {
				SysClient sysClient = new SysClient();
				resInfo = sysClient.OpinionFeedback(Cache.USER_ID, editvalue
						.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				result = "001";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Both kinds of failure, an exception or a non-"000" resCode, end the same way: a
				// retry toast and a usable button.
				if (result.equals("000")) {
					if (resInfo != null
							&& "000".equals(resInfo
									.get("resCode"))) {
						showToast("您的意见已提交!");
						activity.finish();
					} else {
						showToast("您的意见提交失败,请稍后重试!");
						bt_ok.setEnabled(true);
					}
				} else {
					showToast("您的意见提交失败,请稍后重试!");
					bt_ok.setEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
