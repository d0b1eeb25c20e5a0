// Stand-in for the old WeChat SDK's log helper (not served here): writes to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public final class Log {

	private Log() {
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
