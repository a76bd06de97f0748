/*
 * Takes a photo with the system camera, decodes a QR code from it with ZXing, and opens the detail
 * screen for the household ID the code contains. onCreate starts the camera, and onActivityResult
 * decodes the photo, navigates or shows a toast, and always finishes this screen.
 */
package com.bribetor.jzfp.ui.sys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp_yn.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

/**
 * 扫一扫：用相机拍下贫困户二维码，识别出的贫困户编号打开该户详情
 */
public class ScanActivity extends BaseActivity {
	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTopPanel(R.id.topPanel, "扫一扫", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// Only on the first creation, so a recreated activity waits for the pending camera result
		// and does not launch the camera again.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes are ignored and leave this screen open.
		if (requestCode != TAKE_PICTURE) {
			return;
		}
		// 未指定 EXTRA_OUTPUT 时相机在 "data" 中返回照片
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			String familyId = decode((Bitmap) data.getExtras().get("data"));
			if (familyId != null) {
				FSeachDetailActivity.scanInvoke(activity, familyId, "", "1");
			} else {
				showToast("未识别到二维码");
			}
		}
		// Reached for every camera result, including a cancel, so this screen closes after one
		// attempt.
		finish();
	}

	/** 照片中二维码的内容，没有二维码时为 null */
	private String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// getPixels copies every pixel as an ARGB int, one row after another; a 160×120 photo
		// gives an array of 19,200 ints.
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// TRY_HARDER makes the reader search more thoroughly. Any failure, including finding
			// no code, is caught below and returns null.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
