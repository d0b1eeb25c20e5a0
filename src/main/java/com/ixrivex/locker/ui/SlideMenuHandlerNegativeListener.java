package com.ixrivex.locker.ui;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * "取消" of SlideMenuHandler's prompt about downloading pictures over mobile data: the download
 * stops, so only the prompt closes and nothing is posted to the handler.
 */
public class SlideMenuHandlerNegativeListener implements DialogInterface.OnClickListener {

	public SlideMenuHandlerNegativeListener(Handler handler) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
