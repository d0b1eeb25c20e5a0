package com.ixrivex.locker.api.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.ixrivex.locker.service.NotificationMonitorService;

/**
 * One notification of the status bar, as the lock lists it (read through
 * NotificationMonitorService).
 */
public class NotificationItem {

	private final Context context;

	private final StatusBarNotification notification;

	public NotificationItem(Context context, StatusBarNotification notification) {
		this.context = context;
		this.notification = notification;
	}

	/**
	 * The notification's large icon, else the icon of the app that posted it.
	 */
	@SuppressWarnings("deprecation")
	public Drawable getIcon() {
		Bitmap largeIcon = notification.getNotification().largeIcon;
		if (largeIcon != null) {
			return new BitmapDrawable(context.getResources(), largeIcon);
		}
		try {
			return context.getPackageManager().getApplicationIcon(notification.getPackageName());
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public CharSequence getTitle() {
		return notification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
	}

	public CharSequence getText() {
		return notification.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	/**
	 * Removes the notification from the status bar.
	 */
	@SuppressWarnings("deprecation")
	public void cancel() {
		NotificationMonitorService service = NotificationMonitorService.getInstance();
		if (service == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 21) {
			service.cancelNotification(notification.getKey());
		} else {
			service.cancelNotification(notification.getPackageName(), notification.getTag(),
					notification.getId());
		}
	}

	/**
	 * Opens the notification as a tap in the status bar would: its content intent is sent, and an
	 * auto-cancel notification goes away.
	 */
	public void performClick(Context context) {
		Notification n = notification.getNotification();
		if (n.contentIntent != null) {
			try {
				n.contentIntent.send(context, 0, null);
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
		if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
			cancel();
		}
	}
}
