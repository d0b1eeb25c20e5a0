package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrivex.locker.api.service.AppStoreService;
import com.ixrivex.locker.service.NotificationMonitorService;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.service.UserRecommendService;
import com.ixrivex.locker.ui.MotionLayout;
import com.ixrivex.locker.ui.PipeAppLayout;
import com.ixrivex.locker.ui.PipeClockRecommendLayout;
import com.ixrivex.locker.ui.PipeV3Activity;
import com.ixrivex.locker.ui.PipeV3TestActivity;
import com.ixrivex.locker.ui.ScreenAppView;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.util.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** The V3 lock in its two hosts, PipeV3Activity (LockLayoutV3) and PipeV3TestActivity (PipeTouchLayout). */
@RunWith(RobolectricTestRunner.class)
public class V3LockTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The app started from the launcher, with the lock service it started running. */
	private void startAppAndService() throws Exception {
		startApp();
		Robolectric.buildService(PipeService.class, nextStartedService(PipeService.class)).create().startCommand(0, 1);
		shadowOf(app).clearNextStartedActivities();
	}

	private static View find(View v, Class<?> cls) {
		if (cls.isInstance(v)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** A finger tapping the middle of the target, the events going through the window's root. */
	private static void tap(View root, View target) {
		int[] at = new int[2];
		target.getLocationInWindow(at);
		float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
	}

	private String startedComponent() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	@Test
	public void v3LockShowsClockAndWeatherAndSlidesUpToTheAppScreen() throws Exception {
		startAppAndService();
		Activity v3 = Robolectric.buildActivity(PipeV3Activity.class).setup().get();
		final View root = v3.getWindow().getDecorView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visibleTexts(root).contains("北京市");
			}
		});
		assertTrue(visibleTexts(root).contains("晴"));
		settle(100); // the city and the weather row are brought to one width
		assertTrue(root.findViewById(R.id.unlock_info_weather).getWidth() > 0);
		assertEquals(1, ((TextView) root.findViewById(R.id.unlock_info_weather_location)).getLineCount());
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()),
				((TextView) root.findViewById(R.id.unlock_info_date)).getText().toString());
		assertNotNull(lastRequest("locker/weather"));

		// under the lock the app screen takes no tap
		View toApp = root.findViewById(R.id.pipe_app_in_pipe);
		tap(root, toApp);
		assertNull(startedComponent());

		// a short pull down darkens the mask only part of the way
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 150, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 170, 0));
		float mask = root.findViewById(R.id.pipe_mask_layout).getAlpha();
		assertTrue(String.valueOf(mask), mask > 0 && mask < 0.8f);
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, 170, 0));
		assertNull(startedComponent());
		// a short pull on the messages goes back, and the page it opened closes with it
		int[] at = new int[2];
		root.findViewById(R.id.pipe_screen_expand).getLocationInWindow(at);
		swipe(root, 160, at[1] + 10, 160, at[1] + 40);
		settle(300);
		assertEquals(View.GONE, root.findViewById(R.id.pipe_content_detail_layout).getVisibility());

		// the lock slides up off the screen; the app screen opens on the server's lottery page
		MotionLayout lock = (MotionLayout) find(root, MotionLayout.class);
		swipe(root, 160, 150, 160, 100, 160, 5);
		assertEquals(-lock.getHeight(), lock.getY(), 0.5);
		WebView lottery = (WebView) root.findViewById(R.id.pipe_unlock_webview);
		assertEquals(server.getUrl() + "lottery/view", shadowOf(lottery).getLastLoadedUrl());
		tap(root, toApp);
		assertEquals(SlideMenuActivity.class.getName(), startedComponent());
	}

	@Test
	public void v3TestLockShowsTheServersMessagesAndTheirDetail() throws Exception {
		startAppAndService();
		guidesDone();
		Activity v3 = Robolectric.buildActivity(PipeV3TestActivity.class).setup().get();
		final View root = v3.getWindow().getDecorView();
		final ViewPager pager = (ViewPager) root.findViewById(R.id.pipe_recommend_viewpager);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter().getCount() > 0;
			}
		});
		// the server's three lock messages (user/messages from message_id 0 until it has no more)
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(visibleTexts(pager).containsAll(Arrays.asList("早间新闻速览", "健康小贴士", "晚安故事")));
		assertEquals("3", lastRequest("user/messages").param("message_id"));

		// the first touch goes to the clock screen; then a pull on the strip's top band opens the
		// detail page of the message shown
		tap(root, root.findViewById(R.id.pipe_weather_recommend_wrapper));
		View strip = root.findViewById(R.id.pipe_recommend_wrapper);
		int[] at = new int[2];
		strip.getLocationInWindow(at);
		swipe(root, 160, at[1] + 10, 160, at[1] + 190);
		View detail = root.findViewById(R.id.pipe_content_detail_layout);
		assertEquals(View.VISIBLE, detail.getVisibility());
		final WebView page = (WebView) root.findViewById(R.id.pipe_content_detail_webview);
		waitUntil(new Callable<Boolean>() { // the layout's 300 ms timer hands the first message to the page
			public Boolean call() {
				return shadowOf(page).getLastLoadedUrl() != null;
			}
		});
		assertEquals(server.getUrl() + "inner/message?id=1", shadowOf(page).getLastLoadedUrl());

		// next message, collect it, close the page
		tap(root, root.findViewById(R.id.next_recommend_TV));
		assertEquals(server.getUrl() + "inner/message?id=2", shadowOf(page).getLastLoadedUrl());
		tap(root, root.findViewById(R.id.zambia_IV));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lastRequest("recommend/like") != null && "message-1".equals(lastRequest("recommend/like").param("token"));
			}
		});
		assertEquals("2", lastRequest("recommend/like").param("likedstatus"));
		tap(root, root.findViewById(R.id.title_right_IV));
		settle(500);
		assertEquals(View.GONE, detail.getVisibility());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void v3TestLockPasswordPadTakesOnlyTheRightCode() throws Exception {
		startAppAndService();
		guidesDone();
		SettingsUtil.setSettingPasswordValue("1234");
		SettingsUtil.setSettingPasswordType(1);
		Activity v3 = Robolectric.buildActivity(PipeV3TestActivity.class).setup().get();
		View root = v3.getWindow().getDecorView();
		View pad = root.findViewById(R.id.pipe_password_layout);
		assertEquals(View.VISIBLE, pad.getVisibility());
		TextView title = (TextView) pad.findViewById(R.id.pipe_gesture_password_title_textview);
		assertEquals("请输入解锁密码", title.getText().toString());
		for (String digit : new String[] {"5", "6", "7", "8"}) {
			tap(root, findText(pad, digit));
		}
		assertEquals("密码错误，请重试", title.getText().toString());
		// while the pad is up, the swipe beside its keys that slides the clock once the code is right does nothing
		View clock = find(root, PipeClockRecommendLayout.class);
		swipe(root, 30, 250, 30, 150, 30, 50);
		assertEquals(0f, clock.getY(), 0f);
		assertEquals(View.VISIBLE, clock.getVisibility());

		for (String digit : new String[] {"1", "2", "3", "4"}) {
			tap(root, findText(pad, digit));
		}
		assertEquals(View.GONE, pad.getVisibility());
		swipe(root, 30, 250, 30, 150, 30, 50);
		assertEquals(View.GONE, clock.getVisibility());
	}

	/** The first-use guides show until done once: the app guide closes on a tap, the swipe guide after its four swipes. */
	@Test
	public void v3TestLockGuidesShowUntilDone() throws Exception {
		startAppAndService();
		View root = Robolectric.buildActivity(PipeV3TestActivity.class).setup().get().getWindow().getDecorView();
		View appGuide = root.findViewById(R.id.pipe_locker_app_guide_layout);
		View guide = root.findViewById(R.id.pipe_locker_guide_layout);
		assertEquals(View.VISIBLE, appGuide.getVisibility());
		assertEquals(View.VISIBLE, guide.getVisibility());
		tap(root, appGuide);
		assertEquals(View.GONE, appGuide.getVisibility());
		float band = app.getResources().getDimension(R.dimen.pipe_locker_guide_recommend_top) + 10;
		swipe(root, 250, 300, 50, 300); // left
		swipe(root, 50, 300, 250, 300); // right
		swipe(root, 160, band, 160, band + 150); // down from the recommendation band
		assertEquals(View.VISIBLE, guide.getVisibility());
		swipe(root, 160, 100, 160, 300); // down to the camera
		assertEquals(View.GONE, guide.getVisibility());
		// the camera hint stops with the guide: after its pause it isn't put back and moved again
		View hint = guide.findViewById(R.id.pipe_locker_guide_camera_swipe_imageview);
		hint.setY(0);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
		assertEquals(0f, hint.getY(), 0f);

		View again = Robolectric.buildActivity(PipeV3TestActivity.class).setup().get().getWindow().getDecorView();
		assertEquals(View.GONE, again.findViewById(R.id.pipe_locker_app_guide_layout).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.pipe_locker_guide_layout).getVisibility());
	}

	/** With no lock message to give, the user taps "next" on the detail page twice: the page stays open. */
	@Test
	public void v3TestLockDetailPageStaysWhenNoMessageComesNext() throws Exception {
		startAppAndService();
		guidesDone();
		// the server's messages arrived; then the list is empty, as when the server gives none
		// (the stand-in always has some: the list is emptied in place)
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return UserRecommendService.getInstance().getLockerMessageCursorSize() == 3;
			}
		});
		Field messages = UserRecommendService.class.getDeclaredField("lockerMessages");
		messages.setAccessible(true);
		((List<?>) messages.get(UserRecommendService.getInstance())).clear();

		Activity v3 = Robolectric.buildActivity(PipeV3TestActivity.class).setup().get();
		View root = v3.getWindow().getDecorView();
		tap(root, root.findViewById(R.id.pipe_weather_recommend_wrapper));
		int[] at = new int[2];
		root.findViewById(R.id.pipe_recommend_wrapper).getLocationInWindow(at);
		swipe(root, 160, at[1] + 10, 160, at[1] + 190);
		View detail = root.findViewById(R.id.pipe_content_detail_layout);
		assertEquals(View.VISIBLE, detail.getVisibility());
		View next = detail.findViewById(R.id.next_recommend_TV);
		tap(root, next);
		tap(root, next);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
	}

	/** The V3 test lock's guides as done before, so they cover nothing. */
	private static void guidesDone() {
		SettingsUtil.setSettingLockerGuide(false);
		SettingsUtil.setSettingLockerAppGuide(false);
	}

	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void v3TestAppScreenOpensQuickAppsAndNotifications() throws Exception {
		AppStoreService.getInstance().getQuickActivityList().clear();
		installApp("com.example.notes");
		startAppAndService();
		guidesDone();
		NotificationMonitorService listener = Robolectric.buildService(NotificationMonitorService.class).create().get();
		Activity v3 = Robolectric.buildActivity(PipeV3TestActivity.class).setup().get();
		final View root = v3.getWindow().getDecorView();
		final GridView grid = (GridView) root.findViewById(R.id.pipe_app_gridview);
		// the quick apps: the installed app, in the order the server gives (user/userAppList)
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() > 0 && ((ScreenAppView) grid.getChildAt(0)).getIntent() != null;
			}
		});
		assertTrue(lastRequest("user/userAppList").param("packages").contains("com.example.notes"));

		// the clock screen slides up off the app screen, which now takes taps
		View clock = find(root, PipeClockRecommendLayout.class);
		swipe(root, 180, 250, 180, 150, 180, 50);
		assertEquals(View.GONE, clock.getVisibility());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.example.notes", opened.getComponent().getPackageName());

		// a notification is listed; a tap opens it, a swipe clears it
		Intent chat = new Intent(Intent.ACTION_VIEW).setClassName("com.example.chat", "com.example.chat.Main");
		Notification n = new Notification.Builder(app, "chat").setContentTitle("新消息").setContentText("今晚一起吃饭")
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentIntent(PendingIntent.getActivity(app, 0, chat, PendingIntent.FLAG_IMMUTABLE)).build();
		((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification("com.example.chat", 1, n);
		StatusBarNotification posted = listener.getActiveNotifications()[0];
		listener.onNotificationPosted(posted);
		settle(100);
		ViewGroup list = (ViewGroup) root.findViewById(R.id.pipe_app_notification_listview);
		assertEquals(View.VISIBLE, root.findViewById(R.id.pipe_app_notification_layout).getVisibility());
		assertEquals(Arrays.asList("新消息", "今晚一起吃饭"), visibleTexts(list));
		tap(root, list.getChildAt(0));
		assertEquals("com.example.chat.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		View row = list.getChildAt(0);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		swipe(root, 40, at[1] + 10, 200, at[1] + 10);
		assertEquals(0, listener.getActiveNotifications().length);
		listener.onNotificationRemoved(posted);
		settle(100);
		assertEquals(View.GONE, root.findViewById(R.id.pipe_app_notification_layout).getVisibility());

		// a lock built again later lists the quick apps at once, from the list already loaded
		View again = Robolectric.buildActivity(PipeV3TestActivity.class).setup().get().getWindow().getDecorView();
		shadowOf(Looper.getMainLooper()).idle();
		GridView cached = (GridView) again.findViewById(R.id.pipe_app_gridview);
		assertEquals("com.example.notes", ((ScreenAppView) cached.getChildAt(0)).getIntent().getPackage());
	}

	/** On the app screen's recommended-apps page, one press of Back goes back one page and the page stays. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void v3TestAppScreenBackGoesBackOnePage() throws Exception {
		startAppAndService();
		guidesDone();
		Activity v3 = Robolectric.buildActivity(PipeV3TestActivity.class).setup().get();
		View root = v3.getWindow().getDecorView();
		swipe(root, 180, 250, 180, 150, 180, 50);
		assertEquals(View.GONE, find(root, PipeClockRecommendLayout.class).getVisibility());
		tap(root, root.findViewById(R.id.pipe_app_recommend));
		final View details = root.findViewById(R.id.webview_details_layout);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return details.getVisibility() == View.VISIBLE;
			}
		});
		ShadowWebView page = shadowOf((WebView) find(details, WebView.class));
		page.setCanGoBack(true);
		v3.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		v3.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, page.getGoBackInvocations());
		assertEquals(View.VISIBLE, details.getVisibility());
	}
}
