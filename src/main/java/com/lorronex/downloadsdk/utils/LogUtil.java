package com.lorronex.downloadsdk.utils;

import android.util.Log;

/**
 * The download library's log; messages without a tag go under "downloadsdk".
 */
public class LogUtil {
	private static final String TAG = "downloadsdk";

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
