package com.ixrivex.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrivex.locker.service.PipeService;

/**
 * Tracks the alarm clock (actions declared in the manifest). While an alarm rings the lock keeps
 * itself hidden (V4MainLayout.setVisibility); a lock that was showing when the alarm started is
 * hidden at once and shown again when the alarm is done, snoozed or dismissed.
 */
public class AlarmStateReceiver extends BroadcastReceiver {

	public static final String ACTION_ALARM_ALERT = "com.android.deskclock.ALARM_ALERT";
	public static final String ACTION_ALARM_DONE = "com.android.deskclock.ALARM_DONE";
	public static final String ACTION_ALARM_SNOOZE = "com.android.deskclock.ALARM_SNOOZE";
	public static final String ACTION_ALARM_DISMISS = "com.android.deskclock.ALARM_DISMISS";

	private static volatile boolean alarming = false;

	/** The lock was showing when the alarm started, so it comes back afterwards. */
	private static boolean hiddenForAlarm = false;

	public static boolean isAlarming() {
		return alarming;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PipeService service = PipeService.getInstance();
		if (ACTION_ALARM_ALERT.equals(action)) {
			alarming = true;
			if (service != null && service.isScreenLocked()) {
				hiddenForAlarm = true;
				service.screenUnlock();
			}
		} else if (ACTION_ALARM_DONE.equals(action) || ACTION_ALARM_SNOOZE.equals(action)
				|| ACTION_ALARM_DISMISS.equals(action)) {
			alarming = false;
			if (hiddenForAlarm) {
				hiddenForAlarm = false;
				if (service != null) {
					service.screenLock();
				}
			}
		}
	}
}
