package com.ixrivex.locker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrivex.locker.server.StandInServer;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.WelcomeActivity;
import com.ixrivex.locker.ui.v4.V4MainLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the server stand-in once per JVM and gives the tests a user's path through the app. */
public abstract class AppTestSupport {

	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new StandInServer();
			server.start(0);
		}
		// Each Robolectric sandbox has its own copy of this class (and server): point the app at it.
		System.setProperty("locker.server.url", server.getUrl());
		settled();
	}

	/**
	 * The requests recorded and the threads alive when the last test ended (or this class began):
	 * what came after belongs to the running test, from its App.onCreate on.
	 */
	private static int firstRequest;
	private static java.util.Set<Thread> oldThreads;

	private static void settled() {
		oldThreads = new java.util.HashSet<Thread>(Thread.getAllStackTraces().keySet());
		firstRequest = server.getRequests().size();
	}

	/** Each test ends with its screens stopped and its background work done, so none of it reaches the next test. */
	@After
	public void endTest() throws Exception {
		stopWindows();
		waitForBackgroundWork();
		settled();
	}

	/**
	 * The app's threads (actions, quick-app pushes, downloads) outlive the test that started them
	 * and would, in the next one, talk to the server with that test's device id and session, post
	 * to Robolectric's shared notifications or fill the statics the next test cleared. Waits (at
	 * most 20 s) until, for 150 ms, none of the threads started since the last test ended is running.
	 */
	protected static void waitForBackgroundWork() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		long quietSince = System.currentTimeMillis();
		List<Thread> busy;
		while (!(busy = busyThreads()).isEmpty() || System.currentTimeMillis() - quietSince < 150) {
			if (!busy.isEmpty()) quietSince = System.currentTimeMillis();
			if (System.currentTimeMillis() > end) {
				System.out.println("Still running after the test: " + busy);
				break;
			}
			Thread.sleep(10);
		}
	}

	/**
	 * The test's windows (activities, dialogs, the lock) stop as when the user leaves them: timers
	 * the app never stops (each home banner turns its page every 4 s) would otherwise keep scrolling
	 * their views in later tests, and each frame drawn moves the shared test clock on by 15 ms (a
	 * page turn by some 600 ms: a touch across it can become a long press, a countdown skips).
	 */
	private static void stopWindows() throws Exception {
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		Object windows = global.getMethod("getInstance").invoke(null);
		global.getMethod("setStoppedState", android.os.IBinder.class, boolean.class).invoke(windows, null, true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Thread> busyThreads() {
		List<Thread> busy = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (oldThreads.contains(t) || t == Thread.currentThread()) continue;
			// the app's threads take the test thread's kind; daemons are the JVM's and Robolectric's (file watchers...)
			if (t.isDaemon() && !Thread.currentThread().isDaemon()) continue;
			if (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED) busy.add(t);
		}
		return busy;
	}

	/**
	 * Each test starts as a fresh install: Robolectric gives each test a new application with empty
	 * preferences, but the app keeps preference values (and PreferenceService its first context) in
	 * static caches, which would carry a login or a setting from one test into the next.
	 */
	@Before
	public void clearPreferenceCaches() throws Exception {
		setStatic(com.ixrivex.locker.api.service.PreferenceService.class, "instance", null);
		setStatic(com.ixrivex.locker.api.service.UserService.class, "user", null);
		setStatic(com.ixrivex.locker.api.service.UserService.class, "localDeviceSession", null);
		for (Class<?> c : new Class<?>[] {com.ixrivex.locker.util.SettingsUtil.class,
				com.ixrivex.locker.util.V4SharedPreferencesUtil.class,
				com.ixrivex.locker.util.VReaderRecommendSharedPreferencesUtil.class,
				com.ixrivex.locker.util.download.V4BackgroundUtil.class}) {
			java.lang.reflect.Field f = c.getDeclaredField("settingMap");
			f.setAccessible(true);
			((java.util.Map<?, ?>) f.get(null)).clear();
		}
	}

	/**
	 * The same for the lock's process-wide state: quick-app cache, charger, alarm, share targets
	 * found, the lock messages, the weather and the install listeners (each recommended-apps
	 * screen adds one, and each would report an install again).
	 */
	@Before
	public void clearLockState() throws Exception {
		setStatic(com.ixrivex.locker.api.service.AppStoreService.class, "instance", null);
		setStatic(com.ixrivex.locker.api.service.PreferenceService.class, "appOrderList", null);
		com.ixrivex.locker.ui.PipeBatteryWaveLayout.powerConnected = false;
		setStatic(com.ixrivex.locker.receiver.AlarmStateReceiver.class, "alarming", false);
		setStatic(com.ixrivex.locker.receiver.AlarmStateReceiver.class, "hiddenForAlarm", false);
		com.ixrivex.locker.ui.ShareLayout.NO_WX = 2;
		com.ixrivex.locker.ui.ShareLayout.NO_QQ = 1;
		// the lock messages, fetched once per process, and the cursor over them; the weather kept 30 min
		setStatic(com.ixrivex.locker.service.UserRecommendService.class, "instance", null);
		setStatic(com.ixrivex.locker.api.sapi.WeatherApi.class, "instace", null);
		setStatic(com.lorronex.downloadsdk.receiver.AppPackageChangedReceiver.class, "sListeners", new ArrayList<Object>());
	}

	/**
	 * SlideMenuActivity checks the version once per process: as done, so no update dialog pops up
	 * in whichever test happens to run first; a test that wants the check calls checkVersionAgain().
	 */
	@Before
	public void versionChecked() throws Exception {
		java.lang.reflect.Field update = SlideMenuActivity.class.getDeclaredField("UPDATE");
		update.setAccessible(true);
		update.setInt(null, 1);
	}

	/**
	 * A new device, so the server's per-device state (pushed app lists...) starts empty. The app's
	 * start (App.onCreate sends the phone's info) may already have worked out and stored the device
	 * id from the old Android id: that work ends first, then the id is dropped from both places.
	 */
	public static void newDevice() throws Exception {
		waitForBackgroundWork();
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, java.util.UUID.randomUUID().toString());
		setStatic(com.ixrivex.locker.util.DeviceUtil.class, "deviceNo", null);
		com.ixrivex.locker.api.service.PreferenceService.getInstance().getDevicePreferences().edit().remove("device_id").commit();
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Puts a value under the key in the stand-in server's data (standin-data.json as loaded); returns the old one. */
	static JsonElement serverData(String key, JsonElement value) throws Exception {
		java.lang.reflect.Field api = StandInServer.class.getDeclaredField("api");
		api.setAccessible(true);
		Object standIn = api.get(server);
		java.lang.reflect.Field data = standIn.getClass().getDeclaredField("data");
		data.setAccessible(true);
		synchronized (standIn) {
			JsonObject all = (JsonObject) data.get(standIn);
			JsonElement old = all.get(key);
			all.add(key, value);
			return old;
		}
	}

	/** Runs the main looper until the condition holds (background actions answer from the server). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while, so started actions can finish. */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * SlideMenuActivity checks the version once per process (its static UPDATE); Robolectric keeps
	 * statics between tests, so a test that needs the check as a freshly started app does calls this.
	 */
	public static void checkVersionAgain() throws Exception {
		java.lang.reflect.Field update = SlideMenuActivity.class.getDeclaredField("UPDATE");
		update.setAccessible(true);
		update.setInt(null, 0);
	}

	/** The launcher's intent, as the home screen starts the app. */
	public static Intent launcherIntent() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return intent;
	}

	/** A user's start: the launcher opens the guide, its last page's icon opens the main app. */
	public static SlideMenuActivity startApp() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpage);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.image_ic).performClick();
		SlideMenuActivity main = follow(welcome, SlideMenuActivity.class).get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Builds and shows the activity the given one started last. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("expected " + cls.getName() + " but got " + next);
		return Robolectric.buildActivity(cls, next).setup();
	}

	/**
	 * The lock as the system shows it: the app starts from the launcher, the service it started is
	 * built, the screen goes off. Returns the V4 lock in the service's overlay window.
	 */
	public static V4MainLayout startLock() throws Exception {
		startApp();
		return showLock();
	}

	/** The service the running app started is built as the system would, then the screen goes off. */
	public static V4MainLayout showLock() throws Exception {
		Robolectric.buildService(PipeService.class, nextStartedService(PipeService.class)).create().startCommand(0, 1);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (v instanceof V4MainLayout) return (V4MainLayout) v;
		throw new AssertionError("no lock window");
	}

	/** A finger drawn through the points (x0, y0, x1, y1, ...) on a view; animations then run. */
	public static void swipe(View v, float... xy) {
		drag(v, 0, xy);
	}

	/**
	 * The same, the finger first held still for holdMillis (a long press). Events come 20 ms
	 * apart and the main looper runs between them, as on a device.
	 */
	public static void drag(View v, long holdMillis, float... xy) {
		long down = SystemClock.uptimeMillis();
		touch(v, down, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		for (int i = 2; i < xy.length; i += 2) {
			for (int s = 1; s <= 5; s++) {
				touch(v, down, MotionEvent.ACTION_MOVE, xy[i - 2] + (xy[i] - xy[i - 2]) * s / 5,
						xy[i - 1] + (xy[i + 1] - xy[i - 1]) * s / 5);
			}
		}
		touch(v, down, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * A finger tap on the target's centre, dispatched from the window's root view; 200 ms then pass.
	 * The UP follows the DOWN at once: looper time between them could run a running animation to
	 * its end, and the clock it moves on (see stopWindows) would make the tap a long press.
	 */
	public static void tapView(View root, View target) {
		float[] at = centre(target);
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		touch(root, down, MotionEvent.ACTION_UP, at[0], at[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** A view's centre in its window, walked up the parents (a grid attaches its measured first item without a window). */
	public static float[] centre(View v) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			x += p.getLeft() + p.getTranslationX() - (p == v ? 0 : p.getScrollX());
			y += p.getTop() + p.getTranslationY() - (p == v ? 0 : p.getScrollY());
		}
		return new float[] {x, y};
	}

	/** The shown TextView with exactly this text. */
	public static TextView viewWithText(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	/** Taps the wheel's "+" (its first child under the app's theme) until it shows the name. */
	public static void pick(View dialog, int wheel, String name) {
		NumberPicker picker = (NumberPicker) dialog.findViewById(wheel);
		for (int i = 0; i < 10 && !picked(dialog, wheel).equals(name); i++) {
			tapView(dialog, picker.getChildAt(0));
		}
		org.junit.Assert.assertEquals(name, picked(dialog, wheel));
	}

	public static String picked(View dialog, int wheel) {
		NumberPicker picker = (NumberPicker) dialog.findViewById(wheel);
		return picker.getDisplayedValues()[picker.getValue()];
	}

	private static void touch(View v, long down, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs the main looper until the main activity shows a fragment of the class; returns its view. */
	public static View waitForFragment(final SlideMenuActivity main, final Class<?> cls) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cls.isInstance(main.getCurrentFragment()) && main.getCurrentFragment().getView() != null;
			}
		});
		return main.getCurrentFragment().getView();
	}

	/** The next intent the app started for a service of the class (others are passed over), or null. */
	public static Intent nextStartedService(Class<?> cls) {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (next.getComponent().getClassName().equals(cls.getName())) return next;
		}
		return null;
	}

	/**
	 * A user registered on the server beforehand (as from another phone: sms/sms, user/register);
	 * returns its session.
	 */
	public static String registerUser(String mobile, String password) throws Exception {
		post("sms/sms", null, "type", "register", "mobile", mobile);
		String md5 = com.ixrivex.locker.util.StringUtil.md5(password);
		com.google.gson.JsonObject answer = post("user/register", null, "mobile", mobile,
				"verify_code", server.getSmsCode(mobile), "passwd", md5, "confirm", md5, "invite_code", "");
		return answer.get("data").getAsString();
	}

	/** Logs in as a user does: the drawer's avatar, the login screen, then waits for the account screen. */
	public static void login(final SlideMenuActivity main, String mobile, String password) throws Exception {
		main.findViewById(R.id.layout_menu_icon).performClick();
		View login = waitForFragment(main, com.ixrivex.locker.ui.fragment.LoginFragment.class);
		((android.widget.EditText) login.findViewById(R.id.fragment_login_phone)).setText(mobile);
		((android.widget.EditText) login.findViewById(R.id.fragment_login_pwd)).setText(password);
		login.findViewById(R.id.fragment_login_login).performClick();
		waitForFragment(main, com.ixrivex.locker.ui.fragment.AccountFragment.class);
	}

	/** A form POST to the server (sessionkey header when a session is given); returns the envelope. */
	public static com.google.gson.JsonObject post(String path, String session, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			if (form.length() > 0) form.append('&');
			form.append(java.net.URLEncoder.encode(params[i], "UTF-8")).append('=')
					.append(java.net.URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(server.getUrl() + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		if (session != null) conn.setRequestProperty("sessionkey", session);
		conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
		java.io.Reader in = new java.io.InputStreamReader(conn.getInputStream(), "UTF-8");
		try {
			return new com.google.gson.JsonParser().parse(in).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	/** The requests the server got in this test (since the last one ended), oldest first. */
	public static List<com.ixrivex.locker.server.Request> requests() {
		List<com.ixrivex.locker.server.Request> all = server.getRequests();
		return all.subList(Math.min(firstRequest, all.size()), all.size());
	}

	/** The last request the server got on the path in this test, or null. */
	public static com.ixrivex.locker.server.Request lastRequest(String path) {
		com.ixrivex.locker.server.Request found = null;
		for (com.ixrivex.locker.server.Request r : requests()) {
			if (r.getPath().equals(path)) found = r;
		}
		return found;
	}

	/** How many requests the server got on the path in this test. */
	public static int requests(String path) {
		int n = 0;
		for (com.ixrivex.locker.server.Request r : requests()) {
			if (r.getPath().equals(path)) n++;
		}
		return n;
	}

	/** Runs the main looper until a custom-view toast with the text was shown. */
	public static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return toastTexts().contains(text);
			}
		});
	}

	/** The texts of the custom-view toasts shown so far in this test (SlideMenuActivity.showTopToast). */
	public static List<String> toastTexts() {
		List<String> out = new ArrayList<String>();
		for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (t.getView() != null) out.addAll(visibleTexts(t.getView()));
		}
		return out;
	}

	/** Installs another app (version 1) with a launcher activity, as the system's package manager lists it. */
	public static void installApp(String pkg) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = pkg;
		info.versionCode = 1;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		android.content.ComponentName main = new android.content.ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}

	/** The texts a user sees in the view tree. */
	public static List<String> visibleTexts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
