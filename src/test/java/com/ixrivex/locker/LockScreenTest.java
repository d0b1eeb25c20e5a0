package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ixrivex.locker.receiver.AlarmStateReceiver;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.util.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service shows the V4 lock when the screen goes off; calls, alarms and the setting. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	private void broadcast(String action) throws Exception {
		app.sendBroadcast(new Intent(action));
		settle(0);
	}

	@Test
	public void screenOffShowsLockCallsAndAlarmsHideIt() throws Exception {
		V4MainLayout lock = startLock();
		assertTrue(lock.isAttachedToWindow());
		assertEquals(View.VISIBLE, lock.getVisibility());
		assertTrue(visibleTexts(lock).toString().contains("向下滑动解锁"));
		broadcast(Intent.ACTION_SCREEN_ON);
		assertEquals(View.VISIBLE, lock.getVisibility());

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		settle(0);
		assertEquals(View.GONE, lock.getVisibility());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		settle(0);
		assertEquals(View.VISIBLE, lock.getVisibility());

		broadcast(AlarmStateReceiver.ACTION_ALARM_ALERT);
		assertEquals(View.GONE, lock.getVisibility());
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals(View.GONE, lock.getVisibility());
		broadcast(AlarmStateReceiver.ACTION_ALARM_DONE);
		assertEquals(View.VISIBLE, lock.getVisibility());
	}

	@Test
	public void lockerSwitchedOffKeepsLockAway() throws Exception {
		SettingsUtil.setNewGuide1(false);
		V4MainLayout lock = startLock();
		swipe(lock, 160, 150, 160, 350);
		assertEquals(View.GONE, lock.getVisibility());
		SettingsUtil.setSettingLockerService(false);
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals(View.GONE, lock.getVisibility());
		SettingsUtil.setSettingLockerService(true);
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals(View.VISIBLE, lock.getVisibility());
	}
}
