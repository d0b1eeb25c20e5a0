package com.ixrivex.locker;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.locker.ui.v4.MainActivity;
import com.ixrivex.locker.ui.v4.V4MainLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * v4.MainActivity, the V4 lock in an activity (nothing in the app opens it: it is started as
 * the system starts a declared activity).
 */
@RunWith(RobolectricTestRunner.class)
public class V4MainActivityTest extends AppTestSupport {

	@Test
	public void lockInTheActivityShowsAndUnlocksBySwipe() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View root = activity.getWindow().getDecorView();
		V4MainLayout lock = (V4MainLayout) ((ViewGroup) root.findViewById(android.R.id.content)).getChildAt(0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visibleTexts(root).contains("北京市");
			}
		});
		assertTrue(visibleTexts(lock).contains("上滑更多"));

		// the first-use guide: two pages, each closed by a tap
		View guide2 = lock.findViewById(R.id.frameLayout_guide2), guide3 = lock.findViewById(R.id.frameLayout_guide3);
		assertEquals(View.VISIBLE, guide2.getVisibility());
		swipe(root, 160, 200, 160, 200);
		assertEquals(View.GONE, guide2.getVisibility());
		assertEquals(View.VISIBLE, guide3.getVisibility());
		swipe(root, 160, 200, 160, 200);
		assertEquals(View.GONE, guide3.getVisibility());
		assertEquals(View.VISIBLE, lock.getVisibility());

		// a swipe down unlocks
		swipe(root, 160, 150, 160, 350);
		assertEquals(View.GONE, lock.getVisibility());
	}
}
