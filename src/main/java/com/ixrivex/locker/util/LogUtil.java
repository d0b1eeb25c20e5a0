package com.ixrivex.locker.util;

import android.util.Log;

/**
 * The app's debug log, all under one tag.
 */
public class LogUtil {
	private static final String TAG = "locker";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
