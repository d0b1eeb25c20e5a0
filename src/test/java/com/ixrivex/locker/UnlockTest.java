package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.locker.ui.PasswordGestureItem;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.util.SettingsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Unlocking the V4 lock by a swipe, a PIN or a pattern set as SettingsLockFragment sets them. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest extends AppTestSupport {

	@Before
	public void guidesSeen() {
		SettingsUtil.setNewGuide1(false);
		SettingsUtil.setNewGuide2(false);
	}

	@Test
	public void swipeDownUnlocksShortSwipeDoesNot() throws Exception {
		V4MainLayout lock = startLock();
		swipe(lock, 160, 150, 160, 200);
		assertEquals(View.VISIBLE, lock.getVisibility());
		swipe(lock, 160, 150, 160, 350);
		assertEquals(View.GONE, lock.getVisibility());
	}

	@Test
	public void pinUnlocksWrongPinRefused() throws Exception {
		V4MainLayout lock = startLock();
		SettingsUtil.setSettingPasswordType(1);
		SettingsUtil.setSettingPasswordValue("1234");
		settle(0);
		swipe(lock, 160, 150, 160, 350);
		assertTrue(visibleTexts(lock).contains("请输入解锁密码"));
		type(lock, "1235");
		assertEquals(View.VISIBLE, lock.getVisibility());
		assertTrue(visibleTexts(lock).contains("密码错误，请重试"));
		type(lock, "1234");
		assertEquals(View.GONE, lock.getVisibility());
	}

	@Test
	public void patternUnlocksWrongPatternRefused() throws Exception {
		V4MainLayout lock = startLock();
		SettingsUtil.setSettingPasswordType(2);
		SettingsUtil.setSettingPasswordValue("1236");
		settle(0);
		swipe(lock, 160, 150, 160, 350);
		assertTrue(visibleTexts(lock).contains("请绘制解锁图案"));
		swipe(lock, pattern(lock, 1, 2, 3, 5));
		assertEquals(View.VISIBLE, lock.getVisibility());
		assertTrue(visibleTexts(lock).contains("图案错误，请重试"));
		swipe(lock, pattern(lock, 1, 2, 3, 6));
		assertEquals(View.GONE, lock.getVisibility());
	}

	private static void type(View lock, String pin) {
		for (char c : pin.toCharArray()) tapView(lock, viewWithText(lock, String.valueOf(c)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Screen points through the centres of the pattern dots 1..9. */
	private static float[] pattern(View lock, int... dots) {
		List<View> items = new ArrayList<View>();
		find(lock, PasswordGestureItem.class, items);
		float[] xy = new float[dots.length * 2];
		for (int i = 0; i < dots.length; i++) System.arraycopy(centre(items.get(dots[i] - 1)), 0, xy, 2 * i, 2);
		return xy;
	}

	private static void find(View v, Class<?> cls, List<View> out) {
		if (cls.isInstance(v)) out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), cls, out);
	}
}
