/*
 * Builds the filter for a village search and passes it to VillageListActivity as Intent extras.
 * The area is chosen by drilling down city, county, town and village through chained list dialogs,
 * alongside year, village property, a statistics flag and a village name. On create it fills the
 * area from the cached user codes and locks each level the user's org type covers, then loads the
 * year list and property map from the server in a background task. Each area pick stores that
 * level's full code and updates selected_areaCode and selected_areaName, the scope the search
 * sends. Picking in one area dialog opens the next level's dialog, and that dialog's close button
 * rolls the scope back to the parent level.
 */
package com.bribetor.jzfp.ui.query;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.FPUserTypeListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.village.VillageListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Every dialog and onClick read and write the same scope fields, so a later picker sees what an
 * earlier one chose.
 */
public class VillageInfoSerachActivity extends BaseActivity implements OnClickListener{
	private TextView searchView,cityTextView,contyTextView,townTextView,cunTextView;
	private LinearLayout cityView,countyView,townView,cunView,yearView,zctjView,stateView,cunNameView;
	private TextView yearTextView,zctjTextView,stateTextView,cunNameTextView;
	private AreaCodeService areaCodeDB;
	/**
	 * Full code and name of the city, taken from the cache or picked; the county, town and village
	 * pairs below work the same way, and each lower dialog lists its entries by the code one level
	 * up.
	 */
	private String areaCodeCitySearch, areaNameCitySearch;
	private String areaCodeCountySearch, areaNameCountySearch;
	private String areaCodeTownSearch, areaNameTownSearch;
	private String areaCodeVillegeSearch, areaNameVillegeSearch;
	/**
	 * Scope sent with the search: the deepest level's code with its zero run removed (for example
	 * "530100000000" minus "00000000" gives "5301"), a village code whole, or the default "53"
	 * when no city is set.
	 */
	private String selected_areaCode,selected_areaName;
	/**
	 * Org type parsed from Cache.USER_ORG_TYPE; a value of N locks the first N of the city,
	 * county, town and village rows.
	 */
	private int level;
	/**
	 * Depth of the chosen area, 0 to 4; copied from level on create and set to each dialog's depth
	 * when an entry is picked.
	 */
	private int grade=0;
	private CityListAdapter cityAdapter;
	private FPUserTypeListAdapter typeAdapter;
	private String cunName="";//村名称
	private String cunState="";//村属性
	/**
	 * Sent as is_zctj: "1" for yes, "0" for no, empty when no choice is made.
	 */
	private String isZctj="";//扶贫是否纳入统计
	/**
	 * Payload read from resInfo under "data" once the condition request succeeds.
	 */
	private Map<String,Object> data = new HashMap<String, Object>();
	private List<Map<String,Object>> resultList =new ArrayList<Map<String,Object>>();
	//年度集合
	private List yearList = new ArrayList();
	//村属性集合
	private Map<String,String> cunStateMap = new HashMap<>();
	/**
	 * Year sent with the search; it defaults to the first server year and stays null if the
	 * condition load fails and none is picked.
	 */
	private String year;
	/**
	 * Response of the condition request, written on the background thread and read in
	 * onPostExecute; resCode "000" marks success, with "data" and "resMsg" read from it.
	 */
	public Map<String, Object> resInfo=new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_village);
		initTopPanel(R.id.topPanel, R.string.village_search_title, Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		activity=this;
		// Created before initViews, which resolves area names through it.
		areaCodeDB = new AreaCodeService(activity);
		initViews();
		//查询村查询条件
		new getSearchCondition().execute("");
	}

	private void initViews() {
		searchView = (TextView) findViewById(R.id.bt_search);
		cityView = (LinearLayout) findViewById(R.id.ll_city);
		countyView = (LinearLayout) findViewById(R.id.ll_county);
		townView = (LinearLayout) findViewById(R.id.ll_town);
		cunView = (LinearLayout) findViewById(R.id.ll_cun);
		yearView = (LinearLayout) findViewById(R.id.ll_year);
		zctjView = (LinearLayout) findViewById(R.id.ll_cun_zctj);
		stateView = (LinearLayout) findViewById(R.id.ll_cun_state);
		cunNameView = (LinearLayout) findViewById(R.id.ll_cun_name);
		cityTextView = (TextView) findViewById(R.id.tv_city);
		contyTextView = (TextView) findViewById(R.id.tv_county);
		townTextView = (TextView) findViewById(R.id.tv_town);
		cunTextView = (TextView) findViewById(R.id.tv_cun);
		cunNameTextView = (TextView) findViewById(R.id.tv_cun_name);
		stateTextView = (TextView) findViewById(R.id.tv_cun_state);
		zctjTextView = (TextView) findViewById(R.id.tv_cun_zctj);
		yearTextView = (TextView) findViewById(R.id.tv_year);

		// The cached user fields are read below, so loadCache runs first whenever USER_ID is
		// blank.
		if (StringUtils.isBlank(Cache.USER_ID)) {
			loadCache();
		}

		// Labels are filled from every cached code whatever the org type; the level checks below
		// then rewrite the labels for the levels the user is locked to.
		AreaCodeService areaCodeService =new AreaCodeService(context);
		String cityName = areaCodeService.getAreaNameByCode(Cache.USER_CITY_CODE);
		String countyName = areaCodeService.getAreaNameByCode(Cache.USER_COUNTY_CODE);
		String townName = areaCodeService.getAreaNameByCode(Cache.USER_TOWN_CODE);
		String villageName = areaCodeService.getAreaNameByCode(Cache.USER_VILLAGE_CODE);

		if (StringUtils.isNotBlank(cityName)) {
			cityTextView.setText(cityName);
		}
		if (StringUtils.isNotBlank(countyName)) {
			contyTextView.setText(countyName);
		}
		if (StringUtils.isNotBlank(townName)) {
			townTextView.setText(townName);
		}
		if (StringUtils.isNotBlank(villageName)) {
			cunTextView.setText(villageName);
		}
		// Integer.parseInt throws if the cached org type is not a number; a value outside 1 to 4
		// leaves grade at 0.
		level = Integer.parseInt(Cache.USER_ORG_TYPE);
		if (level ==1) {
			grade = 1;
		} else if (level ==2) {
			grade= 2;
		}else if (level ==3) {
			grade= 3;
		}else if (level ==4) {
			grade= 4;
		}

		//市、县、乡、村
		if (level ==0) {
			// With org type 0 the scope starts at the default "53" and every area row stays
			// editable.
			selected_areaCode ="53";
		}
		// Each block runs only when the org type reaches its depth and the cached code is present,
		// and each overwrites selected_areaCode, so the deepest one wins; e.g. level 3 ends on the
		// town code "530102001000" with "000" removed, "530102001".
		if (level > 0 && StringHelper.isNotBlank(Cache.USER_CITY_CODE)) {//市
			areaCodeCitySearch = Cache.USER_CITY_CODE;
			selected_areaCode = areaCodeCitySearch.replace("00000000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeCitySearch);
			cityTextView.setText(selected_areaName);
		}
		if (level > 1 && StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)) {//县
			areaCodeCountySearch = Cache.USER_COUNTY_CODE;
			selected_areaCode = areaCodeCountySearch.replace("000000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeCountySearch);
			contyTextView.setText(selected_areaName);
		}
		if (level > 2 && StringHelper.isNotBlank(Cache.USER_TOWN_CODE)) {//乡
			areaCodeTownSearch = Cache.USER_TOWN_CODE;
			selected_areaCode = areaCodeTownSearch.replace("000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeTownSearch);
			townTextView.setText(selected_areaName);
		}
		// Village-level users lose the name, property and statistics filters; their rows are
		// hidden.
		if (level > 3) {//村
			if (StringHelper.isNotBlank(Cache.USER_VILLAGE_CODE)) {
				areaCodeVillegeSearch = Cache.USER_VILLAGE_CODE;
				// Village codes are sent whole, without removing zeros.
				selected_areaCode = areaCodeVillegeSearch;
				selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeVillegeSearch);
				cunTextView.setText(selected_areaName);
			}
			cunNameView.setVisibility(View.GONE);
			stateView.setVisibility(View.GONE);
			zctjView.setVisibility(View.GONE);
		}

		// Every row routes to onClick, which dispatches on the view id.
		searchView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		countyView.setOnClickListener(this);
		townView.setOnClickListener(this);
		cunView.setOnClickListener(this);
		yearView.setOnClickListener(this);
		zctjView.setOnClickListener(this);
		stateView.setOnClickListener(this);
		cunNameView.setOnClickListener(this);
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * 选择市弹出窗口
	 */
	private void showCityDialAlert() {
		// 获取Dialog
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// Back dismisses the dialog without running the close button's handler, and an outside
		// touch is ignored, so the scope keeps whatever was set before it opened.
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		final Window window = dlg.getWindow();
		Display display = null;
		WindowManager windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		// Sized to 60% of the display height and 80% of its width.
		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams);
		// The same list layout serves every picker on this screen; only the adapter and the click
		// handler differ.
		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closing the city dialog without a pick resets the scope to the default "53" with
				// no name.
				selected_areaName = "";
				selected_areaCode = "53";
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<AreaCode> list = new AreaCodeService(context).findCityList();

		cityAdapter = new CityListAdapter(context, list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list is held final so the clicked position indexes the same entries the
				// adapter shows.
				AreaCode areaCode = list.get(position);
				cityTextView.setText(areaCode.getAreaName());
				// A new city makes any county, town or village shown stale, so their labels are
				// cleared.
				contyTextView.setText("");
				townTextView.setText("");
				cunTextView.setText("");
				//弹框消失
				dlg.cancel();
				areaCodeCitySearch = areaCode.getAreaCode();
				areaNameCitySearch = areaCode.getAreaName();
				selected_areaCode = areaCodeCitySearch.replace("00000000", "");
				selected_areaName = areaNameCitySearch;
				grade = 1;
				// Chains straight into the county dialog for the city just picked.
				showCountyDialAlert();
			}
		});
	}

	/**
	 * 选择县弹出窗口
	 */
	private void showCountyDialAlert() {
		// 获取Dialog
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		final Window window = dlg.getWindow();
		Display display = null;
		WindowManager windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closing the county dialog rolls the scope back to the city, rebuilding its name
				// from the code.
				selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeCitySearch);
				selected_areaCode = areaCodeCitySearch.replace("00000000", "");
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<AreaCode> list = new AreaCodeService(
				context).findCountyList(areaCodeCitySearch);
		// With no counties under the city the dialog is cancelled at once and the lower rows show
		// a hint; the adapter is still set on the closed window and the scope stays at the city.
		if (list.size() <=0) {
			dlg.cancel();
			contyTextView.setHint("请选择");
			townTextView.setHint("请选择");
		}
		cityAdapter = new CityListAdapter(context, list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AreaCode areaCode =  list.get(position);
				contyTextView.setText(areaCode.getAreaName());
				townTextView.setText("");
				cunTextView.setText("");
				//弹框消失
				dlg.cancel();
				areaCodeCountySearch = areaCode.getAreaCode();
				areaNameCountySearch = areaCode.getAreaName();
				// E.g. "530102000000" loses "000000" and becomes "530102".
				selected_areaCode = areaCodeCountySearch.replace("000000", "");
				selected_areaName = areaNameCountySearch;
				grade = 2;
				showTownDialAlert();
			}
		});
	}

	/**
	 * 选择城镇弹出窗口
	 */
	private void showTownDialAlert() {
		// 获取Dialog
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		final Window window = dlg.getWindow();
		Display display = null;
		WindowManager windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closing the town dialog rolls the scope back to the county.
				selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeCountySearch);
				selected_areaCode = areaCodeCountySearch.replace("000000","");
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<AreaCode> list = new AreaCodeService(context).findTownList(areaCodeCountySearch);
		// With no towns the dialog closes at once and only the town row's hint changes.
		if (list.size() <= 0) {
			dlg.cancel();
			townTextView.setHint("选择");
		}
		cityAdapter = new CityListAdapter(context, list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AreaCode areaCode =  list.get(position);
				townTextView.setText(areaCode.getAreaName());
				cunTextView.setText("");
				areaCodeTownSearch = areaCode.getAreaCode();
				areaNameTownSearch = areaCode.getAreaName();
				selected_areaCode = areaCodeTownSearch.replace("000","");
				selected_areaName = areaNameTownSearch;
				grade = 3;
				//弹框消失
				dlg.cancel();
				showVillageDialAlert();
			}
		});
	}

	/**
	 * 选择村弹出窗口
	 */
	private void showVillageDialAlert() {
		// 获取Dialog
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		final Window window = dlg.getWindow();
		Display display = null;
		WindowManager windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closing the village dialog rolls the scope back to the town.
				selected_areaName = areaCodeDB.getAreaNameByCode(areaCodeTownSearch);
				selected_areaCode = areaCodeTownSearch.replace("000","");
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<AreaCode> list = new AreaCodeService(context).findVillageList(areaCodeTownSearch);
		// With no villages the dialog closes at once and the village row shows a hint.
		if (list.size() <= 0) {
			dlg.cancel();
			cunTextView.setHint("请选择");
		}
		cityAdapter = new CityListAdapter(context, list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AreaCode areaCode =  list.get(position);
				cunTextView.setText(areaCode.getAreaName());
				areaCodeVillegeSearch = areaCode.getAreaCode();
				areaNameVillegeSearch = areaCode.getAreaName();
				// The village is the last level, so no further dialog opens and its code is used
				// as is.
				selected_areaCode = areaCodeVillegeSearch;
				selected_areaName = areaNameVillegeSearch;
				grade = 4;
				//弹框消失
				dlg.cancel();
			}
		});

	}

	/**
	 * 选择年度弹出窗口
	 */
	private void showYearDialAlert() {
		// 获取Dialog
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		// Unlike the area dialogs, the option pickers also close on an outside touch.
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		final Window window = dlg.getWindow();
		Display display = null;
		WindowManager windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		//将年集合转换未需要的集合
		if (yearList != null && yearList.size() > 0) {
			for (int i = 0; i < yearList.size(); i++) {
				Map<String,Object> map = new HashMap<>();
				map.put("text",yearList.get(i));
				list.add(map);
			}
		}

		typeAdapter = new FPUserTypeListAdapter(context, list,"");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String,Object>  map = list.get(position);
				yearTextView.setText(String.valueOf(map.get("text")));
				// String.valueOf turns whatever type the server sent for a year into text.
				year = String.valueOf(map.get("text"));
				dlg.cancel();
			}
		});

	}

	/**
	 * 选择村属性弹出窗口
	 */
	private void showStateDialAlert() {
		// 获取Dialog
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		final Window window = dlg.getWindow();
		Display display = null;
		WindowManager windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();

		// A leading "全部" row with an empty key lets the user clear the property filter.
		Map<String,Object> allItem = new HashMap<>();
		allItem.put("text","全部");
		allItem.put("key","");
		list.add(allItem);
		//将村属性集合转换为需要的集合
		if (cunStateMap != null && cunStateMap.size() > 0) {
			// Rows follow the map's key iteration order; each shows the value and carries its key
			// as the filter.
			Iterator<String> iter = cunStateMap.keySet().iterator();
			while(iter.hasNext()){
				String key = iter.next();
				String value = cunStateMap.get(key);
				Map<String,Object> stateItem = new HashMap<>();
				stateItem.put("text",value);
				stateItem.put("key",key);
				list.add(stateItem);
			}
		}

		typeAdapter = new FPUserTypeListAdapter(context, list,"");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String,Object>  map = list.get(position);
				stateTextView.setText(StringHelper.convertToString(map.get("text")));
				// The key, not the shown text, is what the search sends.
				cunState = StringHelper.convertToString(map.get("key"));
				dlg.cancel();
			}
		});

	}

	/**
	 * 选择是否纳入扶贫统计
	 */
	private void showZctjDialAlert() {
		// 获取Dialog
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		final Window window = dlg.getWindow();
		Display display = null;
		WindowManager windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// All three rows carry an empty key, so the handler derives the flag from the row's text.
		Map<String,Object> noneItem = new HashMap<>();
		noneItem.put("text","请选择");
		noneItem.put("key","");
		list.add(noneItem);
		Map<String,Object> yesItem = new HashMap<>();
		yesItem.put("text","是");
		yesItem.put("key","");
		list.add(yesItem);
		Map<String,Object> noItem = new HashMap<>();
		noItem.put("text","否");
		noItem.put("key","");
		list.add(noItem);

		typeAdapter = new FPUserTypeListAdapter(context, list,"");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String,Object>  map = list.get(position);
				zctjTextView.setText(String.valueOf(map.get("text")));
				isZctj = String.valueOf(map.get("text"));
				// E.g. picking "否" sets "0", while "请选择" falls through to the empty string,
				// meaning no filter.
				if (StringHelper.isNotBlank(isZctj)) {
					if ("是".equals(isZctj)) {
						isZctj = "1";
					} else if ("否".equals(isZctj)) {
						isZctj = "0";
					} else {
						isZctj ="";
					}
				} else {
					isZctj = "";
				}
				dlg.cancel();
			}
		});

	}

	/**
	 * Edits the village name filter in a text dialog and writes the trimmed result to cunName and
	 * to the given label.
	 */
	private void showTextInputDialAlert(final TextView curInputView) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.textinput_dialog_view);
		window.setLayout(getEqumentWidth(this), getEqumentHeight(this));
		final EditText inputView = (EditText) window
				.findViewById(R.id.textInputView);
		// The editor starts with the current name; with no name the label is cleared instead.
		if (!StringHelper.convertToString(cunName).equals("")) {
			inputView.setText(cunName);
		} else {
			curInputView.setText("");
		}
		inputView.setHint("请输入村名称");
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A blank entry clears both the label and the filter, leaving a hint; otherwise
				// the trimmed text goes to both.
				dlg.cancel();
				if (StringHelper.isBlank(inputView.getText().toString())) {
					curInputView.setHint("请输入");
					curInputView.setText("");
					cunName = "";
				} else {

					curInputView.setText(String.valueOf(inputView.getText()).trim());
					cunName = String.valueOf(inputView.getText()).trim();
				}
			}
		});
		// 允许弹框获取焦点并弹出软键盘
		dlg.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}



	@Override
	public void onClick(View v) {
		// An area row is refused with a toast when the org type locks that level; otherwise it
		// clears that level and all below it, and the county, town and village rows also need the
		// parent code before their dialog opens.
		switch (v.getId()) {
		case R.id.ll_city://市
			if(level>=1){
				showToast("您不能修改该数据！");
				break;
			}
			// Picking a new city clears every lower code and label, so no child of the old city
			// survives. The scope goes back to the whole "53", as the dialog's close button sets
			// it, until a city is picked.
			grade =1;
			selected_areaName = "";
			selected_areaCode = "53";
			areaCodeVillegeSearch = "";
			areaCodeTownSearch = "";
			areaCodeCountySearch = "";
			areaCodeCitySearch = "";
			cityTextView.setText("");
			contyTextView.setText("");
			townTextView.setText("");
			cunTextView.setText("");
			showCityDialAlert();
			break;
			case R.id.ll_county://县
				if(level>=2){
					showToast("您不能修改该数据！");
					break;
				}
				// Lower codes and labels are cleared before the city check, so a click refused for
				// a missing city still empties them; selected_areaCode is left unchanged here.
				grade =2;
				areaCodeVillegeSearch = "";
				areaCodeTownSearch = "";
				areaCodeCountySearch = "";
				contyTextView.setText("");
				townTextView.setText("");
				cunTextView.setText("");
				if(StringHelper.isBlank(areaCodeCitySearch)){
					showToast("请选择市！");
					break;
				}
				showCountyDialAlert();
				break;
		case R.id.ll_town://乡
			if(level>=3){
				showToast("您不能修改该数据！");
				break;
			}
			grade =3;
			areaCodeVillegeSearch = "";
			areaCodeTownSearch = "";
			townTextView.setText("");
			cunTextView.setText("");
			if(StringHelper.isBlank(areaCodeCountySearch)){
				showToast("请选择县！");
				break;
			}
			showTownDialAlert();
			break;
		case R.id.bt_search:
			//查询
			Intent i = new Intent(context,VillageListActivity.class);
			Bundle b = new Bundle();
			// A blank name is sent as an empty string.
			if (StringHelper.isBlank(cunName)) {
				cunName = "";
			}
			// The scope and every filter are passed to the list screen as extras under these keys.
			b.putString("area_code",selected_areaCode);
			b.putString("area_name",selected_areaName);
			b.putString("year",year);
			b.putString("is_zctj",isZctj);
			b.putString("village_state",cunState);
			b.putString("village_name",cunName);
			i.putExtras(b);
			context.startActivity(i);
			break;
		case R.id.ll_cun://村
			if(level>=4){
				showToast("您不能修改该数据！");
				break;
			}
			grade =4;
			areaCodeVillegeSearch = "";
			cunTextView.setText("");
			if(StringHelper.isBlank(areaCodeTownSearch)){
				showToast("请选择乡/镇！");
				break;
			}
			showVillageDialAlert();
			break;
			case R.id.ll_year://年度
				//选择年度弹框
				showYearDialAlert();
				break;
				case R.id.ll_cun_zctj://村是否纳入统计
					//选择村是否纳入统计
					showZctjDialAlert();
					break;
					case R.id.ll_cun_state://村属性
						//选择村属性
						showStateDialAlert();
						break;
						case R.id.ll_cun_name://村名称
							//村名称
							showTextInputDialAlert(cunNameTextView);
							break;

		default:
			break;
		}

	}

	//获取查询条件(在线)
	class getSearchCondition extends AsyncTask<String, Integer, String>{
		/**
		 * Created in onPreExecute, before doInBackground runs.
		 */
		private VillageClient client;
		private String msg ="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new VillageClient();
			// progressDialog belongs to the activity and is dismissed in onPostExecute's finally
			// block.
			progressDialog = CustomProgressDialog.show(VillageInfoSerachActivity.this.context,
					"", "数据同步中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns "000" when the call completes and "001" when it throws; the server's own
			// resCode is checked later, on the UI thread.
			String resultCode="";

			try {
				resInfo = client.getVillageSearchCondition();
				resultCode = "000";
			} catch (Exception e) {
				e.printStackTrace();
				// Kept for onPostExecute, which shows it as a toast.
				msg = e.getMessage();
				resultCode="001";
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")){

					// A completed call can still carry a failed resCode; then resMsg, or a fixed
					// failure text when it is blank, is shown.
					if (resInfo!=null && "000".equals(resInfo.get("resCode"))) {
						data = (Map<String, Object>) resInfo.get("data");
						if (data != null && data.size() > 0) {
							// The server's "year" list and "nature" map replace the empty defaults
							// the pickers read.
							yearList = (List) data.get("year");
							cunStateMap = (Map<String, String>) data.get("nature");

							// The first year becomes the default; an empty or missing year list
							// throws here and is caught below, leaving year unset.
							yearTextView.setText(String.valueOf(yearList.get(0)));
							year = String.valueOf(yearList.get(0));
						}

					} else {
						msg=(String) resInfo.get("resMsg");
						if(StringHelper.isNotBlank(msg)){
							showToast(msg);
						}else{
							msg="查询条件获取失败！";
							showToast(msg);
						}
					}
				} else {
				    if(StringHelper.isNotBlank(msg)){
						showToast(msg);
					}else{
						msg="查询条件获取失败！";
						showToast(msg);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block runs after success, failure or a caught exception, so the
				// spinner is closed in each case.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}


}
