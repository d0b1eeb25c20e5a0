package com.lorronex.downloadsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IOUtil {

	/**
	 * The active network, or null when there is none.
	 */
	public static NetworkInfo getNetworInfoInstance(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isOnline(Context context) {
		NetworkInfo info = getNetworInfoInstance(context);
		return info != null && info.isConnected();
	}
}
