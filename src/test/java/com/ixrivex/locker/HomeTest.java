package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrivex.locker.server.Request;
import com.ixrivex.locker.ui.MaskLayer;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.ui.fragment.HomeFragment;
import com.ixrivex.locker.ui.fragment.QrshareFragment;
import com.ixrivex.locker.ui.fragment.V4AppRecommendFragment;
import com.ixrivex.locker.ui.fragment.V4WallpagerFragment;
import com.ixrivex.locker.ui.fragment.V4XuFeiFragment;
import com.ixrivex.locker.util.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

	/** Home fills banner, wallpapers, games, shop and new users from the server; a banner opens its page. */
	@Test
	public void homeShowsServerContentAndBannerOpensItsPage() throws Exception {
		SlideMenuActivity main = startApp();
		final View home = waitForFragment(main, HomeFragment.class);
		final ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager_home);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return banner.getAdapter() != null && visibleTexts(home).contains("每日抽奖")
						&& visibleTexts(home).contains("手机壳") && fetched("files/wallpaper/47/cover.png")
						&& fetched("files/img/game3.png");
			}
		});
		assertTrue(visibleTexts(home).containsAll(Arrays.asList("充电宝", "蓝牙耳机", "手机壳",
				"注册送红包", "绑定微信", "邀请好友", "每日抽奖")));
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals("47", lastRequest("locker/homebg").param("bg_gid"));
		assertNotNull(lastRequest("locker/homegame"));
		// the first game's 1.5 shows its point between the digits
		assertEquals(View.VISIBLE, home.findViewById(R.id.imageView_point1).getVisibility());
		assertNotNull(((ImageView) home.findViewById(R.id.imageView_point1)).getDrawable());

		// the user taps the banner page on screen
		View page = null;
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (banner.getChildAt(i).getLeft() == banner.getScrollX()) page = banner.getChildAt(i);
		}
		String[] links = {"inner/promotiondetail?pid=1", "inner/promotiondetail?pid=2&temp=invite", "inner/backgroundGroup"};
		String expected = server.getUrl() + links[banner.getCurrentItem()];
		page.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.app_dialog_webview) != null;
			}
		});
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webviewscroll_webview);
		assertEquals(expected, shadowOf(web).getLastLoadedUrl());
	}

	/** A banner whose picture has no address is left out: the other two show, and the pager turns to the last. */
	@Test
	public void bannerWithoutAPictureAddressIsLeftOut() throws Exception {
		JsonArray banners = new JsonArray();
		JsonElement allBanners = serverData("homebanner", banners);
		try {
			for (JsonElement b : allBanners.getAsJsonArray()) banners.add(b.deepCopy());
			banners.get(1).getAsJsonObject().addProperty("picurl", "");
			SlideMenuActivity main = startApp();
			final ViewPager banner = (ViewPager) waitForFragment(main, HomeFragment.class).findViewById(R.id.viewPager_home);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return banner.getAdapter() != null;
				}
			});
			assertEquals(2, banner.getAdapter().getCount());
			banner.setCurrentItem(1);
			settle(100);
			assertEquals(1, banner.getCurrentItem());
		} finally {
			serverData("homebanner", allBanners);
		}
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		SlideMenuActivity main = startApp();
		int[] tiles = {R.id.linearLayout_wallpaper, R.id.linearLayout_recommendapp, R.id.linearLayout_homeshop,
				R.id.home_share_RL};
		Class<?>[] screens = {V4WallpagerFragment.class, V4AppRecommendFragment.class, V4XuFeiFragment.class,
				QrshareFragment.class};
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(R.id.layout_menu_home).performClick();
			waitForFragment(main, HomeFragment.class).findViewById(tiles[i]).performClick();
			waitForFragment(main, screens[i]);
		}
		main.findViewById(R.id.layout_menu_home).performClick();
		waitForFragment(main, HomeFragment.class).findViewById(R.id.home_about_feedback_LL).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	/** The account card shows only for a logged-in user, with the balance the server holds. */
	@Test
	public void accountCardShowsWhenLoggedInAndOpensTheAccount() throws Exception {
		registerUser("13755500001", "abc123");
		final SlideMenuActivity main = startApp();
		assertEquals(View.GONE, waitForFragment(main, HomeFragment.class).findViewById(R.id.home_account).getVisibility());

		login(main, "13755500001", "abc123");
		main.findViewById(R.id.layout_menu_home).performClick();
		final View home = waitForFragment(main, HomeFragment.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visibleTexts(home).contains("累计中奖金额0.0元");
			}
		});
		assertTrue(visibleTexts(home.findViewById(R.id.home_account)).containsAll(Arrays.asList("我的余额(元)", "0.0")));
		assertFalse(lastRequest("user/account").header("sessionkey").isEmpty());

		home.findViewById(R.id.relativeLayout_home_account).performClick();
		waitForFragment(main, AccountFragment.class);
	}

	/**
	 * The permission rows open the system's screens with a guide over them; a row done once hides
	 * and stays hidden, and the bar goes when none is left.
	 */
	@Test
	public void permissionRowsOpenSystemSettingsWithGuides() throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		Intent noticeSettings = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
		pm.addResolveInfoForIntent(noticeSettings, settingsScreen("NotificationAccessSettings"));
		pm.addResolveInfoForIntent(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN), settingsScreen("DeviceAdminAdd"));
		ComponentName lockSettings = new ComponentName("com.android.settings", "com.android.settings.Settings$LockSettingsActivity");
		pm.addResolveInfoForIntent(new Intent("/").setComponent(lockSettings), settingsScreen("Settings$LockSettingsActivity"));

		SlideMenuActivity main = startApp();
		View home = waitForFragment(main, HomeFragment.class);
		assertEquals(View.GONE, home.findViewById(R.id.ourself_start_RL).getVisibility()); // Xiaomi only

		home.findViewById(R.id.setting_notice_RL).performClick();
		assertEquals(noticeSettings.getAction(), shadowOf(main).getNextStartedActivity().getAction());
		assertTrue(guideTexts().contains("在通知使用权中找到本应用，打开开关"));
		assertEquals(View.GONE, home.findViewById(R.id.setting_notice_RL).getVisibility());

		home.findViewById(R.id.setting_device_RL).performClick();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(main).getNextStartedActivity().getAction());
		assertEquals(View.GONE, home.findViewById(R.id.setting_device_RL).getVisibility());

		home.findViewById(R.id.setting_close_RL).performClick();
		assertEquals(lockSettings, shadowOf(main).getNextStartedActivity().getComponent());
		assertTrue(guideTexts().contains("在锁屏设置中选择「无」，关闭系统锁屏"));
		assertEquals(View.GONE, home.findViewById(R.id.locker_setting_LL).getVisibility());
		assertFalse(SettingsUtil.getOpenSystemNotice() || SettingsUtil.getCloseSystemLocker() || SettingsUtil.getOpenDeviceManager());

		main.findViewById(R.id.layout_menu_setting_RL).performClick();
		settle(100);
		main.findViewById(R.id.layout_menu_home).performClick();
		assertEquals(View.GONE, waitForFragment(main, HomeFragment.class).findViewById(R.id.locker_setting_LL).getVisibility());
	}

	/**
	 * With two shop entries and two games on the server, Home shows both names, and a game worth
	 * 12.5 gets no wrong digit while the next one's 2.0 shows as a 2.
	 */
	@Test
	public void homeShowsFewerThanThreeShopEntriesAndGamesAndNoWrongDigit() throws Exception {
		JsonArray shops = new JsonArray(), games = new JsonArray();
		JsonElement allShops = serverData("homeshop", shops), allGames = serverData("homegame", games);
		try {
			for (int i = 0; i < 2; i++) {
				shops.add(allShops.getAsJsonArray().get(i));
				JsonObject game = allGames.getAsJsonArray().get(i).getAsJsonObject().deepCopy();
				game.addProperty("amount", i == 0 ? "12.5" : "2.0");
				games.add(game);
			}
			SlideMenuActivity main = startApp();
			final View home = waitForFragment(main, HomeFragment.class);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return lastRequest("files/img/shop2.png") != null && lastRequest("files/img/game2.png") != null;
				}
			});
			assertEquals("充电宝", ((TextView) home.findViewById(R.id.text_homeshop_app1)).getText().toString());
			assertEquals("蓝牙耳机", ((TextView) home.findViewById(R.id.text_homeshop_app2)).getText().toString());
			assertNotEquals("12.5 drawn with one digit", View.VISIBLE, home.findViewById(R.id.imageView_screen_int1).getVisibility());
			assertNotEquals("12.5 drawn with one digit", View.VISIBLE, home.findViewById(R.id.imageView_screen_float1).getVisibility());
			ImageView two = (ImageView) home.findViewById(R.id.imageView_screen_int2);
			assertEquals(R.drawable.red_two, shadowOf(two.getDrawable()).getCreatedFromResId());
		} finally {
			serverData("homeshop", allShops);
			serverData("homegame", allGames);
		}
	}

	private static boolean fetched(String path) {
		for (Request r : server.getRequests()) {
			if (r.getPath().equals(path)) return true;
		}
		return false;
	}

	private static ResolveInfo settingsScreen(String name) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.android.settings";
		info.activityInfo.name = "com.android.settings." + name;
		return info;
	}

	/** The texts of the guide layers shown over the system's screens. */
	private static List<String> guideTexts() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<String> out = new ArrayList<String>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v instanceof MaskLayer) out.addAll(visibleTexts(v));
		}
		return out;
	}
}
