/*
 * Lets the signed-in user change their password. The submit click checks the typed old password
 * against the "user_password" value from getInitParams, then checks the new password's length and
 * that it was typed twice the same, and only then calls changePwd. changePwd sends MD5 digests of
 * both passwords through SysClient on a worker thread and posts what 0 or 1 to changePwdHandler.
 * On a "000" reply the handler stores the new password and closes the screen.
 */
package com.bribetor.jzfp.ui.sys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.MD5;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.Map;

/**
 * ChangePasswordActivity:修改密码
 */
public class ChangePasswordActivity extends BaseActivity{
	private EditText userHisPwdET;
	private EditText newPwdFirstET;
	private EditText newPwdSecondET;
	private Button submitBtn;
	private SysClient sysClient;
	// 提交的旧密码、新密码（已去首尾空格，与校验、缓存的一致）
	private String hisPwd;
	private String newPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 禁止显示界面标题栏
		setContentView(R.layout.setting_change_pwd);
		activity = this;
		init();
	}
	private void init() {
		initTopPanel(R.id.topPanel, "修改密码", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		userHisPwdET=(EditText)findViewById(R.id.user_his_pwd_et);
		newPwdFirstET=(EditText)findViewById(R.id.new_pwd_first_et);
		newPwdSecondET=(EditText)findViewById(R.id.new_pwd_second_et);
		submitBtn=(Button)findViewById(R.id.sumbit_btn);
		//判断内存丢失或应用重启
		if(null == Cache.USER_ID || "".equals(Cache.USER_ID)){
			loadCache();
		}
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Map initPara = getInitParams();
				// The checks run in order: old password, minimum length, maximum length, then
				// match. All of them compare trimmed text, so " abc123 " counts as six characters
				// and passes.
				if (null != userHisPwdET.getText() &&
						null != initPara &&
						userHisPwdET.getText().toString().trim().equals(initPara.get("user_password"))) {
					if (null == newPwdFirstET.getText() || newPwdFirstET.getText().toString().trim().length() < 6) {
						showToast("新密码位数小于六位");
					} else if (null == newPwdFirstET.getText() || newPwdFirstET.getText().toString().trim().length() > 18) {
						showToast("新密码长度大于18位");
					} else if (null == newPwdFirstET.getText() || null == newPwdSecondET.getText()
							|| !newPwdFirstET.getText().toString().trim().equals(newPwdSecondET.getText().toString().trim())) {
						showToast("两次输入密码不一致!");
					} else {
						changePwd();
					}
				} else {
					showToast("旧密码不正确");
				}
			}
		});
	};
	/**
	 * The handler is created while the activity is constructed on the UI thread, so handleMessage
	 * runs there and may touch views. A what of 0 only means the call returned, so resCode must
	 * still be "000" for success.
	 */
	Handler changePwdHandler=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 0:
					if (resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						showToast("密码修改成功！");
						Map<String,Object> userBasicInfo=new HashMap<String,Object>();
						// The plain trimmed text is saved under the same "user_password" key that
						// the old-password check reads on the next change.
						userBasicInfo.put("user_password", newPwd);
						savaInitParams(userBasicInfo);
						finish();
					} else {
						showToast("密码修改失败，失败原因："
								+ resMap.get("resMsg"));
					}
					break;
				case 1:
					showToast("密码修改失败，请检查网络连接~");
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	private void changePwd(){
		// Both values are copied on the UI thread before the worker starts, so the request and the
		// later save use exactly the text that passed validation.
		hisPwd = userHisPwdET.getText().toString().trim();
		newPwd = newPwdFirstET.getText().toString().trim();
		new Thread(){
			public void run() {
				Message msg = changePwdHandler.obtainMessage(); 
				try {
					sysClient = new SysClient();
					MD5 md5 = new MD5();
					resMap=sysClient.changePwd(Cache.USER_ID,md5.
							getMD5ofStr(hisPwd),
							md5.getMD5ofStr(newPwd));
					msg.what = 0; 
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a network failure, becomes what 1 and leaves resMap
					// unchanged.
					msg.what = 1; 
				}
				changePwdHandler.sendMessage(msg);
			}
		}.start();
	}
}
