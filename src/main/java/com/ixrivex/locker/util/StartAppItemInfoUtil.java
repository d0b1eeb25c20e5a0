package com.ixrivex.locker.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Looks up what the lock shows for the app chosen as its start app.
 */
public class StartAppItemInfoUtil {
	private Context context;

	public StartAppItemInfoUtil(Context context) {
		this.context = context;
	}

	/**
	 * The app's launcher icon, or null when the package is not installed.
	 */
	public Drawable getAppIcon(String packageName) {
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
