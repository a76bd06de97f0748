/*
 * Logs a user in from an account and password form, caches the returned profile and opens the main
 * screen. A click on the login button checks that both fields are non-empty and starts
 * userIsLoginAsy, which calls SysClient.userLogin off the main thread. On result code "000" it
 * stores the profile in saved init params and static Cache fields, starts LoginLog to submit
 * device and location details, and opens MainActivity. If the AREA_INFO flag isSync is not yet
 * set, it first runs DataInit to download and store area codes. The tasks share the activity's
 * result maps, sysClient and progressDialog fields.
 */
package com.bribetor.jzfp.ui.sys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLoginActivity extends BaseActivity {

	private int T_Sec = 60;
	private EditText userAccountTV;
	private EditText userPwdTV;
	private Button btnLogin;
	/**
	 * Written by both IsSpecialUer and DataInit on their background threads and read in their
	 * onPostExecute on the main thread, so each run overwrites the previous response.
	 */
	private Map<String,Object> resInfo = new HashMap<>();
	private String temp_state = "";
	private Map<String,Object> resInfoSysState = new HashMap<>();
	private String password;
	private SysClient sysClient;
	/**
	 * Filled from the "statistical" part of a successful login response and passed as a JSON
	 * string to MainActivity by goToMain.
	 */
	private Map<String,Object> mainData = new HashMap<>();
	/**
	 * Starts as an empty map, so if the first userLogin call throws, the login task finds it empty
	 * and shows the server-failure toast.
	 */
	private Map<String,Object> resInfoLogin = new HashMap<>();
	/**
	 * Set from the account field on each button click and sent by IsSpecialUer as the account to
	 * check.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		activity = this;
		initView();
	}

	private void initView() {
		initTopPanel(R.id.topPanel,"登录",Constants.RIGHT_TYPE_HIDDEN,Constants.LEFT_TYPE_NOMAL);
		userAccountTV = (EditText) findViewById(R.id.user_account_tv);
		userPwdTV = (EditText) findViewById(R.id.user_pwd_tv);
		btnLogin = (Button) findViewById(R.id.bt_login);
		//上次登录的账号显示
		if(getInitParams() != null&&getInitParams().get("user_account") != null&&!getInitParams().get("user_account").equals("")) 
			userAccountTV.setText(StringHelper.convertToString(getInitParams().get("user_account")));
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				name = StringHelper.convertToString(userAccountTV.getText());
				password = StringHelper.convertToString(userPwdTV.getText());
				// The login task starts only when both fields are non-empty; the account is
				// checked first, so with both empty only the account toast appears.
				if(name != null && !"".equals(name)){
					if(password != null && !"".equals(password)){
						new userIsLoginAsy().execute("");
					}else{
						Toast.makeText(activity, "密码不能为空！", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(activity, "账号不能为空!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 退出activity
	private void exitActivity() {
		// Dismisses and clears the shared dialog before finishing so no window is left attached to
		// a finished activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		finish();
	}

	/**
	 * Asks the server whether the entered account is exempt from the login restriction, and either
	 * blocks it with a dialog or continues with the normal login task.
	 */
	class IsSpecialUer extends AsyncTask<String, Integer, String> {
		private SysClient sysClient;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sysClient = new SysClient();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				resInfo = sysClient.IsSpecialUser(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("000".equals(resInfo.get("resCode"))) {
				Map<String, Object> map = (Map<String, Object>) resInfo.get("data");
				// The "nolimit" flag must be present and boolean; the login task starts when it is
				// true or when isTelecom() is true, and the block dialog appears only when both
				// are false.
				boolean isSpecialUser = (boolean) map.get("nolimit");
				String prompt = StringHelper.convertToString(map.get("prompt"));
				if (!isSpecialUser && !isTelecom()) {
					// The dialog cannot be cancelled, so its only way out is the button, which
					// records an "intercept_user" analytics event with a count of 1 and closes the
					// login screen.
					new AlertDialog.Builder(context).setTitle(prompt)
							.setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											//日志记录
											Map<String, String> m = new HashMap<String, String>();
											m.put("__ct__", String.valueOf(1));
											MobclickAgent.onEventValue(context, "intercept_user", m, 1);
											activity.finish();
										}
									}).show();
				} else {
					new userIsLoginAsy().execute("");
				}
			} else {
				showToast("接口请求失败...");
			}
		}
	}

	/**
	 * Submits a login record in the background; the Boolean result is always null and
	 * onPostExecute is not overridden, so nothing is shown whatever the outcome.
	 */
	class LoginLog extends AsyncTask<String, Integer, Boolean> {
				
		private String userAccount;

		LoginLog(String userAccount) {
			this.userAccount = userAccount;
		}

		@Override
		protected Boolean doInBackground(String... strings) {
			try {
				sysClient = new SysClient();
				Map<String,String> reqMap = new HashMap<>();
				reqMap.put("loginAccounts", userAccount);//用户账户
				// Location values are taken from Cache when the task runs, so they reflect
				// whatever location was last stored there.
				reqMap.put("loginAddress", Cache.LOCATION_ADDRESS);//地址
				reqMap.put("loginLongitude", StringHelper.convertToString(Cache.LOCATION_LONGITUDE));//经度
				reqMap.put("loginLatitude", StringHelper.convertToString(Cache.LOCATION_LATITUDE));//纬度
				reqMap.put("loginModel", getPhoneModel());//手机型号
				reqMap.put("loginSystem", getOSVer());//操作系统版本
				reqMap.put("loginEdition", getClientVersion());//客户端版本
				reqMap.put("loginPhone", getPhoneNumber());//手机号码
				reqMap.put("loginImsi",getIMSI());
				reqMap.put("loginImei", getIMEI());
         		// The response replaces resInfoLogin, which the login task has already finished
         		// reading before it starts this task.
         		resInfoLogin = sysClient.summitLoginLog(reqMap);//提交登录日志
			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes whichever task dialog is still showing when the activity is destroyed
		// mid-request.
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Downloads the area code list and replaces the local copy, then opens the main screen; it
	 * runs only when AREA_INFO has no true isSync flag.
	 */
	class DataInit extends AsyncTask<String, Integer, String> {
		private VillageClient client;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new VillageClient();
			progressDialog = CustomProgressDialog.show(UserLoginActivity.this,"","数据初始化中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				resInfo = client.getAreaCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("000".equals(resInfo.get("resCode"))){
				Map<String,Object> resCodeMap = (Map<String, Object>) resInfo.get("data");
				List<Map> areaList = (List<Map>) resCodeMap.get("areaList");
				AreaCodeService areaCodeService = new AreaCodeService(UserLoginActivity.this);
				// Deleting before saving makes the stored area codes exactly the downloaded list
				// rather than a merge with older rows.
				areaCodeService.deleteAreaCodes();
				areaCodeService.saveAreaCodes(areaList);
				SharedPreferences sharedPreferences = UserLoginActivity.this.getSharedPreferences("AREA_INFO", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// commit writes the flag synchronously, so a later login reads isSync as true and
				// skips this download.
				editor.putBoolean("isSync", true);
				editor.commit();
				goToMain();
			}else{
				// On any other result code the user stays on the login screen; a blank resMsg
				// produces no toast, only the dialog is closed.
				String msg = StringHelper.convertToString(resInfo.get("resMsg"));
				if(!StringHelper.isBlank(msg)){
					showToast(msg);
				}
			}
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	public void goToMain(){
		Intent intent = new Intent(this, MainActivity.class);
		// The statistical map is handed over as a JSON string under "main_data", and finish
		// removes the login screen from the back stack.
		intent.putExtra("main_data", JSONUtil.writeMapJSON(mainData));
		startActivity(intent);
		finish();
	}

	class userIsLoginAsy extends AsyncTask<String, Integer, Boolean> {
		String userName;
		String passWord;
		// 登录对话框：DataInit 会另设 progressDialog，故单独保留以便关闭
		Dialog loginDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The same dialog is stored in the shared progressDialog field so exitActivity and
			// onDestroy can close it too.
			progressDialog = loginDialog = CustomProgressDialog.show(activity, "", "正在登录,请稍候...", true);
			// Account and password are read again and trimmed here, so surrounding spaces are not
			// sent to the server.
			userName = userAccountTV.getText().toString().trim();
			passWord = userPwdTV.getText().toString().trim();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				sysClient = new SysClient();
				resInfoLogin = sysClient.userLogin(userName, passWord);
			} catch (Exception e) {
				e.printStackTrace();
				// Returning here leaves resInfoLogin as it was before this attempt; onPostExecute
				// decides only from that map.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				Log.d("用户登录==RESPONSE", StringHelper.convertToString(resInfoLogin.get("resCode")));
				if (!resInfoLogin.isEmpty()) {
					// Only "000" counts as success; any other code shows the server's resMsg when
					// it is not blank and keeps the entered values.
					if (resInfoLogin.get("resCode") != null && resInfoLogin.get("resCode").equals("000")) {//返回是否正常
						/*一级*/
						Map<String ,Object> dataMap = (Map<String, Object>) resInfoLogin.get("data");
						/*二级*/
						Map<String ,Object> userRightsMap = (Map<String, Object>) dataMap.get("userRights");
						if(dataMap != null){
							Map<String, Object> userBasicInfo = new HashMap<>();
							String userAccount = userName;
							String userPwd = passWord;
							userBasicInfo.put("user_account", userAccount);
							userBasicInfo.put("user_password", userPwd);
							userBasicInfo.put("user_role",dataMap.get("userRole"));
							userBasicInfo.put("user_id",dataMap.get("userId"));
							userBasicInfo.put("user_MDN",dataMap.get("userPhone"));
							userBasicInfo.put("user_name",dataMap.get("userName"));
							// The Org, userRights and related nested maps are cast and read
							// directly; if one is missing the exception goes to the outer catch,
							// which only prints it, and the dialog is still closed.
							userBasicInfo.put("user_org_id",((Map)dataMap.get("Org")).get("orgId"));
							userBasicInfo.put("user_area_code",JSONUtil.writeMapJSON(((Map)dataMap.get("AreaCode"))));
							userBasicInfo.put("user_org",JSONUtil.writeMapJSON(((Map)dataMap.get("Org"))));
							userBasicInfo.put("MobileRights",JSONUtil.writeMapJSON(((Map)dataMap.get("MobileRights"))));
							userBasicInfo.put("measureInfo",JSONUtil.writeMapJSON(((Map)dataMap.get("measureInfo"))));
							userBasicInfo.put("DifferencePrompt",dataMap.get("DifferencePrompt"));

							userBasicInfo.put("user_province_code",userRightsMap.get("province"));
							userBasicInfo.put("user_city_code",userRightsMap.get("city"));
							// The town code is taken from the "country" key of userRights,
							// matching the Cache assignment below.
							userBasicInfo.put("user_town_code",userRightsMap.get("country"));
							userBasicInfo.put("user_county_code",userRightsMap.get("county"));
							userBasicInfo.put("user_village_code",userRightsMap.get("village"));
							userBasicInfo.put("user_org_type",userRightsMap.get("power"));

							// The same values are also stored in static Cache fields below, so
							// other screens can read them without the saved params.
							savaInitParams(userBasicInfo);
							Cache.USER_ID = StringHelper.convertToString(dataMap.get("userId"));
							Cache.USER_ORG = (Map) dataMap.get("Org");
							Cache.USER_ACCOUNT = userAccount;
							Cache.USER_AREA_CODE = (Map) dataMap.get("AreaCode");
							Cache.USER_NAME = StringHelper.convertToString(dataMap.get("userName"));
							Cache.USER_ROLE = StringHelper.convertToString(dataMap.get("userRole"));
							Cache.USER_MDN = StringHelper.convertToString(dataMap.get("userPhone"));
							Cache.USER_ORG_ID = StringHelper.convertToString(((Map)dataMap.get("Org")).get("orgId"));
							Cache.MOBILE_RIGHTS = (Map) dataMap.get("MobileRights");
							Cache.searchYearList = (List) dataMap.get("yearList");

							Cache.USER_PROVINCE_CODE = StringHelper.convertToString(userRightsMap.get("province"));
							Cache.USER_CITY_CODE = StringHelper.convertToString(userRightsMap.get("city"));
							Cache.USER_COUNTY_CODE = StringHelper.convertToString(userRightsMap.get("county"));
							Cache.USER_TOWN_CODE = StringHelper.convertToString(userRightsMap.get("country"));
							Cache.USER_VILLAGE_CODE = StringHelper.convertToString(userRightsMap.get("village"));
							Cache.USER_ORG_TYPE = StringHelper.convertToString(userRightsMap.get("power"));
							Cache.DifferencePrompt = StringHelper.convertToString(dataMap.get("DifferencePrompt"));
							mainData = (Map<String, Object>) dataMap.get("statistical");
							// The login log is fire-and-forget; navigation below does not wait for
							// it.
							new LoginLog(userAccount).execute("");


							/*地区数据已同步时直接进入主页面*/
							boolean isSync = getSharedPreferences("AREA_INFO", Context.MODE_PRIVATE).getBoolean("isSync", false);
							if(isSync){
								goToMain();
							}else {
								// DataInit shows its own progress dialog and calls goToMain only
								// if the area download succeeds.
								new DataInit().execute();
							}
							// These run right after navigation starts, whichever branch was taken.
							getFamilyCSList();
							getReportInfo();
						} else {
							showToast("登录失败，请重试~");
							userPwdTV.setText("");
						}
					} else {
						if(!StringHelper.isBlank(StringHelper.convertToString(resInfoLogin.get("resMsg")))){
							showToast(StringHelper.convertToString(resInfoLogin.get("resMsg")));
						}
					}
				} else {
					showToast("服务器请求失败,请稍候重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// This finally block runs on every outcome, including exceptions thrown while
				// reading the response, so the login dialog never stays open.
				if (loginDialog!= null) {
					loginDialog.dismiss();
				}
			}
		}

	}

}
