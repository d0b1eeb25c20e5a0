package com.lorronex.downloadsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.lorronex.downloadsdk.db.DownloadDBUtils;
import com.lorronex.downloadsdk.download.BaseDownloadBean;
import com.lorronex.downloadsdk.download.DownloadCore;
import com.lorronex.downloadsdk.download.DownloadUtils;
import com.lorronex.downloadsdk.utils.DeviceUtils;

import java.util.List;

/**
 * Started by ConnectChangeReceiver on a network change (extra "extra_old_net_type": the network
 * type before it). When the device has just come onto wifi, it resumes the downloads that were
 * put aside to wait for wifi, and the unfinished wifi downloads; then it stops itself.
 */
public class WifiUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		int oldType = intent == null ? Integer.MIN_VALUE : intent.getIntExtra("extra_old_net_type", Integer.MIN_VALUE);
		final Context context = getApplicationContext();
		if (oldType == ConnectivityManager.TYPE_WIFI || !DeviceUtils.isCanUpdate(context)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BaseDownloadBean> waiting = DownloadDBUtils.getWifiWaitingBeans(context);
				if (waiting != null) {
					for (BaseDownloadBean bean : waiting) {
						DownloadUtils.continueNomalTask(context, bean);
					}
				}
				List<BaseDownloadBean> wifiBeans = DownloadDBUtils.getWifiDowningBeans(context);
				if (wifiBeans != null) {
					DownloadCore.create(context).startWifiTasks(wifiBeans);
				}
				stopSelf(startId);
			}
		}, "WifiUpdateService").start();
		return START_NOT_STICKY;
	}
}
