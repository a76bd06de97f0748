/*
 * Shows text passed in by the caller, with no server call. Type "ydbq" joins the relocation fields
 * in a fixed order; any other type shows the help plan.
 */
package com.bribetor.jzfp.ui.family;

import android.os.Bundle;
import android.widget.TextView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

/**
 * 易地搬迁（type "ydbq"：AAY001..AAY006、IS_THREE_PLAN、year）与帮扶计划（type "bfjh"：HELP_PLAN），显示传入的文字
 */
public class FamilyYdbqActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_poor_prove);
		// getExtras must be non-null; the screen is meant to be opened with these extras.
		Bundle b = getIntent().getExtras();
		// Built text is trimmed, which drops the last line break; an empty result shows the
		// no-data text instead.
		StringBuffer sb = new StringBuffer();
		// Any type other than "ydbq", including a missing one, takes the help-plan branch.
		if ("ydbq".equals(b.getString("type"))) {
			initTopPanel(R.id.topPanel, "易地扶贫搬迁", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
			// This order sets the display order: year, the plan flag, then AAY001 to AAY006.
			String[] keys = { "year", "IS_THREE_PLAN", "AAY001", "AAY002", "AAY003", "AAY004", "AAY005", "AAY006" };
			for (String key : keys) {
				// Blank values are skipped, so a missing field leaves no empty line.
				if (StringHelper.isNotBlank(b.getString(key))) {
					sb.append(b.getString(key)).append("\n");
				}
			}
		} else {
			initTopPanel(R.id.topPanel, "帮扶计划", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
			// The help plan is shown as one block of text, with no splitting.
			sb.append(StringHelper.convertToString(b.getString("HELP_PLAN")));
		}
		((TextView) findViewById(R.id.content_tv)).setText(sb.length() == 0 ? "暂无数据" : sb.toString().trim());
	}
}
