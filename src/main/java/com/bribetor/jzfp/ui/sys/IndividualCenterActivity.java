/*
 * Shows the logged-in user's name, account, phone number, unit and area as labelled rows read from
 * Cache. Each row is filled by setRow, which sets a label and a value.
 */
package com.bribetor.jzfp.ui.sys;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

/**
 * 个人中心：当前登录用户的姓名、账号、手机号码、所属单位、所属区域
 */
public class IndividualCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.individual_center);
		initTopPanel(R.id.topPanel, "个人中心", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// When USER_ID is blank, loadCache is called before any of the other Cache fields are
		// read.
		if (StringHelper.isBlank(Cache.USER_ID)) {
			loadCache();
		}
		setRow(R.id.row_user, "姓名", Cache.USER_NAME);
		setRow(R.id.row_account, "账号", Cache.USER_ACCOUNT);
		setRow(R.id.row_phone, "手机号码", Cache.USER_MDN);
		// USER_ORG and USER_AREA_CODE are maps that may be null. A null map shows an empty value
		// instead of reading orgName or areaName.
		setRow(R.id.row_unit, "所属单位", Cache.USER_ORG == null ? "" : StringHelper.convertToString(Cache.USER_ORG.get("orgName")));
		setRow(R.id.row_area, "所属区域", Cache.USER_AREA_CODE == null ? "" : StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
	}

	/**
	 * Looks up the row's view and sets its row_name child to the label and its row_info child to
	 * the value.
	 */
	private void setRow(int id, String name, String info) {
		View row = findViewById(id);
		((TextView) row.findViewById(R.id.row_name)).setText(name);
		((TextView) row.findViewById(R.id.row_info)).setText(info);
	}
}
