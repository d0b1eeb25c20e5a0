package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.PasswordGestureItem;
import com.ixrivex.locker.ui.PipePasswordNumberItem;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.HomeFragment;
import com.ixrivex.locker.ui.fragment.PositionSelectionFragment;
import com.ixrivex.locker.ui.fragment.QrshareFragment;
import com.ixrivex.locker.ui.fragment.SettingsFragment;
import com.ixrivex.locker.ui.fragment.SettingsLockFragment;
import com.ixrivex.locker.ui.fragment.VersionUpdateFragment;
import com.ixrivex.locker.util.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

	/** A PIN is set by entering it twice (a different second entry is refused); changing it needs the old one. */
	@Test
	public void pinIsConfirmedTwiceAndNeededToChangeTheLock() throws Exception {
		SlideMenuActivity main = startApp();
		View settings = openSettings(main);
		assertTrue(visibleTexts(settings).contains("无"));
		settings.findViewById(R.id.settings_lock_RL).performClick();
		View lock = waitForFragment(main, SettingsLockFragment.class);

		lock.findViewById(R.id.settings_lock_number_RL).performClick();
		View pad = latestDialog();
		keys(pad, "1234");
		assertTrue(visibleTexts(pad).contains("请再次输入密码"));
		keys(pad, "5678");
		assertTrue(visibleTexts(pad).contains("两次密码输入不一致，请重新输入！"));
		assertEquals(0, SettingsUtil.getSettingPasswordType());
		keys(pad, "1234");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.settings_lock_number_IV).getVisibility());
		assertEquals(View.GONE, lock.findViewById(R.id.settings_lock_none_IV).getVisibility());

		main.onBackPressed();
		settings = waitForFragment(main, SettingsFragment.class);
		settle(100);
		assertTrue(visibleTexts(settings).contains("数字密码"));

		// to change the lock the old PIN is asked first
		settings.findViewById(R.id.settings_lock_RL).performClick();
		pad = latestDialog();
		keys(pad, "9999");
		assertTrue(visibleTexts(pad).contains("密码错误，请重试"));
		assertTrue(main.getCurrentFragment() instanceof SettingsFragment);
		keys(pad, "1234");
		lock = waitForFragment(main, SettingsLockFragment.class);
		lock.findViewById(R.id.settings_lock_none_RL).performClick();
		assertEquals(0, SettingsUtil.getSettingPasswordType());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.settings_lock_none_IV).getVisibility());
	}

	@Test
	public void gestureIsDrawnTwice() throws Exception {
		SlideMenuActivity main = startApp();
		openSettings(main).findViewById(R.id.settings_lock_RL).performClick();
		waitForFragment(main, SettingsLockFragment.class).findViewById(R.id.settings_lock_touch_RL).performClick();
		View pad = latestDialog();
		assertTrue(visibleTexts(pad).contains("请绘制解锁图案"));
		draw(pad, 1, 2, 3, 6);
		assertTrue(visibleTexts(pad).contains("请再次绘制图案"));
		draw(pad, 1, 4, 7, 8);
		assertTrue(visibleTexts(pad).contains("两次绘制图案不一致，请重新绘制！"));
		assertEquals(0, SettingsUtil.getSettingPasswordType());
		draw(pad, 1, 2, 3, 6);
		assertEquals(2, SettingsUtil.getSettingPasswordType());
		assertEquals("1236", SettingsUtil.getSettingPasswordValue());
		main.onBackPressed();
		View settings = waitForFragment(main, SettingsFragment.class);
		settle(100);
		assertTrue(visibleTexts(settings).contains("手势密码"));
	}

	/** The switches are kept; the locker switch turns the system keyguard back on while the locker is off. */
	@Test
	public void switchesAreKeptAndLockerSwitchDrivesTheKeyguard() throws Exception {
		SlideMenuActivity main = startApp();
		Intent started = nextStartedService(PipeService.class);
		Robolectric.buildService(PipeService.class, started).create().startCommand(0, 1);
		KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
		ShadowKeyguardManager.ShadowKeyguardLock systemKeyguard = Shadow.extract(keyguard);
		assertFalse(systemKeyguard.isEnabled());

		View settings = openSettings(main);
		int[] on = {R.id.settings_desktop_push_on, R.id.settings_voice_on, R.id.settings_vibration_on,
				R.id.settings_notifications_on};
		int[] off = {R.id.settings_desktop_push_off, R.id.settings_voice_off, R.id.settings_vibration_off,
				R.id.settings_notifications_off};
		for (int i = 0; i < on.length; i++) {
			settings.findViewById(on[i]).performClick();
			assertEquals(View.VISIBLE, settings.findViewById(off[i]).getVisibility());
		}
		assertFalse(SettingsUtil.getSettingDesktopPush() || SettingsUtil.getSettingUnlockSound()
				|| SettingsUtil.getSettingUnlockVibrate() || SettingsUtil.getSettingNotification());
		settings.findViewById(R.id.title_right_switchOn_IV).performClick();
		assertTrue(visibleTexts(settings).contains("锁屏已关闭"));
		assertTrue(systemKeyguard.isEnabled());

		// back in Settings later, the choices are as left
		settings.findViewById(R.id.title_left_IV).performClick();
		waitForFragment(main, HomeFragment.class);
		settings = openSettings(main);
		for (int i = 0; i < on.length; i++) {
			assertEquals(View.GONE, settings.findViewById(on[i]).getVisibility());
		}
		assertTrue(visibleTexts(settings).contains("锁屏已关闭"));
		settings.findViewById(R.id.title_right_switchOff_IV).performClick();
		assertTrue(visibleTexts(settings).contains("锁屏已开启"));
		assertFalse(systemKeyguard.isEnabled());
		assertTrue(SettingsUtil.getSettingLockerService());
	}

	/** The city row: automatic mode asks the server where the device is and shows it here and in the drawer. */
	@Test
	public void cityIsLocatedAutomaticallyOrChosenByHand() throws Exception {
		SlideMenuActivity main = startApp();
		showLock();
		openSettings(main).findViewById(R.id.settings_local_RL).performClick();
		final View city = waitForFragment(main, PositionSelectionFragment.class);
		final int asked = requests("locker/position");
		city.findViewById(R.id.aut_select_loction).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return requests("locker/position") >= asked + 2; // this screen's and the drawer's
			}
		});
		settle(100);
		assertEquals("getlocation", lastRequest("locker/position").param("action"));
		assertEquals("北京市", text(city, R.id.textView_aut_current_position));
		assertEquals("北京市", text(main.findViewById(R.id.left_drawer), R.id.layout_menu_country));
		assertEquals("北京市", main.getSharedPreferences("autposition", 0).getString("autposition", null));

		city.findViewById(R.id.hand_select_loction).performClick();
		assertEquals(View.GONE, city.findViewById(R.id.aut_current_position).getVisibility());
		assertEquals(View.VISIBLE, city.findViewById(R.id.hand_current_position).getVisibility());
		city.findViewById(R.id.hand_current_position).performClick();
		View dialog = latestDialog();
		pick(dialog, R.id.province, "广东省");
		assertEquals("广州市", picked(dialog, R.id.city)); // the next wheels follow the province
		assertEquals("越秀区", picked(dialog, R.id.couny));
		dialog.findViewById(R.id.select_position).performClick();
		settle(100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(SettingsUtil.getSelectPosition());
		assertEquals("广州市", text(city, R.id.textView_hand_current_position));
		assertEquals("广州市", text(main.findViewById(R.id.left_drawer), R.id.layout_menu_country));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				com.ixrivex.locker.server.Request weather = lastRequest("locker/weather"); // the lock's
				return weather != null && "广州市".equals(weather.param("city"));
			}
		});
	}

	/** About checks for a newer version; feedback opens the feedback stand-in; share shows the QR code. */
	@Test
	public void aboutFeedbackAndShare() throws Exception {
		SlideMenuActivity main = startApp();
		openSettings(main).findViewById(R.id.about_RL).performClick();
		View about = waitForFragment(main, VersionUpdateFragment.class);
		assertTrue(visibleTexts(about).contains("当前版本：1.0"));
		about.findViewById(R.id.versionupdate_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains("1.1");
			}
		});
		assertEquals("1", lastRequest("locker/versions").param("version_code"));
		ShadowDialog.getLatestDialog().dismiss();

		about.findViewById(R.id.title_left_IV).performClick();
		waitForFragment(main, SettingsFragment.class).findViewById(R.id.settings_feedback_RL).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		main.getCurrentFragment().getView().findViewById(R.id.share_pipe).performClick();
		View share = waitForFragment(main, QrshareFragment.class);
		final ImageView qr = (ImageView) share.findViewById(R.id.qrsharefragment_wr_share_image);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return qr.getDrawable() instanceof BitmapDrawable;
			}
		});
		assertNotNull(lastRequest("locker/sharelink"));
	}

	/** Settings as a user opens it: the drawer's settings row. */
	private static View openSettings(SlideMenuActivity main) throws Exception {
		main.findViewById(R.id.layout_menu_setting_RL).performClick();
		return waitForFragment(main, SettingsFragment.class);
	}

	private static View latestDialog() throws Exception {
		settle(100);
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the digits on the number pad. */
	private static void keys(View pad, String digits) throws Exception {
		for (char digit : digits.toCharArray()) {
			List<View> items = new ArrayList<View>();
			find(pad, PipePasswordNumberItem.class, items);
			for (View item : items) {
				if (((TextView) item).getText().toString().equals(String.valueOf(digit))) item.performClick();
			}
		}
		settle(50);
	}

	/** Draws a pattern through the dots (1-9, row by row) with one finger. */
	private static void draw(View pad, int... dots) {
		List<View> items = new ArrayList<View>();
		find(pad, PasswordGestureItem.class, items);
		int[] origin = new int[2];
		pad.getLocationOnScreen(origin);
		float[] xy = new float[dots.length * 2];
		for (int i = 0; i < dots.length; i++) {
			View item = items.get(dots[i] - 1);
			int[] at = new int[2];
			item.getLocationOnScreen(at);
			xy[2 * i] = at[0] - origin[0] + item.getWidth() / 2f;
			xy[2 * i + 1] = at[1] - origin[1] + item.getHeight() / 2f;
		}
		swipe(pad, xy);
	}

	private static void find(View v, Class<?> cls, List<View> out) {
		if (cls.isInstance(v) && v.isShown()) out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), cls, out);
		}
	}
}
