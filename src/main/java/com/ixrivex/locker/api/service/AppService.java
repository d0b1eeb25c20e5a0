package com.ixrivex.locker.api.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrivex.locker.App;

public class AppService {

	/**
	 * Whether the device has a usable network connection.
	 */
	public static boolean isNetworkEnable() {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
