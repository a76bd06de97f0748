/*
 * Lists a household's help-result batches as one row per batch. Tapping a row opens the detail
 * screen with that batch's year, number and title.
 */
package com.bribetor.jzfp.ui.family;

import android.content.Intent;
import android.view.View;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.Map;

/**
 * 帮扶成效（extra HouseHoldInfo）：每批一行，点击看该批详情
 */
public class FamilyBfcxListActivity extends FamilyRowsActivity {

	@Override
	protected String getTitleText() {
		return "帮扶成效";
	}

	@Override
	protected Map<String, Object> loadData() throws Exception {
		HouseHoldInfo houseHoldInfo = (HouseHoldInfo) getIntent().getSerializableExtra("HouseHoldInfo");
		// Reads PK_ID and YEAR from the HouseHoldInfo extra, so the extra must be present.
		return familyClient.getFamilyBfcxList(houseHoldInfo.PK_ID, houseHoldInfo.YEAR);
	}

	@Override
	protected void addRecord(final Map<String, Object> record) {
		// Replaces the default key-per-row layout with a single row per record. addRow returns the
		// row view so the click handler can be attached here.
		addRow(StringHelper.convertToString(record.get("title")), "查看详情").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click reads the household from the intent again, because the anonymous
				// listener holds no copy of it.
				HouseHoldInfo houseHoldInfo = (HouseHoldInfo) getIntent().getSerializableExtra("HouseHoldInfo");
				Intent intent = new Intent(context, FamilyBfcxDetailActivity.class);
				intent.putExtra("familyId", houseHoldInfo.PK_ID);
				intent.putExtra("year", StringHelper.convertToString(record.get("year")));
				intent.putExtra("dataNum", StringHelper.convertToString(record.get("dataNum")));
				intent.putExtra("title", StringHelper.convertToString(record.get("title")));
				startActivity(intent);
			}
		});
	}
}
