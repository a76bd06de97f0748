/*
 * Reuses the parent activity for one photo of type 3342: before calling the parent's onCreate it
 * writes the type and a default title into the launching intent and sets maxNum to one, and it
 * returns its own constants from addRight and deleteRight.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.content.Intent;
import android.os.Bundle;

import com.bribetor.jzfp.ui.family.FamilyPoorProveActivity;
import com.bribetor.jzfp.utils.Constants;

/**
 * 上传 3342 照片（extra houseId）：该户 3342 类的一张照片
 */
public class FpcxUploadImgActivity extends FamilyPoorProveActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putExtra("povertyType", "3342");
		if (!intent.hasExtra("titleName"))
			intent.putExtra("titleName", "上传照片");
		maxNum = 1;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String addRight() {
		return Constants.FPCX_UPLOAD_IMG;
	}

	@Override
	protected String deleteRight() {
		return Constants.FPCX_DELETE_IMG;
	}
}
