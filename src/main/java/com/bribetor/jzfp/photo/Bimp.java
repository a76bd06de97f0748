/*
 * Static state shared between pages for the photos and videos chosen for a log report, plus a
 * helper that decodes an image file at reduced size. Because the lists are static, they keep their
 * contents across pages until something clears them.
 */
package com.bribetor.jzfp.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志上报选中的照片与视频（页面间共用）
 */
public class Bimp {
	public static int max = 0;
	/** 照片缩略图 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	/** 照片路径 */
	public static List<String> drr = new ArrayList<String>();
	/** 视频缩略图 */
	public static List<Bitmap> videoBmp = new ArrayList<Bitmap>();

	/** 按比例缩小读入，长宽不超过 1000 像素 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Finds the smallest power-of-two reduction that brings both sides to 1000 or less. For
		// 4000x3000, i=0 gives 4000, i=1 gives 2000, and i=2 gives 1000x750, so i=2 and
		// inSampleSize=4.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
