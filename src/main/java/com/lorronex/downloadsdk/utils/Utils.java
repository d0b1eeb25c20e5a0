package com.lorronex.downloadsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.lorronex.downloadsdk.download.BaseDownloadBean;
import com.lorronex.downloadsdk.download.DownloadUtils;

import java.io.File;
import java.util.Locale;

public class Utils {

	/**
	 * The APK file name for a name such as package + versionCode: "com.a12" gives "com.a12.apk".
	 */
	public static String getFileNameForApp(String name) {
		return name + ".apk";
	}

	public static void deleteFile(Context context, String path, String filename) {
		if (path == null || filename == null) {
			return;
		}
		File file = new File(path, filename);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 0 when pkg is installed at versionCode or newer (open it), 1 when an older version is
	 * installed (update), -1 when it is not installed.
	 */
	public static int isUpdate(Context context, String pkg, int versionCode) {
		if (TextUtils.isEmpty(pkg)) {
			return -1;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
			return info.versionCode >= versionCode ? 0 : 1;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	public static boolean isFileExist(String path, String filename) {
		if (path == null || filename == null) {
			return false;
		}
		return new File(path, filename).isFile();
	}

	/**
	 * Opens the system installer on the APK dir/filename.
	 */
	public static void installFile(Context context, String dir, String filename) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(dir, filename)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Launches the installed app pkg; does nothing when it is not installed.
	 */
	public static void startApp(Context context, String pkg) {
		if (TextUtils.isEmpty(pkg)) {
			return;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Hands the bean to the download engine (DownloadUtils.startNormalTask). The last two
	 * arguments are always null at the callers; they are not used.
	 */
	public static boolean downloadFile(Context context, BaseDownloadBean bean, boolean reDownload, Object unused1,
			Object unused2) {
		return DownloadUtils.startNormalTask(context, bean, reDownload);
	}

	/**
	 * A byte count for display: "512B", "1.5KB", "12.3MB", "1.2GB".
	 */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		double value = size / 1024d;
		String[] units = { "KB", "MB", "GB" };
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}
}
