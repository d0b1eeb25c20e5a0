package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.ui.fragment.CollectionFragment;
import com.ixrivex.locker.ui.fragment.HomeFragment;
import com.ixrivex.locker.ui.fragment.LoginFragment;
import com.ixrivex.locker.ui.fragment.MoneywrappedFragment;
import com.ixrivex.locker.ui.fragment.PromotionFragment;
import com.ixrivex.locker.ui.fragment.QrshareFragment;
import com.ixrivex.locker.ui.fragment.RecommendFragment;
import com.ixrivex.locker.ui.fragment.SettingsFragment;
import com.ixrivex.locker.ui.fragment.UpdateAccountInfoFragment;
import com.ixrivex.locker.ui.fragment.V4AppRecommendFragment;
import com.ixrivex.locker.ui.fragment.V4WallpagerFragment;
import com.ixrivex.locker.ui.fragment.V4XuFeiFragment;
import com.ixrivex.locker.util.FragmentSwitchUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestSupport {

	/** The drawer shows the user's nickname, balance, counters and city from the server. */
	@Test
	public void drawerShowsTheUserAndCity() throws Exception {
		registerUser("13755500002", "abc123");
		final SlideMenuActivity main = startApp();
		View drawer = openDrawer(main);
		assertTrue(visibleTexts(drawer).contains("点击头像登录"));

		login(main, "13755500002", "abc123");
		final View open = openDrawer(main);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visibleTexts(open).contains("用户0002");
			}
		});
		assertFalse(visibleTexts(open).contains("点击头像登录"));
		assertEquals("0.00", text(main, R.id.layout_menu_money));
		assertEquals("2", text(main, R.id.layout_menu_moneywrapped)); // the server's coupons
		assertEquals("0", text(main, R.id.layout_menu_collection_recommend));
		assertEquals("用户0002", text(main, R.id.layout_menu_accountinfo_recommend));
		assertEquals("北京市", text(main, R.id.layout_menu_country));
		assertEquals("getlocation", lastRequest("locker/position").param("action"));
		assertEquals("北京市", lastRequest("locker/weather").param("city"));
		assertFalse(lastRequest("user/account").header("sessionkey").isEmpty());

		// logged in, the avatar opens the profile and "my account" the account screen
		main.findViewById(R.id.layout_menu_icon).performClick();
		waitForFragment(main, UpdateAccountInfoFragment.class);
		openDrawer(main).findViewById(R.id.layout_menu_accountinfo_RL).performClick();
		waitForFragment(main, AccountFragment.class);
	}

	@Test
	public void everyRowOpensItsScreen() throws Exception {
		SlideMenuActivity main = startApp();
		int[] rows = {R.id.layout_menu_promotion_RL, R.id.layout_menu_moneywrapped_RL, R.id.layout_moneywrapped_icon_top,
				R.id.textView_mypackage, R.id.layout_menu_wallpaper_RL, R.id.layout_menu_recommendApp_RL,
				R.id.layout_menu_collection_RL, R.id.layout_menu_recommend_RL, R.id.layout_menu_red_envelope_RL, R.id.layout_menu_setting_RL,
				R.id.menu_setting_icon, R.id.layout_menu_qr_icon, R.id.layout_menu_home,
				// logged out, the account rows and the avatar ask for the login first
				R.id.layout_menu_accountinfo_RL, R.id.layout_menu_user_icon_top, R.id.textView_myaccount, R.id.layout_menu_icon};
		Class<?>[] screens = {PromotionFragment.class, MoneywrappedFragment.class, MoneywrappedFragment.class,
				MoneywrappedFragment.class, V4WallpagerFragment.class, V4AppRecommendFragment.class,
				CollectionFragment.class, RecommendFragment.class, V4XuFeiFragment.class, SettingsFragment.class,
				SettingsFragment.class, QrshareFragment.class, HomeFragment.class,
				LoginFragment.class, LoginFragment.class, LoginFragment.class, LoginFragment.class};
		for (int i = 0; i < rows.length; i++) {
			openDrawer(main).findViewById(rows[i]).performClick();
			waitForFragment(main, screens[i]);
		}

		openDrawer(main).findViewById(R.id.layout_menu_question_RL).performClick();
		Intent feedback = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, ((Intent) feedback.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		openDrawer(main).findViewById(R.id.layout_menu_phone_icon).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Arrays.asList(Intent.ACTION_CALL, "tel:400-000-0000"),
				Arrays.asList(call.getAction(), call.getDataString()));
	}

	/**
	 * As a user opens it: back out of an inner screen, then the title bar's menu icon; the screen's
	 * frames are drawn while the drawer slides in.
	 */
	private static View openDrawer(SlideMenuActivity main) throws Exception {
		while (!FragmentSwitchUtil.isSlideFragment(main.getCurrentFragment())) {
			main.getCurrentFragment().getView().findViewById(R.id.title_left_IV).performClick();
			settle(100);
		}
		main.getCurrentFragment().getView().findViewById(R.id.title_left_IV).performClick();
		View drawer = main.findViewById(R.id.left_drawer);
		View screen = main.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 100 && !drawerLayout(main).isDrawerOpen(drawer); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(frame);
		}
		assertTrue(drawerLayout(main).isDrawerOpen(drawer));
		return drawer;
	}

	private static DrawerLayout drawerLayout(SlideMenuActivity main) {
		return (DrawerLayout) main.findViewById(R.id.drawer_layout);
	}

	private static String text(SlideMenuActivity main, int id) {
		return ((android.widget.TextView) main.findViewById(id)).getText().toString();
	}
}
