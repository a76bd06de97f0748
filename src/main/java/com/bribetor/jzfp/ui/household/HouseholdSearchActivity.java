package com.bribetor.jzfp.ui.household;

import android.os.Bundle;

import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

/**
 * 贫困户查询（Bundle "dataMap" 的 desc 为标题，extra "searchType"）
 */
public class HouseholdSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		SerializableMap dataMap = (SerializableMap) getIntent().getSerializableExtra("dataMap");
		String title = dataMap == null ? "" : StringHelper.convertToString(dataMap.getMap().get("desc"));
		initTopPanel(R.id.topPanel, StringHelper.isBlank(title) ? "贫困户查询" : title, 0, 2);
	}
}
