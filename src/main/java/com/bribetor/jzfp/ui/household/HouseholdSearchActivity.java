package com.bribetor.jzfp.ui.household;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.FPUserTypeListAdapter;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贫困户查询：市、县、乡、村（用户所在级别及以上不可修改）、年度、户主姓名、户编号，查询结果进入 HouseholdListActivity
 */
public class HouseholdSearchActivity extends BaseActivity {
	private static final int[] AREA_ROW_IDS = { R.id.row_shi, R.id.row_xian, R.id.row_xiang, R.id.row_cun };
	private static final String[] AREA_ROW_NAMES = { "市级", "县级", "乡级", "村" };
	private RelativeLayout[] areaRows = new RelativeLayout[4];
	/** 已选的市、县、乡、村编码 */
	private String[] areaCodes = new String[4];
	private RelativeLayout row_year, row_person, row_code;
	private String selected_areaCode, selected_areaName, selected_year, selected_personName, selected_houseCode;
	private AreaCodeService areaCodeDB;
	/** 关联用户机构类型 0:省级 1:市级 2:区县 3:乡镇 4:村；无法解析时为 9999 */
	private int USER_ORG_TYPE = 9999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.household_search);
		initTopPanel(R.id.topPanel, "贫困户查询", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		areaCodeDB = new AreaCodeService(activity);
		SerializableMap dataMap = (SerializableMap) getIntent().getSerializableExtra("dataMap");
		if (dataMap != null) {
			((ImageView) findViewById(R.id.search_icon)).setImageResource((Integer) dataMap.getMap().get("icon"));
			((TextView) findViewById(R.id.search_desc)).setText(StringHelper.convertToString(dataMap.getMap().get("desc")));
		}
		initViews();
	}

	private void initViews() {
		if (StringHelper.isBlank(Cache.USER_ORG_TYPE)) {
			loadCache();
		}
		try {
			USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (USER_ORG_TYPE == 0) {
			selected_areaCode = "530000000000";
		}
		// 从上到下填入用户自己的区域，selected_areaCode 停在最深一级
		String[] userCodes = { Cache.USER_CITY_CODE, Cache.USER_COUNTY_CODE, Cache.USER_TOWN_CODE, Cache.USER_VILLAGE_CODE };
		for (int i = 0; i < 4; i++) {
			areaRows[i] = initRow(AREA_ROW_IDS[i], AREA_ROW_NAMES[i], "请选择");
			areaRows[i].setOnClickListener(new area_click(i));
			if (USER_ORG_TYPE > i && StringHelper.isNotBlank(userCodes[i])) {
				areaCodes[i] = userCodes[i];
				selected_areaCode = areaCodes[i];
				selected_areaName = areaCodeDB.getAreaNameByCode(areaCodes[i]);
				rowInfo(areaRows[i]).setText(selected_areaName);
			}
		}
		row_year = initRow(R.id.row_year, "年度", "请选择");
		row_year.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showYearDialAlert();
			}
		});
		row_person = initRow(R.id.row_person, "户主姓名", "请输入");
		row_code = initRow(R.id.row_code, "户编号", "请输入");
		View.OnClickListener inputClick = new View.OnClickListener() {
			public void onClick(View v) {
				showTextInputDialAlert((RelativeLayout) v);
			}
		};
		row_person.setOnClickListener(inputClick);
		row_code.setOnClickListener(inputClick);
		findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (USER_ORG_TYPE == 9999) {
					showToast("没有检测到您的系统权限，请重新登录");
					return;
				}
				invoke();
			}
		});
	}

	private RelativeLayout initRow(int id, String name, String info) {
		RelativeLayout row = (RelativeLayout) findViewById(id);
		((TextView) row.findViewById(R.id.row_name)).setText(name);
		rowInfo(row).setText(info);
		return row;
	}

	private TextView rowInfo(RelativeLayout row) {
		return (TextView) row.findViewById(R.id.row_info);
	}

	/**
	 * 打开贫困户查询结果
	 */
	private void invoke() {
		Intent intent = new Intent(activity, HouseholdListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("areaCode", selected_areaCode);
		bundle.putString("areaName", selected_areaName);
		bundle.putString("year", selected_year);
		bundle.putString("personName", selected_personName);
		bundle.putString("houseCode", selected_houseCode);
		bundle.putString("searchType", getIntent().getStringExtra("searchType"));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * @param level 0 市, 1 县, 2 乡, 3 村；选中后依次弹出下一级
	 */
	private void showCityDialAlert(final int level) {
		final List<AreaCode> list;
		if (level == 0) {
			list = areaCodeDB.findCityList();
		} else if (level == 1) {
			list = areaCodeDB.findCountyList(areaCodes[0]);
		} else if (level == 2) {
			list = areaCodeDB.findTownList(areaCodes[1]);
		} else {
			list = areaCodeDB.findVillageList(areaCodes[2]);
		}
		if (list.size() <= 0) {
			return;
		}
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		window.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		cityListView.setAdapter(new CityListAdapter(activity, list));
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AreaCode obj = list.get(position);
				rowInfo(areaRows[level]).setText(obj.getAreaName());
				areaCodes[level] = obj.getAreaCode();
				selected_areaCode = obj.getAreaCode();
				selected_areaName = obj.getAreaName();
				dlg.cancel();
				if (level < 3) {
					showCityDialAlert(level + 1);
				}
			}
		});
	}

	/**
	 * 年度选择（登录时取得的查询年度）
	 */
	private void showYearDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		window.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (Cache.searchYearList != null) {
			for (Object year : Cache.searchYearList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("text", String.valueOf(year));
				list.add(map);
			}
		}
		ListView yearListView = (ListView) window.findViewById(R.id.city_list);
		yearListView.setAdapter(new FPUserTypeListAdapter(activity, list, ""));
		yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected_year = String.valueOf(list.get(position).get("text"));
				rowInfo(row_year).setText(selected_year);
				dlg.cancel();
			}
		});
	}

	/**
	 * 户主姓名、户编号输入
	 */
	private void showTextInputDialAlert(final RelativeLayout row) {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.textinput_dialog_view);
		window.setLayout(getEqumentWidth(activity), getEqumentHeight(activity));
		final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
		inputView.setHint(row == row_person ? "请输入户主姓名" : "请输入户编号");
		inputView.setText(row == row_person ? selected_personName : selected_houseCode);
		window.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		window.findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				String text = inputView.getText().toString().trim();
				rowInfo(row).setText(StringHelper.isBlank(text) ? "请输入" : text);
				if (row == row_person) {
					selected_personName = text;
				} else {
					selected_houseCode = text;
				}
			}
		});
		// 允许对话框中的输入框弹出软键盘
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * 区域点击：用户所在级别及以上不可修改；重选时清空本级及下级，查询区域退回上一级
	 */
	private class area_click implements View.OnClickListener {
		private int level;

		area_click(int level) {
			this.level = level;
		}

		public void onClick(View v) {
			if (USER_ORG_TYPE > level) {
				showToast("您不能修改该数据！");
				return;
			}
			if (level > 0 && StringHelper.isBlank(areaCodes[level - 1])) {
				showToast("请选择" + AREA_ROW_NAMES[level - 1].replace("级", ""));
				return;
			}
			for (int i = level; i < 4; i++) {
				areaCodes[i] = "";
				rowInfo(areaRows[i]).setText("请选择");
			}
			selected_areaCode = level == 0 ? "530000000000" : areaCodes[level - 1];
			selected_areaName = level == 0 ? "" : areaCodeDB.getAreaNameByCode(selected_areaCode);
			showCityDialAlert(level);
		}
	}
}
