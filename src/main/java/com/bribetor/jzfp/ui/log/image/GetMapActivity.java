/*
 * Reuses the map location picker under its own title, and returns the chosen position as soon as
 * the user confirms.
 */
package com.bribetor.jzfp.ui.log.image;

import com.bribetor.jzfp.ui.household.MapActivity;

/**
 * 选择位置：同 MapActivity 的地图选点，不针对贫困户，确定时直接返回所选位置
 */
public class GetMapActivity extends MapActivity {

	@Override
	protected String getTitleText() {
		return "选择位置";
	}

	@Override
	protected void confirm() {
		returnPosition();
	}
}
