package com.ixrivex.locker.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class ShareUtil {

	/**
	 * Opens the system share chooser, titled activityTitle, for a text (msgTitle as its subject)
	 * and, when imgPath names a file, that image.
	 */
	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (TextUtils.isEmpty(imgPath)) {
			intent.setType("text/plain");
		} else {
			File file = new File(imgPath);
			if (file.isFile()) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			} else {
				intent.setType("text/plain");
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		Intent chooser = Intent.createChooser(intent, activityTitle);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
