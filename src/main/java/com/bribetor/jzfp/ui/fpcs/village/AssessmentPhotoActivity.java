/*
 * Opens the parent photo screen for one village's assessment photos, by copying this intent's
 * extras into the names the parent reads.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.os.Bundle;

import com.bribetor.jzfp.ui.family.FamilyPoorProveActivity;
import com.bribetor.jzfp.utils.StringHelper;

/**
 * 绩效评估照片：村 "village_id" 下 "bizCode" 类的照片，标题取 "title"，"serverPhotoNum" 为服务器现有照片数；
 * 即以这些 extra 打开的认定留档页
 */
public class AssessmentPhotoActivity extends FamilyPoorProveActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String num = intent.getStringExtra("serverPhotoNum");
		intent.putExtra("houseId", intent.getStringExtra("village_id"));
		intent.putExtra("povertyType", intent.getStringExtra("bizCode"));
		intent.putExtra("titleName", intent.getStringExtra("title"));
		// A blank serverPhotoNum counts as zero; a non-numeric value makes Integer.valueOf throw.
		intent.putExtra("rdtpNum", StringHelper.isBlank(num) ? 0 : Integer.valueOf(num));
		// Runs last, so the parent already sees the rewritten extras.
		super.onCreate(savedInstanceState);
	}
}
