/*
 * Shows the photo at index extra "ID" (default 0) of Bimp.drr in a zoomable PhotoView, decoded
 * through Bimp's size reduction, and closes the page when the photo is tapped.
 */
package com.bribetor.jzfp.photo;

import android.os.Bundle;
import android.view.View;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.photoview.PhotoView;
import com.bribetor.jzfp.view.photoview.PhotoViewAttacher;
import com.bribetor.jzfp_yn.R;

/**
 * 照片：Bimp.drr 中第 "ID" 张选中的照片，按大图显示，点击关闭
 */
public class PhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		PhotoView image = (PhotoView) findViewById(R.id.image);
		// An out-of-range index or an unreadable file is only logged, which leaves the view empty
		// while tap-to-close still works.
		try {
			image.setImageBitmap(Bimp.revitionImageSize(Bimp.drr.get(getIntent().getIntExtra("ID", 0))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}
}
