package com.ixrivex.locker.util;

import android.service.notification.StatusBarNotification;

import com.ixrivex.locker.api.service.NotificationItem;
import com.ixrivex.locker.service.NotificationMonitorService;

import java.util.ArrayList;
import java.util.List;

/**
 * The status-bar notifications, read through NotificationMonitorService. Without notification
 * access (the service is not bound) the list is empty.
 */
public class NotificationUtil {

	/**
	 * The notifications that can be cleared (ongoing ones stay out of the list).
	 */
	public static List<NotificationItem> getNotificationItemList() {
		List<NotificationItem> list = new ArrayList<NotificationItem>();
		NotificationMonitorService service = NotificationMonitorService.getInstance();
		if (service == null) {
			return list;
		}
		StatusBarNotification[] notifications;
		try {
			notifications = service.getActiveNotifications();
		} catch (SecurityException e) {
			// The listener is not connected (access withdrawn).
			return list;
		}
		if (notifications == null) {
			return list;
		}
		for (StatusBarNotification notification : notifications) {
			if (notification.isClearable()) {
				list.add(new NotificationItem(service, notification));
			}
		}
		return list;
	}

	public static void clearAllNotifications() {
		NotificationMonitorService service = NotificationMonitorService.getInstance();
		if (service != null) {
			try {
				service.cancelAllNotifications();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
}
