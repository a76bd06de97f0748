/*
 * Replaces one existing household photo using the parent upload screen, opened with the household
 * id and a fixed title. The first loadFiles shows only the photo passed in through the extras, and
 * later loads use the parent's query. After an upload, the first listed file is deleted when one
 * is listed.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.content.Intent;
import android.os.Bundle;

import com.bribetor.jzfp.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 重新上传 3342 照片（extra imageUrl、fileId、familyId）：先显示传入的照片；新照片上传后删除原照片，
 * 删除后按户重新查询
 */
public class FpcxReuploadImgActivity extends FpcxUploadImgActivity {
	/**
	 * True only until the first loadFiles call; every later call falls back to the parent's
	 * loading.
	 */
	private boolean fromExtras = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Extras are rewritten before super.onCreate, so the parent reads familyId as houseId.
		intent.putExtra("houseId", intent.getStringExtra("familyId"));
		intent.putExtra("titleName", "重新上传照片");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadFiles() {
		if (!fromExtras) {
			super.loadFiles();
			return;
		}
		fromExtras = false;
		Map<String, Object> file = new HashMap<String, Object>();
		file.put("fileId", getIntent().getStringExtra("fileId"));
		file.put("fileUrl", getIntent().getStringExtra("imageUrl"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(file);
		showFiles(list);
	}

	@Override
	protected String addRight() {
		return Constants.FPCX_REUPLOAD_IMG;
	}

	/** 替换：总可再选一张 */
	@Override
	protected int freeSlots() {
		// One free slot however many files are listed, so a replacement can be picked while the
		// original is still shown.
		return 1;
	}

	@Override
	protected void uploaded() {
		// With no file listed, the parent's upload handling runs; otherwise the first listed file,
		// at first the passed-in photo, is deleted.
		if (fileList.isEmpty())
			super.uploaded();
		else
			deleteFile(fileList.get(0));
	}
}
