package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.server.Request;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.WelcomeActivity;
import com.ixrivex.locker.ui.fragment.HomeFragment;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.util.CrashHandler;
import com.ixrivex.locker.util.SettingsUtil;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

/** The app's start, from App.onCreate and the launcher to Home, the version check and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends AppTestSupport {

	@Before
	public void newProcess() throws Exception {
		checkVersionAgain();
	}

	@Test
	public void launcherGuideOpensHomeOffersTheUpdateAndBackTwiceExits() throws Exception {
		// App.onCreate: crash handler, Bugly, the city (automatic mode) and the device info from the server
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
		final String deviceNo = UserApi.getInstance().getDeviceNO();
		final SharedPreferences city = RuntimeEnvironment.getApplication().getSharedPreferences("autposition", Context.MODE_PRIVATE);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.getDeviceInfo(deviceNo) != null && city.contains("autposition");
			}
		});
		assertEquals("北京市", city.getString("autposition", null));
		Map<String, String> info = server.getDeviceInfo(deviceNo);
		assertEquals(Build.MODEL, info.get("phone_model"));
		assertEquals(Build.VERSION.RELEASE, info.get("phone_version"));
		assertTrue(info.get("phone_resolution").matches("\\d+x\\d+"));

		// the launcher opens the guide: 3 pages, the icon only on the last one
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpage);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.image_ic).getVisibility());
		swipeLeft(pager);
		swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		View icon = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.image_ic);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		assertTrue(welcome.isFinishing());

		// SlideMenuActivity on Home, the lock service started
		SlideMenuActivity main = follow(welcome, SlideMenuActivity.class).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getCurrentFragment() instanceof HomeFragment);
		assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("精选壁纸"));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PipeService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(PipeService.class, service).create().startCommand(0, 1);
		assertNotNull(PipeService.getInstance());

		// the version check finds the stand-in's newer version and offers it
		final Dialog dialog = waitForDialog();
		Request check = last("locker/versions");
		assertEquals("1", check.param("version_code"));
		assertEquals("1.1", text(dialog, R.id.new_version_number));
		assertTrue(text(dialog, R.id.version_dialog_content).contains("新的锁屏壁纸"));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.version_dialog_ok).getVisibility());
		dialog.findViewById(R.id.version_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());

		// Back once: the hint; again after the 1.5 s window: the hint again; then at once: exit
		pressBack(main);
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", toastText());
		settle(1600);
		ShadowToast.reset();
		pressBack(main);
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", toastText());
		pressBack(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void noUpdateDialogWhenTheAppIsTheLatestVersion() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		startApp();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return last("locker/versions") != null && "2".equals(last("locker/versions").param("version_code"));
			}
		});
		settle(500);
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** On a Xiaomi phone's first start the guide shows; the lock's "download apps" opens the app: the guide stays, the page waits. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void xiaomiGuideStaysWhenTheLockOpensAPage() throws Exception {
		String maker = Build.MANUFACTURER;
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
		try {
			SlideMenuActivity main = startApp();
			assertTrue(main.findViewById(R.id.initial_Setting_experience_btn).isShown());
			// the lock's own first-use guides seen, so the swipe opens the wallet
			SettingsUtil.setNewGuide1(false);
			SettingsUtil.setNewGuide2(false);
			V4MainLayout lock = showLock();
			swipe(lock, 160, 400, 160, 250);
			tapView(lock, viewWithText(lock, "下载应用"));
			// back in front, the window gets the focus (Robolectric gives none itself)
			main.onWindowFocusChanged(true);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(main.findViewById(R.id.initial_Setting_experience_btn).isShown());
			assertTrue(SettingsUtil.getDownApp());
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
		}
	}

	/** Without the phone-state permission the app still starts and talks to the server under a device id. */
	@Test
	public void startsWithoutThePhoneStatePermission() throws Exception {
		newDevice();
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setReadPhoneStatePermission(false);
		SlideMenuActivity main = startApp();
		assertTrue(main.getCurrentFragment() instanceof HomeFragment);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return last("locker/homebanner") != null;
			}
		});
		String androidId = Settings.Secure.getString(main.getContentResolver(), Settings.Secure.ANDROID_ID);
		String deviceNo = last("locker/homebanner").header("deviceid");
		assertEquals(UserApi.getInstance().getDeviceNO(), deviceNo);
		assertTrue(deviceNo, deviceNo.contains("-" + androidId + "-"));
	}

	/** A finger drags the page from the right to the left; then a frame is drawn (Robolectric draws none itself). */
	private static void swipeLeft(ViewPager pager) {
		float y = pager.getHeight() / 2f;
		swipe(pager, pager.getWidth() * 0.9f, y, pager.getWidth() * 0.1f, y);
		View screen = pager.getRootView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_info_msg))
				.getText().toString();
	}

	static Dialog waitForDialog() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static Request last(String path) {
		Request found = null;
		for (Request r : requests()) {
			if (r.getPath().equals(path)) found = r;
		}
		return found;
	}
}
