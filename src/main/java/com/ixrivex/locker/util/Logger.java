package com.ixrivex.locker.util;

import android.util.Log;

/**
 * Error log with the caller's tag. The message may be null (callers pass e.getMessage()).
 */
public class Logger {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
