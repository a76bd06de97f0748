/*
 * Base class for the app's pages. onCreate sets shared fields: the activity and context
 * references, a custom font and the image loader. Helpers configure the top bar, save and restore
 * login data, check rights and read device information. Login data lives as strings in the
 * SharedPreferences file INIT_PARAMS; loadCache copies it into static Cache fields and parses the
 * org, area code and rights entries as JSON maps. Static package-level versions of the top-bar,
 * login and rights helpers let BaseFragment share the same logic through its host activity.
 */
package com.bribetor.jzfp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.ui.sys.ScanActivity;
import com.bribetor.jzfp.ui.sys.SettingActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.EmptyViewHelper;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_yn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面基类：顶部栏、登录信息、权限、提示等公共功能
 */
public class BaseActivity extends Activity {
	/**
	 * Number of rows each list page asks for; PoorCountyListActivity treats a page with fewer rows
	 * than this as the last one.
	 */
	public static final int PAGE_SIZE = 10;
	/** 登录信息的保存位置 */
	public static final String INIT_PARAMS = "INIT_PARAMS";

	protected Activity activity;
	protected Context context;
	protected Dialog progressDialog;
	protected Map<String, Object> resMap = new HashMap<String, Object>();
	protected Intent intent;
	protected Bundle bundle;
	protected Typeface customFont;
	protected ImageLoader imageLoader;
	/**
	 * Set by initTopPanel and left null when the layout has no view with that id, so
	 * initTopPanelButtons(int,int) needs a successful initTopPanel first.
	 */
	protected TopPanel topPanel_;
	private EmptyViewHelper emptyViewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		// Loaded from assets each time a page is created; createFromAsset throws if the font file
		// is missing.
		customFont = Typeface.createFromAsset(getAssets(), "fonts/Reducto.ttf");
		imageLoader = ImageLoader.getInstance();
	}

	public void initTopPanel(int topPanelId, int titleResId, int rightType, int leftType) {
		initTopPanel(topPanelId, getString(titleResId), rightType, leftType);
	}

	public void initTopPanel(int topPanelId, String title, int rightType, int leftType) {
		topPanel_ = (TopPanel) findViewById(topPanelId);
		// Returns before touching the bar when the layout has none, so pages without a top panel
		// can still call this.
		if (topPanel_ == null)
			return;
		topPanel_.titleText.setText(title);
		initTopPanelButtons(rightType, leftType);
	}

	public void initTopPanelButtons(int rightType, int leftType) {
		initTopPanelButtons(this, topPanel_, rightType, leftType);
	}

	/** 顶部栏按钮，类型见 Constants.LEFT_TYPE_* / RIGHT_TYPE_*；页面与 Fragment 共用 */
	static void initTopPanelButtons(final Activity activity, TopPanel topPanel_, int rightType, int leftType) {
		// Left button: NOMAL shows the user icon and opens IndividualCenterActivity, BACK shows a
		// back arrow, and any other type hides the button.
		switch (leftType) {
			case Constants.LEFT_TYPE_NOMAL:
				topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
				topPanel_.menuBtn.setVisibility(View.VISIBLE);
				topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(activity, IndividualCenterActivity.class));
					}
				});
				break;
			case Constants.LEFT_TYPE_BACK:
				topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
				topPanel_.menuBtn.setVisibility(View.VISIBLE);
				topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Gives a BaseActivity's prepareBack the chance to take the press first.
						// Other activities, and a BaseActivity whose prepareBack returns false,
						// are finished.
						if (!(activity instanceof BaseActivity) || !((BaseActivity) activity).prepareBack())
							activity.finish();
					}
				});
				break;
			default:
				topPanel_.menuBtn.setVisibility(View.GONE);
		}
		// Right button: NOMAL opens settings and SCAN opens ScanActivity. DELETE and FAV show the
		// button with the layout's own image and an empty click listener. Any other type hides the
		// button.
		switch (rightType) {
			case Constants.RIGHT_TYPE_NOMAL:
				topPanel_.searchBtn.setImageResource(R.drawable.top_panel_setting);
				topPanel_.searchBtn.setVisibility(View.VISIBLE);
				topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(activity, SettingActivity.class));
					}
				});
				break;
			case Constants.RIGHT_TYPE_DELETE:
			case Constants.RIGHT_TYPE_FAV:
				topPanel_.searchBtn.setVisibility(View.VISIBLE);
				topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				break;
			case Constants.RIGHT_TYPE_SCAN:
				topPanel_.searchBtn.setImageResource(R.drawable.icon_scan);
				topPanel_.searchBtn.setVisibility(View.VISIBLE);
				topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(activity, ScanActivity.class));
					}
				});
				break;
			default:
				topPanel_.searchBtn.setVisibility(View.GONE);
		}
	}

	/** 返回前的处理，返回 true 表示已处理、不关闭页面 */
	public boolean prepareBack() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// The hardware back key goes through the same prepareBack hook as the top-bar back button,
		// so a subclass overrides one method to intercept both.
		if (!prepareBack())
			super.onBackPressed();
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected Map getInitParams() {
		return getInitParams(this);
	}

	protected void savaInitParams(Map<String, Object> params) {
		savaInitParams(this, params);
	}

	protected void loadCache() {
		loadCache(this);
	}

	protected RightInfo getRightInfo(String rightCode) {
		return getRightInfo(this, rightCode);
	}

	static Map<String, ?> getInitParams(Context context) {
		// Returns every saved entry; values written by savaInitParams are strings, and before any
		// save the map is empty.
		return context.getSharedPreferences(INIT_PARAMS, Context.MODE_PRIVATE).getAll();
	}

	static void savaInitParams(Context context, Map<String, Object> params) {
		SharedPreferences.Editor editor = context.getSharedPreferences(INIT_PARAMS, Context.MODE_PRIVATE).edit();
		// Each value is converted with StringHelper.convertToString and stored as a string, so
		// maps and lists must already be JSON text for loadCache to parse them back. Saved keys
		// that are not in params are kept.
		for (Map.Entry<String, Object> entry : params.entrySet())
			editor.putString(entry.getKey(), StringHelper.convertToString(entry.getValue()));
		// commit writes synchronously, so the data is on disk before this method returns.
		editor.commit();
	}

	/** 进程重启后从保存的登录信息恢复 Cache */
	static void loadCache(Context context) {
		// The keys read here must match those used when the login data was saved; user_org,
		// user_area_code and MobileRights are JSON text parsed back into maps.
		Map<String, ?> p = getInitParams(context);
		Cache.USER_ID = StringHelper.convertToString(p.get("user_id"));
		Cache.USER_ACCOUNT = StringHelper.convertToString(p.get("user_account"));
		Cache.USER_NAME = StringHelper.convertToString(p.get("user_name"));
		Cache.USER_ROLE = StringHelper.convertToString(p.get("user_role"));
		Cache.USER_MDN = StringHelper.convertToString(p.get("user_MDN"));
		Cache.USER_ORG_ID = StringHelper.convertToString(p.get("user_org_id"));
		Cache.USER_ORG = JSONUtil.readJsonMapObject(StringHelper.convertToString(p.get("user_org")));
		Cache.USER_AREA_CODE = JSONUtil.readJsonMapObject(StringHelper.convertToString(p.get("user_area_code")));
		Cache.MOBILE_RIGHTS = JSONUtil.readJsonMapObject(StringHelper.convertToString(p.get("MobileRights")));
		Cache.DifferencePrompt = StringHelper.convertToString(p.get("DifferencePrompt"));
		Cache.USER_PROVINCE_CODE = StringHelper.convertToString(p.get("user_province_code"));
		Cache.USER_CITY_CODE = StringHelper.convertToString(p.get("user_city_code"));
		Cache.USER_TOWN_CODE = StringHelper.convertToString(p.get("user_town_code"));
		Cache.USER_COUNTY_CODE = StringHelper.convertToString(p.get("user_county_code"));
		Cache.USER_VILLAGE_CODE = StringHelper.convertToString(p.get("user_village_code"));
		Cache.USER_ORG_TYPE = StringHelper.convertToString(p.get("user_org_type"));
	}

	/** 权限取自登录应答的 MobileRights（权限编码为键） */
	static RightInfo getRightInfo(Context context, String rightCode) {
		// Reloads only when the rights map is null; a loaded but empty map grants nothing.
		if (Cache.MOBILE_RIGHTS == null)
			loadCache(context);
		// A right is granted when its code is a key in the map, whatever its value. For example, a
		// map with key "A01" grants "A01" and denies "A02" with the fixed message.
		if (Cache.MOBILE_RIGHTS != null && Cache.MOBILE_RIGHTS.containsKey(rightCode))
			return new RightInfo(true, "");
		return new RightInfo(false, "您没有使用该功能的权限！");
	}

	public static int getEqumentWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getEqumentHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	protected boolean isValidContext(Activity activity) {
		// Returns false for a null, finishing or destroyed activity, so UI work that arrives after
		// an async task can be skipped; isDestroyed needs API level 17.
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	protected void closeSofeInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	protected void showEmptyTip(View contentView) {
		// The helper is created on first use, so hideEmptyTip before any showEmptyTip does
		// nothing; contentView must be a ViewGroup or the cast throws.
		if (emptyViewHelper == null)
			emptyViewHelper = new EmptyViewHelper();
		emptyViewHelper.showEmptView((ViewGroup) contentView);
	}

	protected void hideEmptyTip() {
		if (emptyViewHelper != null)
			emptyViewHelper.hideEmptView();
	}

	/** 图片地址取自控件的 tag */
	protected void loadImage(ImageView imageView) {
		// The address comes from the view's tag, so the tag must be set before this is called.
		imageLoader.displayImage(StringHelper.convertToString(imageView.getTag()), imageView);
	}

	protected String getPhoneModel() {
		return Build.MODEL;
	}

	protected String getOSVer() {
		return Build.VERSION.RELEASE;
	}

	protected String getClientVersion() {
		// A failed package lookup gives an empty string instead of an exception.
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	}

	protected String getPhoneNumber() {
		// Telephony reads can throw SecurityException without the phone-state permission. Each
		// such getter then returns an empty string, though the platform call itself may also
		// return null.
		try {
			return telephony().getLine1Number();
		} catch (Exception e) {
			return "";
		}
	}

	protected String getIMSI() {
		try {
			return telephony().getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	protected String getIMEI() {
		try {
			return telephony().getImei();
		} catch (Exception e) {
			return "";
		}
	}

	/** 是否中国电信卡（运营商 46003/46005/46011） */
	protected boolean isTelecom() {
		// Comparing from the constant side keeps a null operator from throwing; a null operator
		// gives false.
		String operator = telephony().getSimOperator();
		return "46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator);
	}

	/** 户级措施字典，保存在登录信息的 Constants.FAMILY_CS_LIST 下 */
	protected void getFamilyCSList() {
		// Sends the dictionary request on a background thread and saves the result on the UI
		// thread in onPostExecute. Failures and codes other than "000" are dropped silently, which
		// leaves any dictionary saved earlier unchanged.
		new AsyncTask<String, Integer, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				try {
					return new FamilyClient().getFpcsDict("1");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Map<String, Object> res) {
				if (res != null && "000".equals(res.get("resCode"))) {
					Map<String, Object> map = new HashMap<String, Object>();
					// The list is stored as JSON text so savaInitParams can keep it as a string.
					map.put(Constants.FAMILY_CS_LIST, JSONUtil.writeListMapJSONObject((List<Map<String, Object>>) res.get("data")));
					savaInitParams(map);
				}
			}
		}.execute();
	}

	/** 当前采集年度与期数 */
	protected void getReportInfo() {
		// Same background-then-UI pattern as the dictionary request, but the result is kept only
		// in Cache. It is therefore lost with the process and has to be fetched again.
		new AsyncTask<String, Integer, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				try {
					return new FamilyClient().getReport();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Map<String, Object> res) {
				if (res != null && "000".equals(res.get("resCode"))) {
					// data is read as a map holding year and dataNum.
					Map data = (Map) res.get("data");
					Cache.collectYear = StringHelper.convertToString(data.get("year"));
					Cache.collectNum = StringHelper.convertToString(data.get("dataNum"));
				}
			}
		}.execute();
	}
}
