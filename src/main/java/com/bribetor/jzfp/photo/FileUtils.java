/*
 * Holds the temporary directory for log photos under external storage and deletes the plain files
 * in it. Subdirectories are left alone, and a missing directory makes listFiles return null, so
 * the method returns early.
 */
package com.bribetor.jzfp.photo;

import android.os.Environment;

import java.io.File;

/**
 * 日志照片的临时目录
 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/jzfp/images/";

	/** 清空临时目录 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isFile())
				file.delete();
		}
	}
}
