/*
 * Builds a search form for assistance units: a cascading city → county → town → village area
 * picker, a village group picker, an affiliation picker and a free-text unit name. When the search
 * button is tapped, the chosen values are returned to the calling activity as a result. The
 * organisation level in Cache.USER_ORG_TYPE fixes how many of the upper area levels are preset
 * from the user's cached codes and locked against change. Area lists come from the local
 * AreaCodeService. Affiliation and group lists are fetched through SysClient in AsyncTasks and
 * kept in Cache, and the picker dialogs read them from there. Each picker writes into the shared
 * selected_* fields, and selected_areaCode always holds the most specific area chosen so far.
 */
package com.bribetor.jzfp.ui.jdbf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.FPUserGroupTypeListAdapter;
import com.bribetor.jzfp.adapter.FPUserTypeListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JdbfSearchActivity extends BaseActivity {
	
	private RelativeLayout row_shi;
	private RelativeLayout row_xian;
	private RelativeLayout row_xiang;
	private RelativeLayout row_cun;
	private RelativeLayout row_zu;
	private RelativeLayout row_lsgx;
	private RelativeLayout row_xing;
	private Button searchBtn;
	/**
	 * Code of the deepest area level picked so far; each picker and each close button overwrites
	 * it, and invoke() sends it as "areaCode".
	 */
	private String selected_areaCode;
	/**
	 * Display name sent as "areaName"; after a group is picked it holds the group name instead of
	 * an area name.
	 */
	private String selected_areaName;
	private String selected_group_id;
	private String selected_group_name;
	/**
	 * Unit name typed in the text dialog; it is sent as "personName" and stays null until the
	 * dialog is saved.
	 */
	private String selected_personName;
	private String selected_shi;
	private String selected_xian;
	private String selected_xiang;
	private String selected_cun;
	private String selected_lsgx;
	private Activity activity;
	private ToastUtil toastUtil;
	/**
	 * Written by AsyGetList on the background thread and read in its onPostExecute on the UI
	 * thread.
	 */
	private Map<String, Object> typeResult;
	private CityListAdapter cityAdapter; // 区域地区选择适配器
	private FPUserTypeListAdapter typeAdapter;// 隶属关系空间适配器
	private FPUserGroupTypeListAdapter typeGroupAdapter;//组信息数据适配器
	private AreaCodeService areaCodeDB;
	/**
	 * 9999 is the sentinel for "level unknown": it stays in place when Cache.USER_ORG_TYPE is
	 * blank or not an integer, and the search button refuses to run while it holds.
	 */
	private int USER_ORG_TYPE = 9999;
	/**
	 * Backing list for whichever list dialog (group or affiliation) was opened last; the adapters
	 * hold this same list, so each open rebuilds it from scratch.
	 */
	private List<Map<String, Object>> typeTempList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> resultGroupList = new ArrayList<Map<String, Object>>();
	/**
	 * Raw response of the group-list request, shared between AsyGetGpoupList's background and UI
	 * steps.
	 */
	private Map<String, Object> groupResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, otherwise Android throws
		// when the window content already exists.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_jdbf_search);
		activity = this;
		initTopPanel(R.id.topPanel, "帮扶单位查询", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		areaCodeDB = new AreaCodeService(activity);
		
		// The affiliation list is fetched only once per process; later screens reuse
		// Cache.LsgxListInfo.
		if (Cache.LsgxListInfo ==null || Cache.LsgxListInfo.size() ==0) {
			new AsyGetList().execute();
		}
		
		initViews();
	}
	
	private void initViews() {
		// loadCache() is called first so that the parse below has a value when the in-memory cache
		// has been cleared.
		if(StringHelper.isBlank(Cache.USER_ORG_TYPE)){
			loadCache();
		}
		// A parse failure is only logged, which leaves USER_ORG_TYPE at 9999 and blocks searching.
		try {
			USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		row_shi = (RelativeLayout) findViewById(R.id.row_shi);
		((TextView) row_shi.findViewById(R.id.row_name)).setText("市级");
		((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
		row_shi.setOnClickListener(new shi_click());
		// Level 0 users start from this fixed root code, so a search with no area picked still
		// sends an area code.
		if(USER_ORG_TYPE == 0){
			selected_areaCode = "530000000000";
		}
		// Each later block applies only to a higher level and overwrites selected_areaCode, so the
		// deepest locked level wins; e.g. USER_ORG_TYPE 2 presets city and county, and
		// selected_areaCode ends as the county code.
		if (USER_ORG_TYPE > 0 && StringHelper.isNotBlank(Cache.USER_CITY_CODE)) {
			this.selected_shi = Cache.USER_CITY_CODE;
			selected_areaCode = this.selected_shi;
			this.selected_areaName = areaCodeDB.getAreaNameByCode(this.selected_shi);
			((TextView) row_shi.findViewById(R.id.row_info)).setText(this.selected_areaName);
		}

		row_xian = (RelativeLayout) findViewById(R.id.row_xian);
		((TextView) row_xian.findViewById(R.id.row_name)).setText("县级");
		((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
		row_xian.setOnClickListener(new xian_click());
		if (USER_ORG_TYPE > 1 && StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)) {
			this.selected_xian = Cache.USER_COUNTY_CODE;
			selected_areaCode = this.selected_xian;
			this.selected_areaName = areaCodeDB.getAreaNameByCode(this.selected_xian);
			((TextView) row_xian.findViewById(R.id.row_info)).setText(this.selected_areaName);
		}

		row_xiang = (RelativeLayout) findViewById(R.id.row_xiang);
		((TextView) row_xiang.findViewById(R.id.row_name)).setText("乡级");
		((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
		row_xiang.setOnClickListener(new xiang_click());
		if (USER_ORG_TYPE > 2 && StringHelper.isNotBlank(Cache.USER_TOWN_CODE)) {
			this.selected_xiang = Cache.USER_TOWN_CODE;
			selected_areaCode = this.selected_xiang;
			this.selected_areaName = areaCodeDB.getAreaNameByCode(this.selected_xiang);
			((TextView) row_xiang.findViewById(R.id.row_info)).setText(this.selected_areaName);
		}
		
		row_cun = (RelativeLayout) findViewById(R.id.row_cun);
		((TextView) row_cun.findViewById(R.id.row_name)).setText("村");
		((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
		row_cun.setOnClickListener(new cun_click());
		if (USER_ORG_TYPE > 3 && StringHelper.isNotBlank(Cache.USER_VILLAGE_CODE)) {
			this.selected_cun = Cache.USER_VILLAGE_CODE;
			selected_areaCode = this.selected_cun;
			this.selected_areaName = areaCodeDB.getAreaNameByCode(this.selected_cun);
			((TextView) row_cun.findViewById(R.id.row_info)).setText(this.selected_areaName);
		}
		// The group row is never preset; it depends on a village being chosen in this screen.
		row_zu = (RelativeLayout) findViewById(R.id.row_zu);
		((TextView) row_zu.findViewById(R.id.row_name)).setText("组");
		((TextView) row_zu.findViewById(R.id.row_info)).setText("请选择");
		row_zu.setOnClickListener(new zu_click());
		
		row_lsgx = (RelativeLayout) findViewById(R.id.row_lsgx);
		((TextView) row_lsgx.findViewById(R.id.row_name)).setText("隶属关系");
		((TextView) row_lsgx.findViewById(R.id.row_info)).setText("请选择");
		row_lsgx.setOnClickListener(new lsgx_click());
		row_xing = (RelativeLayout) findViewById(R.id.row_xing);
		((TextView) row_xing.findViewById(R.id.row_name)).setText("帮扶单位名称");
		((TextView) row_xing.findViewById(R.id.row_info)).setText("请输入");
		row_xing.setOnClickListener(new xing_click());
		// The default toast text is the "cannot modify" message that the locked row handlers show.
		toastUtil = new ToastUtil(activity);
		toastUtil.setText("您不能修改该数据！");
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reached when the org type was blank or unparsable, as explained at the field.
				if (USER_ORG_TYPE == 9999) {
					toastUtil.setText("没有检测到您的系统权限，请重新登录");
					toastUtil.showToast(2000L);
					return;
				}
				invoke();
			}
		});
	}

	/**
	 * @title 组选择
	 * @description 初始化村分组选择项
	 */
	private void showGroupTypeListDialAlert() {
		// Touches outside the dialog are ignored, so only the close button or a list tap dismisses
		// it and applies its reset.
		final AlertDialog dlg = new AlertDialog.Builder(JdbfSearchActivity.this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		// 窗口关闭按钮
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		// Closing clears the group and points the area name back at the selected village.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected_group_name = "请选择";
				selected_group_id = "";
				selected_areaName = areaCodeDB.getAreaNameByCode(selected_cun);
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// The dialog is already showing, so returning here leaves it open with an empty list until
		// closed.
		if (Cache.pkGROUPListInfo==null || Cache.pkGROUPListInfo.size() ==0) {
			showToast("该村没有分组信息！");
			return;
		}
		// Index 0 is a "请选择" placeholder with an empty GROUP_ID, so list positions are offset by
		// one from Cache.pkGROUPListInfo.
		typeTempList.clear();
		final Map<String,Object> map = new HashMap<String,Object>();
		map.put("GROUP_ID", "");
		map.put("GROUP_NAME", "请选择");
		typeTempList.add(map);
		for (int i = 0; i < Cache.pkGROUPListInfo.size(); i++) {
			typeTempList.add(Cache.pkGROUPListInfo.get(i));
		}
		typeGroupAdapter = new FPUserGroupTypeListAdapter(this,typeTempList,"");
		cityListView.setAdapter(typeGroupAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){
					Map<String,Object> map = typeTempList.get(position);
					TextView rlinfo = (TextView) row_zu.findViewById(R.id.row_info);
					rlinfo.setText(StringHelper.convertToString(map.get("GROUP_NAME")));
					// Picking the placeholder behaves like the close button: the group is cleared
					// and the area name falls back to the village.
					if(position == 0){
						selected_group_name = "请选择";
						selected_group_id = "";
						selected_areaName = areaCodeDB.getAreaNameByCode(selected_cun);
					}else{
						selected_group_id = StringHelper.convertToString(map.get("GROUP_ID"));
						selected_group_name = StringHelper.convertToString(map.get("GROUP_NAME"));
						selected_areaName = selected_group_name;
					}
					dlg.cancel();
			}
		});
		// This runs as soon as the dialog opens, before any tap, so an earlier group choice is
		// dropped until the user picks again.
		selected_group_name = "请选择";
		selected_group_id = "";
	}
	
	/**
	 * @title 地区选择
	 * @description 初始化地区选择项
	 * @param level 0 市, 1 县, 2 乡, 3 村
	 */
	private void showCityDialAlert(final int level){
		final AlertDialog dlg = new AlertDialog.Builder(JdbfSearchActivity.this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		// 窗口关闭按钮
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		// Closing without a pick reverts selected_areaCode to the parent level's code; for the
		// city level that is the fixed root code and an empty name.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (level == 0) {
					selected_areaName = "";
					selected_areaCode = "530000000000";
				}else if (level == 1) {
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
					selected_areaCode = selected_shi;
				}else if (level == 2) {
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
					selected_areaCode = selected_xian;
				}else if (level == 3) {
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
					selected_areaCode = selected_xiang;
				}
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		List<AreaCode> templist = null;
		// Levels 1 to 3 need the parent code; if it is blank, or if the child list is empty, the
		// dialog is cancelled right away.
		if (level == 0) {
			AreaCodeService acService = new AreaCodeService(JdbfSearchActivity.this);
			templist = acService.findCityList();
		}else if (level == 1 && StringHelper.isNotBlank(selected_shi)) {
			AreaCodeService acService = new AreaCodeService(JdbfSearchActivity.this);
			templist = acService.findCountyList(selected_shi);
			if (templist.size() <= 0) {
				dlg.cancel();
				return;
			}
		}else if(level == 2 && StringHelper.isNotBlank(selected_xian)){
			AreaCodeService acService = new AreaCodeService(JdbfSearchActivity.this);
			templist = acService.findTownList(selected_xian);
			if (templist.size() <= 0) {
				dlg.cancel();
				return;
			}
		}else if(level == 3 && StringHelper.isNotBlank(selected_xiang)){
			AreaCodeService acService = new AreaCodeService(JdbfSearchActivity.this);
			templist = acService.findVillageList(selected_xiang);
			if (templist.size() <= 0) {
				dlg.cancel();
				return;
			}
		}else {
			dlg.cancel();
			return;
		}
		// Copied into a final local so the item listener can index the same list the adapter
		// shows.
		final List<AreaCode> list = templist;
		cityAdapter = new CityListAdapter(this, list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AreaCode obj = list.get(position);
				// Each case fills one row and both the level's own code and selected_areaCode; the
				// rows and codes below were already cleared by the click handler that opened this
				// level.
				switch (level) {
				case 0:
					((TextView)row_shi.findViewById(R.id.row_info)).setText(obj.getAreaName());
					selected_shi = obj.getAreaCode();
					selected_areaCode = selected_shi;
					break;
				case 1:
					((TextView)row_xian.findViewById(R.id.row_info)).setText(obj.getAreaName());
					selected_xian = obj.getAreaCode();
					selected_areaCode = selected_xian;
					break;
				case 2:
					((TextView)row_xiang.findViewById(R.id.row_info)).setText(obj.getAreaName());
					selected_xiang = obj.getAreaCode();
					selected_areaCode = selected_xiang;
					break;
				case 3:
					((TextView)row_cun.findViewById(R.id.row_info)).setText(obj.getAreaName());
					selected_cun = obj.getAreaCode();
					selected_areaCode = selected_cun;
					break;
				}
				selected_areaName = obj.getAreaName();
				dlg.cancel();
				// 依次弹出下一级地区选择，村级需单独选择
				int n = level+1;
				// Picks chain automatically: city opens county (n=1) and county opens town (n=2);
				// a town pick gives n=3, so the village must be opened from its own row.
				if (n < 3) {
					showCityDialAlert(n);
				}
			}
		});
		((TextView)row_zu.findViewById(R.id.row_info)).setText("请选择");
		// This resets the group only when a list was actually shown, because the early returns
		// above skip it.
		selected_group_name = "请选择";
		selected_group_id = "";
	}

	/**
	 * @title 隶属关系数据选择
	 * @description
	 */
	private void showLsgxDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(JdbfSearchActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		// 窗口关闭按钮
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// An empty affiliation cache leaves the dialog open with no items; the list is not fetched
		// again here.
		if (Cache.LsgxListInfo==null || Cache.LsgxListInfo.size() ==0) {
			return;
		}
		// The placeholder's value is empty, so choosing it clears selected_lsgx to "" rather than
		// null.
		typeTempList.clear();
		final Map<String,Object> map = new HashMap<String,Object>();
		map.put("name", "请选择");
		map.put("value", "");
		typeTempList.add(map);
		for (int i = 0; i < Cache.LsgxListInfo.size(); i++) {
			typeTempList.add(Cache.LsgxListInfo.get(i));
		}
		typeAdapter = new FPUserTypeListAdapter(this,typeTempList,"00A");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){
					Map<String,Object> map = typeTempList.get(position);
					TextView rlinfo = (TextView) row_lsgx.findViewById(R.id.row_info);
					// Each cached entry has to carry "name" and "value" keys, since both are read
					// with toString().
					rlinfo.setText(map.get("name").toString());
					selected_lsgx = map.get("value").toString();
					dlg.cancel();
				}
				
		});
	}
	
	/**
	 * Shows a full-size text dialog that edits selected_personName and mirrors the saved text into
	 * curInputView.
	 */
	private void showTextInputDialAlert(final TextView curInputView){
		final AlertDialog dlg = new AlertDialog.Builder(JdbfSearchActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.textinput_dialog_view);
		// 设置窗口大小
		window.setLayout(getEqumentWidth(JdbfSearchActivity.this), getEqumentHeight(JdbfSearchActivity.this)); 
		final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
		inputView.setHint("请输入帮扶单位名称");
		// Spaces are stripped from the stored name before it is shown again for editing.
		if (StringHelper.isNotBlank(selected_personName)) {
			selected_personName = selected_personName.replace(" ", "");
			inputView.setText(selected_personName);
		}else {
			inputView.setText("");
		}
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				// A blank entry restores the "请输入" hint in the row, but the field below still
				// stores the blank text.
				if (StringHelper.isBlank(inputView.getText().toString())) {
					curInputView.setText("请输入");
				}else {
					curInputView.setText(inputView.getText().toString());
				}
				selected_personName = inputView.getText().toString();
			}
		});
		// 允许对话框中的输入框弹出软键盘
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |  
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Together with the cleared flags, this opens the soft keyboard as soon as the dialog
		// appears.
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);  
	}
	
	/**
	 * 返回查询条件并关闭页面
	 */
	public void invoke() {
		// Any field never picked is put into the bundle as null; e.g. with no affiliation chosen,
		// "Lsgx" is null.
		Intent intent = new Intent(activity, JdbfSearchListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("areaCode", this.selected_areaCode);
		bundle.putString("areaName", this.selected_areaName);
		bundle.putString("personName", this.selected_personName);
		bundle.putString("Lsgx", this.selected_lsgx);
		intent.putExtras(bundle);
		// Result code 0 has the same value as Activity.RESULT_CANCELED, so the caller has to read
		// the extras rather than rely on RESULT_OK.
		setResult(0, intent);
		finish();
	}

	
	// 获取村分组列表
	private class AsyGetGpoupList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// "000" means the client call returned and "001" means it threw; the server's own
			// status is checked later in resCode.
			String result = "";
			try {
				SysClient sysClient = new SysClient();
				// selected_cun is read on the background thread, so it is the village chosen when
				// the group row was tapped.
				groupResult = sysClient.getGroupList(selected_cun);
				result = "000";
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
				// Both the task status and the server's resCode have to be "000"; on any other
				// result nothing is shown to the user.
				if (result.equals("000") && groupResult != null && "000".equals(groupResult.get("resCode"))) {
					resultGroupList = (List<Map<String, Object>>) groupResult.get("data");
					if (resultGroupList !=null && resultGroupList.size() > 0) {
						// The cache has to be filled before the dialog opens, because
						// showGroupTypeListDialAlert reads Cache.pkGROUPListInfo and not
						// resultGroupList.
						Cache.pkGROUPListInfo = resultGroupList;
						String typeListJson = JSONUtil.writeListMapJSONObject(resultGroupList);
						Map<String,Object> toSaveMap = new HashMap<String,Object>();
						toSaveMap.put("sys_GroupList", typeListJson);
						// The list is also saved under "sys_GroupList" as JSON through the base
						// activity's savaInitParams.
						savaInitParams(toSaveMap);
						showGroupTypeListDialAlert();
					}else {
						showToast("该村没有分组信息！");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 获取隶属关系列表
	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog blocks the form while the affiliation list loads and is closed
			// in the finally block of onPostExecute.
			progressDialog = CustomProgressDialog.show(activity, "","数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				SysClient sysClient = new SysClient();
				typeResult = sysClient.getPKTypeStateList();
				result = "000";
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
				if (result.equals("000") && typeResult != null && "000".equals(typeResult.get("resCode"))) {
					Map<String,Object> resultData = (Map<String,Object>)typeResult.get("data");
					if(resultData != null){
						// Only the "Jdbf_Lsgx" entry of the response data is kept; a missing key
						// leaves the cache null and the affiliation dialog empty.
						Cache.LsgxListInfo = (List<Map<String,Object>>)resultData.get("Jdbf_Lsgx");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Opens the name dialog with the row's info text view as the target for the saved text.
	 */
	private class xing_click implements View.OnClickListener {
		public void onClick(View v) {
			showTextInputDialAlert((TextView)row_xing.findViewById(R.id.row_info));
		}
	}

	private class lsgx_click implements View.OnClickListener {
		public void onClick(View v) {
			showLsgxDialAlert();
		}
	}
	
	private class zu_click implements View.OnClickListener {
		public void onClick(View v) {
			TextView rlinfo = (TextView) row_zu.findViewById(R.id.row_info);
			rlinfo.setText("请选择");
			// Groups belong to a village, so a village must be chosen first.
			if(StringHelper.isBlank(selected_cun)){
				ToastUtil toastUtil = new ToastUtil(activity);
				toastUtil.setText("请选择村");
				toastUtil.showToast(2000L);
				return;
			}
			if (Cache.pkGROUPListInfo==null || Cache.pkGROUPListInfo.size() ==0) {
				// With nothing cached, the task fetches the list and then opens the dialog itself.
				new AsyGetGpoupList().execute();
			}else {
				// 缓存的分组属于当前村时直接使用缓存
				String cacheCunCode = StringHelper.convertToString(Cache.pkGROUPListInfo.get(0).get("VILLAGE_CODE"));
				if (cacheCunCode.equals(selected_cun)) {
					showGroupTypeListDialAlert();
				}else {
					new AsyGetGpoupList().execute();
				}
			}
		}
	}
	
	private class cun_click implements View.OnClickListener {
		public void onClick(View v) {
			// Village is locked when the org level is above 3: the toast is shown and the cached
			// village code is written back instead of opening a picker.
			if (USER_ORG_TYPE > 3) {
				toastUtil.showToast(2000L);
				if (!StringHelper.isBlank(Cache.USER_VILLAGE_CODE)) {
					selected_cun = Cache.USER_VILLAGE_CODE;
					TextView rlinfo = (TextView) row_cun.findViewById(R.id.row_info);
					rlinfo.setText(areaCodeDB.getAreaNameByCode(selected_cun));
				}
				return;
			}
			TextView RLinfo = (TextView) row_cun.findViewById(R.id.row_info);
			RLinfo.setText("请选择");
			// Only the village code is cleared; selected_areaCode keeps the town code until a new
			// pick or a close changes it.
			selected_cun = "";
			if (StringHelper.isBlank(selected_xiang)) {
				ToastUtil toastUtil = new ToastUtil(activity);
				toastUtil.setText("请选择乡");
				toastUtil.showToast(2000L);
				return;
			}
			showCityDialAlert(3);
		}
	}
	
	private class xiang_click implements View.OnClickListener {
		public void onClick(View v) {
			// Same lock rule as the village row, here for org levels above 2.
			if (USER_ORG_TYPE > 2) {
				toastUtil.showToast(2000L);
				if (!StringHelper.isBlank(Cache.USER_TOWN_CODE)) {
					selected_xiang = Cache.USER_TOWN_CODE;
					TextView rlinfo = (TextView) row_xiang.findViewById(R.id.row_info);
					rlinfo.setText(areaCodeDB.getAreaNameByCode(selected_xiang));
				}
				return;
			}
			TextView rlinfo = (TextView) row_xiang.findViewById(R.id.row_info);
			rlinfo.setText("请选择");
			
			TextView RlinfoCun = (TextView) row_cun.findViewById(R.id.row_info);
			RlinfoCun.setText("请选择");
			
			// Clearing the town also clears the village, because a village code only holds under
			// its town.
			selected_xiang = selected_cun = "";
			if (StringHelper.isBlank(selected_xian)) {
				ToastUtil toastUtil = new ToastUtil(activity);
				toastUtil.setText("请选择县");
				toastUtil.showToast(2000L);
				return;
			}
			showCityDialAlert(2);
		}
	}
	
	private class xian_click implements View.OnClickListener {
		public void onClick(View v) {
			// Same lock rule, here for org levels above 1.
			if (USER_ORG_TYPE > 1) {
				toastUtil.showToast(2000L);
				if (!StringHelper.isBlank(Cache.USER_COUNTY_CODE)) {
					selected_xian = Cache.USER_COUNTY_CODE;
					TextView rlinfo = (TextView) row_xian.findViewById(R.id.row_info);
					rlinfo.setText(areaCodeDB.getAreaNameByCode(selected_xian));
				}
				return;
			}
			TextView rlinfo = (TextView) row_xian.findViewById(R.id.row_info);
			rlinfo.setText("请选择");
			
			TextView RLinfo_xiang = (TextView) row_xiang.findViewById(R.id.row_info);
			RLinfo_xiang.setText("请选择");
			
			TextView RlinfoCun = (TextView) row_cun.findViewById(R.id.row_info);
			RlinfoCun.setText("请选择");
			
			// The county, town and village codes are all cleared so that no lower code is left
			// pointing at a different county.
			selected_xiang = selected_xian = selected_cun = "";
			if (StringHelper.isBlank(selected_shi)) {
				ToastUtil toastUtil = new ToastUtil(activity);
				toastUtil.setText("请选择市");
				toastUtil.showToast(2000L);
				return;
			}
			showCityDialAlert(1);
		}
	}

	private class shi_click implements View.OnClickListener {
		public void onClick(View v) {
			// Any org level above 0 locks the city; this includes 9999, so a user whose org type
			// could not be read cannot change the city either.
			if (USER_ORG_TYPE > 0) {
				toastUtil.showToast(2000L);
				if (!StringHelper.isBlank(Cache.USER_CITY_CODE)) {
					selected_shi = Cache.USER_CITY_CODE;
					TextView rlinfo = (TextView) row_shi.findViewById(R.id.row_info);
					rlinfo.setText(areaCodeDB.getAreaNameByCode(selected_shi));
				}
				return;
			}
			TextView rlinfo = (TextView) row_shi.findViewById(R.id.row_info);
			rlinfo.setText("请选择");
			
			TextView rlinfo_xian = (TextView) row_xian.findViewById(R.id.row_info);
			rlinfo_xian.setText("请选择");
			
			TextView RLinfo_xiang = (TextView) row_xiang.findViewById(R.id.row_info);
			RLinfo_xiang.setText("请选择");
			
			TextView RlinfoCun = (TextView) row_cun.findViewById(R.id.row_info);
			RlinfoCun.setText("请选择");
			
			// A city pick starts the chain city → county → town through showCityDialAlert.
			selected_shi = selected_xian = selected_xiang = selected_cun = "";
			showCityDialAlert(0);
		}
	}

}
