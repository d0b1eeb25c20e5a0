package com.ixrivex.locker.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ixrivex.locker.ui.PipeAppLayout;

/**
 * Notification listener of the app (the user grants it on the screen that
 * IntentUtil.startNotificationAccessActivity opens). NotificationUtil reads the notifications
 * through it; every change makes the lock's notification list reload (PipeAppLayout code 4).
 */
public class NotificationMonitorService extends NotificationListenerService {

	private static NotificationMonitorService instance = null;

	public static NotificationMonitorService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onListenerConnected() {
		PipeAppLayout.handler.sendEmptyMessage(PipeAppLayout.HANDLER_APP_NOTIFICATION);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		PipeAppLayout.handler.sendEmptyMessage(PipeAppLayout.HANDLER_APP_NOTIFICATION);
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		PipeAppLayout.handler.sendEmptyMessage(PipeAppLayout.HANDLER_APP_NOTIFICATION);
	}
}
