package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.api.wapi.WebCoreInterface;
import com.ixrivex.locker.server.Request;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.BridgeActivity;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.WinningFragment;
import com.ixrivex.locker.ui.WithdrawalsFragment;
import com.ixrivex.locker.ui.fragment.AccountBillFragment;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.ui.fragment.CollectionFragment;
import com.ixrivex.locker.ui.fragment.LoginFragment;
import com.ixrivex.locker.ui.fragment.MoneywrappedFragment;
import com.ixrivex.locker.ui.fragment.OrderManageFragment;
import com.ixrivex.locker.ui.fragment.PromotionFragment;
import com.ixrivex.locker.ui.fragment.V4AddressFragment;
import com.ixrivex.locker.ui.fragment.V4WallpagerFragment;
import com.ixrivex.locker.ui.fragment.V4XuFeiFragment;
import com.ixrivex.locker.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The web screens load their pages with the app's headers, and the page's JS bridge "Pipe" works. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends AppTestSupport {

	@Test
	public void webScreensLoadTheirPagesForTheLoggedInUser() throws Exception {
		SlideMenuActivity main = startApp();
		main.findViewById(R.id.layout_menu_accountinfo_RL).performClick();
		logIn(waitForFragment(main, LoginFragment.class), "13800000000", "123456");
		View account = waitForFragment(main, AccountFragment.class);

		String[] pages = {"inner/bill", "inner/withdraw", "inner/lotterys", "inner/wxdbill"};
		int[] entries = {R.id.account_bill, R.id.account_withdrawals, R.id.account_winning_record,
				R.id.relativeLayout_order_manage};
		Class<?>[] screens = {AccountBillFragment.class, WithdrawalsFragment.class, WinningFragment.class,
				OrderManageFragment.class};
		for (int i = 0; i < entries.length; i++) {
			account.findViewById(entries[i]).performClick();
			assertPageShown(waitForFragment(main, screens[i]), pages[i]);
			main.findViewById(R.id.layout_menu_accountinfo_RL).performClick();
			account = waitForFragment(main, AccountFragment.class);
		}

		pages = new String[] {"inner/ticket", "inner/favorite", "inner/promotion", "inner/backgroundGroup", "shopHome/index"};
		int[] rows = {R.id.layout_menu_moneywrapped_RL, R.id.layout_menu_collection_RL, R.id.layout_menu_promotion_RL,
				R.id.layout_menu_wallpaper_RL, R.id.layout_menu_red_envelope_RL};
		screens = new Class<?>[] {MoneywrappedFragment.class, CollectionFragment.class, PromotionFragment.class,
				V4WallpagerFragment.class, V4XuFeiFragment.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertPageShown(waitForFragment(main, screens[i]), pages[i]);
		}
	}

	@Test
	public void bridgeOpensDetailsAndSendsToLoginFirstWhereTheDetailNeedsIt() throws Exception {
		SlideMenuActivity main = startApp();
		main.findViewById(R.id.layout_menu_promotion_RL).performClick();
		WebCoreInterface pipe = bridge(waitForFragment(main, PromotionFragment.class));
		String detail = server.getUrl() + "inner/promotiondetail?pid=1";

		pipe.showListDetailsWebView(detail, "promotion_list_details");
		waitUntil(new Callable<Boolean>() { // the activity builds the detail in an AsyncTask
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				return latest != null && latest.isShowing() && webIn(latest.getWindow().getDecorView()) != null;
			}
		});
		final Dialog details = ShadowDialog.getLatestDialog();
		assertTrue(details.isShowing());
		assertEquals(detail, shadowOf(webIn(details.getWindow().getDecorView())).getLastLoadedUrl());

		// the detail asks for a login: the login screen, then back to the promotions and the detail
		pipe.promotionDetailToLogin_453(WebCoreInterface.PROMOTION_TO_ACCOUNT, detail);
		View login = waitForFragment(main, LoginFragment.class);
		assertFalse(details.isShowing());
		logIn(login, "13800000000", "123456");
		waitForFragment(main, PromotionFragment.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != details && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		WebView shown = webIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals(detail, shadowOf(shown).getLastLoadedUrl());
		assertEquals(UserApi.getInstance().getSessionKey(), shadowOf(shown).getLastAdditionalHttpHeaders().get("sessionkey"));
	}

	@Test
	public void bridgeQueriesOpensAndDownloadsApps() throws Exception {
		SlideMenuActivity main = startApp();
		Robolectric.buildService(PipeService.class, nextStartedService(PipeService.class)).create().startCommand(0, 1);
		main.findViewById(R.id.layout_menu_wallpaper_RL).performClick();
		final WebCoreInterface pipe = bridge(waitForFragment(main, V4WallpagerFragment.class));

		installApp("com.example.saiche");
		assertTrue(Arrays.asList(pipe.queryInstallPackages()).contains("com.example.saiche"));
		assertEquals(WebCoreInterface.PACKAGE_OPEN_SUCESSED, pipe.openPackage("com.example.saiche"));
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.example.saiche", opened.getComponent().getPackageName());
		// an app not installed is reported as such and nothing opens
		assertEquals(WebCoreInterface.PACKAGE_OPEN_UNSTALLED, pipe.openPackage("com.example.sanguo"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// the page offers an app: it is fetched, its progress polled, then the installer opens
		final int fetched = requests("files/app3.apk");
		assertEquals(0.0, progress(pipe.queryProcess("com.example.sanguo", server.getUrl() + "files/app3.apk")), 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("/com.example.sanguo.apk"));
		assertEquals(100.0, progress(pipe.queryProcess("com.example.sanguo", server.getUrl() + "files/app3.apk")), 0);
		assertEquals(fetched + 1, requests("files/app3.apk"));

		// a page showing its own web view keeps the lock away when the screen goes off
		pipe.showWebView("{}");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PipeService.getInstance().isScreenLocked());
	}

	@Test
	public void bridgeSharesPaysAndOpensTheAddress() throws Exception {
		SlideMenuActivity main = startApp();
		main.findViewById(R.id.layout_menu_red_envelope_RL).performClick();
		WebCoreInterface pipe = bridge(waitForFragment(main, V4XuFeiFragment.class));

		// an item of the page shared to WeChat with the page's own text
		installApp("com.tencent.mm");
		pipe.shareHistoryItem(server.getUrl() + "files/img/shop1.png", server.getUrl() + "shopHome/index?id=1", "充电宝",
				"好物推荐", BridgeActivity.SHARE_SOURCE_RECOMMEND);
		// the share dialog comes through an AsyncTask
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wx_RL).performClick();
		follow(main, BridgeActivity.class);
		settle(50);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("充电宝", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("好物推荐 " + server.getUrl() + "shopHome/index?id=1", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// pay: the order's trade number reaches the server, then WeChat's unpaid answer
		final int before = requests("wxd/SaveOutTradeNo");
		pipe.pay("A1001", "9.90");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return requests("wxd/SaveOutTradeNo") == before + 2 && toastTexts().contains("支付未完成");
			}
		});
		Request result = lastRequest("wxd/SaveOutTradeNo");
		assertEquals("A1001", result.param("order_id"));
		assertEquals("-1", result.param("resultCode"));
		assertEquals(32, result.param("out_trade_no").length());

		pipe.toAddress();
		waitForFragment(main, V4AddressFragment.class);
	}

	/** The screen's web view loaded the page with the app's headers, and the stand-in serves it to this user. */
	private static void assertPageShown(View screen, String page) throws Exception {
		WebView web = webIn(screen);
		String url = shadowOf(web).getLastLoadedUrl();
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		assertEquals(server.getUrl() + page, url);
		assertEquals(DeviceUtil.getDeviceNO(), headers.get("deviceid"));
		assertEquals(UserService.getInstance().getUserDeviceSession(), headers.get("devicesession"));
		assertEquals(UserApi.getInstance().getSessionKey(), headers.get("sessionkey"));
		assertEquals("com.ixrivex.locker", headers.get("X_REQUESTED_WITH"));
		assertEquals("com.ixrivex.locker", headers.get("XREQUESTEDWITH"));

		// what the web view's engine fetches with those headers
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
		InputStream in = c.getInputStream();
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(html, html.contains("当前用户：小锁"));
		assertEquals(headers.get("sessionkey"), lastRequest(page).header("sessionkey"));
	}

	private static WebView webIn(View screen) {
		return (WebView) screen.findViewById(R.id.webviewscroll_webview);
	}

	private static WebCoreInterface bridge(View screen) {
		return (WebCoreInterface) shadowOf(webIn(screen)).getJavascriptInterface("Pipe");
	}

	private static void logIn(View login, String mobile, String password) throws Exception {
		((EditText) login.findViewById(R.id.fragment_login_phone)).setText(mobile);
		((EditText) login.findViewById(R.id.fragment_login_pwd)).setText(password);
		login.findViewById(R.id.fragment_login_login).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return UserService.getInstance().isLogined();
			}
		});
	}

	/** The download progress of com.example.sanguo in the JSON a queryProcess poll answers. */
	private static double progress(String json) {
		return (Double) new Gson().fromJson(json, Map.class).get("com.example.sanguo");
	}
}
