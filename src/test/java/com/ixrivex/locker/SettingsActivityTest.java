package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SettingsActivity (declared, started by no code): /cash and /login show their screens, anything else starts the lock service and hides the lock. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void plainStartStartsTheLockServiceAndTakesTheLockAway() throws Exception {
		startLock();
		assertTrue(PipeService.getInstance().isScreenLocked());

		Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PipeService.class.getName(), started.getComponent().getClassName());
		assertFalse(PipeService.getInstance().isScreenLocked());
	}

	/** Both count as handled: the lock service is not started; /login shows the login screen, /cash the cash-out screen; Back leaves. */
	@Test
	public void cashAndLoginPathsShowTheirScreensAndBackLeaves() throws Exception {
		for (String path : new String[] {"/cash", "/login"}) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("locker://settings" + path));
			SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
			assertNull(path, shadowOf(app).getNextStartedService());
			int shown = path.equals("/login") ? R.id.fragment_login_login : R.id.present_button;
			assertNotNull(path, activity.findViewById(shown));
			assertFalse(activity.isFinishing());
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(path, activity.isFinishing());
		}
	}
}
