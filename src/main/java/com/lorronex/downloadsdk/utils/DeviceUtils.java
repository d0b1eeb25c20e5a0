package com.lorronex.downloadsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class DeviceUtils {

	/**
	 * Bytes free for this app on the file system holding file.
	 */
	public static long getAvailableSize(File file) {
		return file.getUsableSpace();
	}

	/**
	 * Whether background (wifi) downloads may run now: the device is connected through wifi.
	 */
	public static boolean isCanUpdate(Context context) {
		NetworkInfo info = IOUtil.getNetworInfoInstance(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Runs a shell command and waits for it; a failure is only logged.
	 */
	public static void excuteCommand(String command) {
		try {
			Runtime.getRuntime().exec(command).waitFor();
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
