package com.ixrivex.locker.ui;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * "确定" of SlideMenuHandler's prompt about downloading pictures over mobile data: the download
 * goes on, and the "下载中..." toast is posted through the handler.
 */
public class SlideMenuHandlerPositiveListener implements DialogInterface.OnClickListener {

	private Handler handler;

	public SlideMenuHandlerPositiveListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.sendEmptyMessage(SlideMenuActivity.HANDLER_TOAST);
	}
}
