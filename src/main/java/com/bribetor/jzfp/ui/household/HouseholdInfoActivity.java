package com.bribetor.jzfp.ui.household;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp_yn.R;

/**
 * 贫困户基本信息（extra HouseHoldInfo）：所带贫困户的各项信息，每项一行（只读）
 */
public class HouseholdInfoActivity extends BaseActivity {
	private LayoutInflater inflater;
	private LinearLayout itemsView;
	private HouseHoldInfo houseHoldInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_in_charge_activity);
		initTopPanel(R.id.topPanel, "基本信息", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		inflater = getLayoutInflater();
		itemsView = (LinearLayout) findViewById(R.id.items_ll);
		houseHoldInfo = (HouseHoldInfo) getIntent().getSerializableExtra("HouseHoldInfo");
		iniView();
	}

	private void iniView() {
		HouseHoldInfo h = houseHoldInfo;
		String[] names = { "年度", "户编号", "户主姓名", "户主证件号码", "家庭人口", "所在村", "家庭住址", "联系方式", "开户银行", "银行账号",
				"识别标准", "贫困状态", "贫困户属性", "主要致贫原因", "其他致贫原因", "扶持方式", "是否返贫", "返贫时间", "脱贫年度", "计划脱贫年度",
				"是否军烈属", "是否独生子女户", "是否双女户", "因贫辍学学生人数", "地理位置" };
		String[] values = { h.YEAR, h.FAMILY_NO, h.PERSON_NAME, h.CARD_ID, h.FAMILY_NUM + "人", h.AREA_AME, h.ADDRESS, h.TEL, h.BANK, h.BANK_ACCOUNT,
				h.STANDARD, h.NP_STATE, h.NATURE, h.MAIN_REASON, h.OTHER_RESON, h.WAY, h.ISREPOOL, h.REPOOLDATE, h.FP_YEAR, h.PLAN_YEAR,
				h.JLS, h.DSZNH, h.SNH, h.YPCXXSRS, h.LOACTIONADDRESS };
		itemsView.addView(inflater.inflate(R.layout.family_measure_view_height20_line, null));
		for (int i = 0; i < names.length; i++) {
			LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.house_hold_row_style_5, null);
			((TextView) blockLL.findViewById(R.id.row_name)).setText(names[i]);
			((TextView) blockLL.findViewById(R.id.row_info)).setText(values[i]);
			itemsView.addView(blockLL);
			itemsView.addView(inflater.inflate(R.layout.family_measure_view_line, null));
		}
	}
}
