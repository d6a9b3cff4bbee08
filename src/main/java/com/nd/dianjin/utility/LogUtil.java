/*
 * Thin wrappers that pass tag and message straight to android.util.Log at debug, info and error
 * level.
 */
package com.nd.dianjin.utility;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
