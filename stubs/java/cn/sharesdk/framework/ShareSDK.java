// Stand-in for ShareSDK's ShareSDK entry class (the SDK is not served here). It hands out
// Platform objects by name; see Platform for what a share does.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context appContext;

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(appContext != null ? appContext : context.getApplicationContext(), name);
	}
}
