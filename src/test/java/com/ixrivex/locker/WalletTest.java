package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrivex.locker.ui.BridgeActivity;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.V4AppRecommendFragment;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.util.SettingsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The wallet on the second screen: the money-bag lottery, today's number, the result card,
 * share. On a phone-sized screen (on the default 470dp one the quick apps cover the card).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WalletTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void guidesSeen() {
		SettingsUtil.setNewGuide1(false);
		SettingsUtil.setNewGuide2(false);
	}

	@Test
	public void moneyBagDrawsShowsResultAndShares() throws Exception {
		String session = registerUser("13900001901", "123456");
		SlideMenuActivity main = startApp();
		login(main, "13900001901", "123456");
		installApp("com.tencent.mm");
		V4MainLayout lock = showLock();
		swipe(lock, 160, 400, 160, 250);
		// today's number, fetched in the background when the wallet was built, then shown in turn with the winners line
		final JsonObject today = post("lottery/today", null).getAsJsonObject("data");
		final TextView shown = (TextView) lock.findViewById(R.id.switcher02);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				String text = shown.getText().toString();
				return text.equals(today.get("todaynum").getAsString()) || text.equals(today.get("lotteryuser").getAsString());
			}
		});

		// The server draws at random: the bag is tapped again until it pays out.
		View card = lock.findViewById(R.id.V4walletlayout_LuckDrawLayout);
		TextView money = (TextView) lock.findViewById(R.id.v4_luckdraw_money);
		for (int i = 0; i < 20 && !money.isShown(); i++) {
			if (card.isShown()) tapView(lock, lock.findViewById(R.id.v4_luckdraw__close));
			drawOnce(lock, card);
		}
		double balance = post("user/account", session).getAsJsonObject("data").get("balance").getAsDouble();
		assertEquals(balance, Double.parseDouble(money.getText().toString()), 0.001);
		assertTrue(visibleTexts(card).contains("查看账户"));

		tapView(lock, viewWithText(card, "分享"));
		tapView(lock, viewWithText(lock, "微信好友"));
		assertEquals(View.GONE, lock.getVisibility());
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(1, share.getIntExtra("statue", 0));
		Robolectric.buildActivity(BridgeActivity.class, share).setup();
		settle(300);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** Each time the second screen opens, today's number is asked for again. */
	@Test
	public void todaysNumberIsFetchedAgainWhenTheWalletOpens() throws Exception {
		V4MainLayout lock = startLock();
		final TextView shown = (TextView) lock.findViewById(R.id.switcher02);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown.getText().length() > 0;
			}
		});
		// somebody wins meanwhile
		String before = todaynum();
		for (int i = 0; i < 50 && before.equals(todaynum()); i++) post("user/lotterydraw", null);
		final String now = todaynum();
		assertNotEquals(before, now);

		swipe(lock, 160, 400, 160, 250);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown.getText().toString().equals(now);
			}
		});
	}

	/** However often the second screen opens, the two lines take turns every 2 s; a failed fetch keeps the last number. */
	@Test
	public void todaysNumberTakesTurnsEveryTwoSecondsAndSurvivesAFailedFetch() throws Exception {
		V4MainLayout lock = startLock();
		TextView shown = (TextView) lock.findViewById(R.id.switcher02);
		for (int i = 0; i < 6; i++) {
			swipe(lock, 160, 400, 160, 250);
			swipe(lock, 160, 250, 160, 400);
		}
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return requests("lottery/today") == 7;
			}
		});
		settle(1000);
		int changes = 0;
		String last = shown.getText().toString();
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!last.equals(shown.getText().toString())) changes++;
			last = shown.getText().toString();
		}
		assertTrue("changes in 5 s: " + changes, changes >= 2 && changes <= 3);

		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		System.setProperty("locker.server.url", "http://localhost:" + closed.getLocalPort() + "/");
		try {
			swipe(lock, 160, 400, 160, 250);
			settle(3000);
		} finally {
			System.setProperty("locker.server.url", server.getUrl());
		}
		JsonObject today = post("lottery/today", null).getAsJsonObject("data");
		assertTrue(Arrays.asList(today.get("todaynum").getAsString(), today.get("lotteryuser").getAsString())
				.contains(shown.getText().toString()));
	}

	private static String todaynum() throws Exception {
		return post("lottery/today", null).getAsJsonObject("data").get("todaynum").getAsString();
	}

	@Test
	public void bagWantsLoginAndNetwork() throws Exception {
		int draws = requests("user/lotterydraw");
		V4MainLayout lock = startLock();
		swipe(lock, 160, 400, 160, 250);
		tapView(lock, lock.findViewById(R.id.walletlayout_click_rotation));
		assertTrue(visibleTexts(lock).contains("未登录"));

		String mobile = "13900001902";
		registerUser(mobile, "123456");
		login(SlideMenuActivity.getInstance(), mobile, "123456");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		tapView(lock, lock.findViewById(R.id.walletlayout_click_rotation));
		assertTrue(visibleTexts(lock).contains("网络未连接，请检查网络设置"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(draws, requests("user/lotterydraw"));
	}

	@Test
	public void inviteAndDownloadOpenTheApp() throws Exception {
		final V4MainLayout lock = startLock();
		final SlideMenuActivity main = SlideMenuActivity.getInstance();
		swipe(lock, 160, 400, 160, 250);
		tapView(lock, viewWithText(lock, "邀请好友"));
		assertEquals(View.GONE, lock.getVisibility());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.webBrowser != null && page(main).getUrl() != null;
			}
		});
		assertEquals(server.getUrl() + "inner/promotiondetail?pid=2&temp=invite", page(main).getUrl());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		swipe(lock, 160, 400, 160, 250);
		tapView(lock, viewWithText(lock, "下载应用"));
		assertEquals(View.GONE, lock.getVisibility());
		waitForFragment(main, V4AppRecommendFragment.class);
	}

	private static WebView page(SlideMenuActivity main) {
		return (WebView) main.webBrowser.findViewById(R.id.webviewscroll_webview);
	}

	/** One tap on the bag: it spins, then the card shows what the server drew. */
	private void drawOnce(V4MainLayout lock, final View card) throws Exception {
		tapView(lock, lock.findViewById(R.id.walletlayout_click_rotation));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return card.isShown();
			}
		});
	}
}
