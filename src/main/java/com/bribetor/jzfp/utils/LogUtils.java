/*
 * Builds a log tag by prefixing a class's simple name with a fixed marker, so Foo gives
 * tag_log_Foo.
 */
package com.bribetor.jzfp.utils;

/**
 * 日志 工具类
 * 
 */
public class LogUtils {

	/**
	 * 传递TAG信息 格式：tag_log_
	 */
	public static String makeLogTag(@SuppressWarnings("rawtypes") Class cls) {
		return "tag_log_" + cls.getSimpleName();
	}

	public static void longLog(String msg) {
		if (msg == null || "".equals(msg))
			return;
	}

}
