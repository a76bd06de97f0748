/*
 * Shows one batch of help results as key/value rows through the shared rows screen. Family id,
 * year and batch number come from the intent that the list screen builds.
 */
package com.bribetor.jzfp.ui.family;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 帮扶成效详情（extra familyId、year、dataNum、title）：data 为一条记录
 */
public class FamilyBfcxDetailActivity extends FamilyRowsActivity {

	@Override
	protected String getTitleText() {
		return getIntent().getStringExtra("title");
	}

	@Override
	protected Map<String, Object> loadData() throws Exception {
		Map<String, Object> res = familyClient.getFamilyBfcxDetail(getIntent().getStringExtra("familyId"), getIntent().getStringExtra("year"),
				getIntent().getStringExtra("dataNum"));
		// The base class casts data to a list, so a single map is wrapped in a one-element list
		// and shown as one record. A list or null data is left unchanged.
		if (res.get("data") instanceof Map) {
			List<Object> list = new ArrayList<Object>();
			list.add(res.get("data"));
			res.put("data", list);
		}
		return res;
	}
}
