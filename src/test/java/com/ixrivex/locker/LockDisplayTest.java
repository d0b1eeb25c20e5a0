package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.util.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** What the lock shows: wallpaper, clock and weather, battery tips, the first-use guides. */
@RunWith(RobolectricTestRunner.class)
public class LockDisplayTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void clockWeatherOfChosenCityAndWallpaper() throws Exception {
		SettingsUtil.setNewGuide1(false);
		SettingsUtil.setNewGuide2(false);
		SettingsUtil.setSelectPosition(false);
		app.getSharedPreferences("position", 0).edit().putString("position", "上海市").commit();
		final V4MainLayout lock = startLock();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visibleTexts(lock).contains("多云");
			}
		});
		List<String> texts = visibleTexts(lock);
		Date now = new Date();
		assertTrue(texts.toString(), texts.contains(new SimpleDateFormat("HH").format(now)));
		assertTrue(texts.contains(new SimpleDateFormat("MM月dd日").format(now)));
		assertTrue(texts.contains("上海市"));
		assertTrue(texts.contains("10~20"));
		assertEquals("上海市", lastRequest("locker/weather").param("city"));
		assertNotNull(((ImageView) lock.findViewById(R.id.v4_main_background_imageview)).getDrawable());

		swipe(lock, 160, 400, 160, 250); // the second screen lies over the blurred wallpaper
		ImageView blur = (ImageView) lock.findViewById(R.id.v4_blur_effect_imageview);
		assertTrue(blur.isShown());
		assertEquals(1f, blur.getAlpha(), 0f);
		assertNotNull(blur.getDrawable());
	}

	@Test
	public void batteryTipAndChargingWave() throws Exception {
		SettingsUtil.setNewGuide1(false);
		V4MainLayout lock = startLock();
		battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertFalse(visibleTexts(lock).contains("电量不足，请及时充电"));
		battery(9, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertTrue(visibleTexts(lock).contains("电量不足，请及时充电"));

		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		battery(6, BatteryManager.BATTERY_STATUS_CHARGING);
		List<String> texts = visibleTexts(lock);
		assertTrue(texts.contains("正在充电"));
		assertTrue(texts.contains("6"));
		assertFalse(texts.contains("电量不足，请及时充电"));

		app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		battery(6, BatteryManager.BATTERY_STATUS_DISCHARGING);
		texts = visibleTexts(lock);
		assertFalse(texts.contains("正在充电"));
		assertTrue(texts.contains("电量不足，请及时充电"));
	}

	@Test
	public void firstUseGuidesShownOnceAndTappedThrough() throws Exception {
		V4MainLayout lock = startLock();
		assertTrue(guide(lock).startsWith("向下滑动解锁"));
		swipe(lock, 160, 150, 160, 350);
		assertEquals(View.VISIBLE, lock.getVisibility()); // no unlock while a guide covers the lock
		tapView(lock, lock);
		assertTrue(guide(lock).startsWith("向上滑动打开快捷应用和钱包"));
		tapView(lock, lock);
		assertNull(guide(lock));
		assertFalse(SettingsUtil.getNewGuide1());

		swipe(lock, 160, 400, 160, 250);
		String[] second = {"点击钱袋，抢红包", "点击图标打开应用\n长按图标可移除或更换", "精彩活动，点击查看", "继续向上滑动解锁"};
		for (String text : second) {
			assertEquals(text, guide(lock));
			tapView(lock, lock);
		}
		assertNull(guide(lock));
		assertFalse(SettingsUtil.getNewGuide2());
		swipe(lock, 160, 400, 160, 100);
		assertEquals(View.GONE, lock.getVisibility());

		// Next time the screen goes off no guide shows.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		swipe(lock, 160, 400, 160, 250);
		assertNull(guide(lock));
	}

	/** The text of the guide showing, or null. */
	private static String guide(V4MainLayout lock) {
		int[] guides = {R.id.frameLayout_guide2, R.id.frameLayout_guide3, R.id.frameLayout_guide4,
				R.id.frameLayout_guide5, R.id.frameLayout_guide6, R.id.frameLayout_guide7};
		for (int id : guides) {
			View g = lock.findViewById(id);
			if (g.isShown()) return visibleTexts(g).get(0);
		}
		return null;
	}

	private void battery(int level, int status) {
		Intent changed = new Intent(Intent.ACTION_BATTERY_CHANGED);
		changed.putExtra(BatteryManager.EXTRA_LEVEL, level);
		changed.putExtra(BatteryManager.EXTRA_SCALE, 100);
		changed.putExtra(BatteryManager.EXTRA_STATUS, status);
		app.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
