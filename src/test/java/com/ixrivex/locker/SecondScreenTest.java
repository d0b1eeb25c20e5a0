package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrivex.locker.server.Request;
import com.ixrivex.locker.ui.ScreenAppView;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.PromotionFragment;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.ui.v4.V4PromotionLayout;
import com.ixrivex.locker.util.SettingsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The second screen: quick apps through the service, editing them, the camera, promotions. */
@RunWith(RobolectricTestRunner.class)
public class SecondScreenTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void guidesSeen() throws Exception {
		newDevice();
		SettingsUtil.setNewGuide1(false);
		SettingsUtil.setNewGuide2(false);
	}

	/**
	 * Two apps installed, the lock shown, a swipe up to the second screen; the lock has asked the
	 * server for their order (in the background), shows them and has pushed the list back.
	 */
	private V4MainLayout secondScreen() throws Exception {
		installApp("com.example.notes");
		installApp("com.example.maps");
		V4MainLayout lock = startLock();
		swipe(lock, 160, 400, 160, 250);
		waitForQuickApps(lock, 2);
		waitForPush(0, "com.example.notes");
		return lock;
	}

	@Test
	public void quickAppOpensThroughService() throws Exception {
		V4MainLayout lock = secondScreen();
		Request r = lastRequest("user/userAppList");
		assertTrue(r.param("packages").contains("com.example.notes"));
		assertTrue(r.param("packages").contains("com.example.maps"));
		assertEquals(2, quickApps(lock).size());
		tapView(lock, quickApps(lock).get(0));
		assertEquals(View.GONE, lock.getVisibility());
		assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void dragRemovesQuickAppPickerAddsIt() throws Exception {
		V4MainLayout lock = secondScreen();
		int before = requests().size();
		longPressAndDrag(lock, quickApps(lock).get(0), lock.findViewById(R.id.v4pipe_app_remove_nomal_imageview));
		assertEquals(View.VISIBLE, lock.getVisibility()); // dragging an icon up does not unlock
		waitForPush(before, "[{\"application_package\":\"com.example.maps\"");
		waitForQuickApps(lock, 1);

		tapView(lock, find(lock, ScreenAppView.class).get(1)); // the add slot
		assertTrue(visibleTexts(lock).contains("选择快捷应用"));
		tapView(lock, viewWithText(lock, "com.example.notes.Main"));
		before = requests().size();
		tapView(lock, viewWithText(lock, "完成"));
		waitForPush(before, "\"com.example.notes\"");
		waitForQuickApps(lock, 2);
	}

	@Test
	public void cameraOpensWithNoPasswordOrAfterIt() throws Exception {
		V4MainLayout lock = startLock();
		float[] camera = centre(lock.findViewById(R.id.pipe_quick_phone_imageview));
		swipe(lock, camera[0], camera[1], camera[0], camera[1] - 200);
		assertEquals(View.GONE, lock.getVisibility());
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		SettingsUtil.setSettingPasswordType(1);
		SettingsUtil.setSettingPasswordValue("1234");
		settle(0);
		swipe(lock, 160, 400, 160, 250);
		for (String digit : new String[] {"1", "2", "3", "4"}) tapView(lock, viewWithText(lock, digit));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		swipe(lock, 160, 250, 160, 400); // back from the second screen
		swipe(lock, camera[0], camera[1], camera[0], camera[1] - 200);
		assertEquals(View.GONE, lock.getVisibility());
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
	}

	/** The promotions on the second screen are still shown after their hourly refresh; a tap on one opens it in the app. */
	@Test
	public void promotionOpensAppOnIt() throws Exception {
		final V4MainLayout lock = secondScreen();
		waitUntil(new Callable<Boolean>() { // the promotions come from their own fetch
			public Boolean call() {
				return viewWithText(lock, "新人红包") != null;
			}
		});
		// the hourly refresh (what the layout's timer sends) fetches them again and the pager shows them
		final int fetches = requests("locker/promotion");
		V4PromotionLayout.handler.sendEmptyMessage(V4PromotionLayout.HANDLERREFULSH);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return requests("locker/promotion") > fetches;
			}
		});
		settle(500);
		assertNotNull("no promotion shown after the refresh", viewWithText(lock, "新人红包"));
		tapView(lock, (View) viewWithText(lock, "新人红包").getParent());
		assertEquals(View.GONE, lock.getVisibility());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SlideMenuActivity.class.getName(), started.getComponent().getClassName());
		final SlideMenuActivity main = SlideMenuActivity.getInstance();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.webBrowser != null && page(main).getUrl() != null;
			}
		});
		assertTrue(main.getCurrentFragment() instanceof PromotionFragment);
		assertEquals(server.getUrl() + "inner/promotiondetail?pid=1", page(main).getUrl());
	}

	private static WebView page(SlideMenuActivity main) {
		return (WebView) main.webBrowser.findViewById(R.id.webviewscroll_webview);
	}

	/** Waits for a quick-app list pushed to the server after this test's first `from` requests, holding the part. */
	private void waitForPush(final int from, final String part) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<Request> sent = requests();
				for (Request r : sent.subList(from, sent.size()))
					if (r.getPath().equals("user/pushAppList") && r.param("packages").contains(part)) return true;
				return false;
			}
		});
	}

	/**
	 * The grid is filled by a background pull, which then has the grid laid out again: waits for
	 * the pull to end (a tap during that refresh is lost), then until the grid shows that many quick apps.
	 */
	private static void waitForQuickApps(final View lock, final int count) throws Exception {
		waitForBackgroundWork();
		try {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return quickApps(lock).size() == count;
				}
			});
		} catch (AssertionError timedOut) {
			throw new AssertionError("expected " + count + " quick apps but the lock shows " + quickApps(lock).size());
		}
	}

	/** A finger held on one view until the long press, then moved onto another. */
	private static void longPressAndDrag(View root, View from, View onto) {
		long down = SystemClock.uptimeMillis();
		float[] a = centre(from);
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		float[] b = centre(onto); // shown by the long press
		for (int s = 1; s <= 10; s++) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					a[0] + (b[0] - a[0]) * s / 10, a[1] + (b[1] - a[1]) * s / 10, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, b[0], b[1], 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static List<View> quickApps(View lock) {
		List<View> out = new ArrayList<View>();
		for (View v : find(lock, ScreenAppView.class)) if (((ScreenAppView) v).getIntent() != null) out.add(v);
		return out;
	}

	private static List<View> find(View v, Class<?> cls) {
		List<View> out = new ArrayList<View>();
		if (cls.isInstance(v)) out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), cls));
		return out;
	}
}
