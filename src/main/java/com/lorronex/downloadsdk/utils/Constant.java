package com.lorronex.downloadsdk.utils;

import android.content.Context;

import com.ixrivex.locker.App;

import java.io.File;

public class Constant {
	/**
	 * Directory (ending in "/") of the APKs the download engine fetches: "apk" under the app's
	 * external files directory, or under its files directory when there is no external storage.
	 * Created when this class is first used.
	 */
	public static final String PATH = makeDir(App.getInstance(), "apk");

	private static String makeDir(Context context, String name) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, name);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
