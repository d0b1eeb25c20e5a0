package com.ixrivex.locker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivex.locker.server.StandInServer;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.WelcomeActivity;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
			System.setProperty("locker.server.url", server.getUrl());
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
