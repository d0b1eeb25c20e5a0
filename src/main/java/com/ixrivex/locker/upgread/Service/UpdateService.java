package com.ixrivex.locker.upgread.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ixrivex.locker.R;
import com.ixrivex.locker.util.download.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app (extras "app_name" and "url") into AppConstant.PATH,
 * showing its progress in a notification, then opens the system installer on it and stops. A
 * start while a download runs is ignored.
 */
public class UpdateService extends Service {
	private static final int NOTIFICATION_ID = 0x7570;

	private NotificationManager notificationManager;
	private volatile boolean downloading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (downloading || intent == null || intent.getStringExtra("url") == null) {
			if (!downloading) {
				stopSelf();
			}
			return START_NOT_STICKY;
		}
		downloading = true;
		final String appName = intent.getStringExtra("app_name") == null ? "" : intent.getStringExtra("app_name");
		final String url = intent.getStringExtra("url");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		showProgress(appName, "开始下载", 0, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = new File(AppConstant.PATH, appName + ".apk");
				if (download(url, apk, appName)) {
					notificationManager.cancel(NOTIFICATION_ID);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					startActivity(install);
				} else {
					showProgress(appName, "下载失败", 0, false);
				}
				downloading = false;
				stopSelf();
			}
		}, "UpdateService").start();
		return START_NOT_STICKY;
	}

	/**
	 * Fetches url into apk through a ".tmp" file, updating the notification at each new percent.
	 */
	private boolean download(String url, File apk, String appName) {
		File temp = new File(apk.getPath() + ".tmp");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(30 * 1000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8 * 1024];
				long done = 0;
				int lastPercent = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent > lastPercent) {
						lastPercent = percent;
						showProgress(appName, "正在下载", percent, true);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (total > 0 && temp.length() != total) {
				temp.delete();
				return false;
			}
			apk.delete();
			return temp.renameTo(apk);
		} catch (Exception e) {
			temp.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void showProgress(String appName, String state, int percent, boolean ongoing) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.down_notification);
		views.setImageViewResource(R.id.notificationImage, R.drawable.ic_launcher);
		views.setTextViewText(R.id.notifiation_ApkName, appName);
		views.setTextViewText(R.id.notificationTitle, state);
		views.setTextViewText(R.id.notificationPercent, percent + "%");
		views.setProgressBar(R.id.notificationProgress, 100, percent, false);
		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContent(views)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing)
				.build();
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
