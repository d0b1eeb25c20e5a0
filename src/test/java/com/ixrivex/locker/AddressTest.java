package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrivex.locker.api.wapi.WebCoreInterface;
import com.ixrivex.locker.server.Request;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.ui.fragment.LoginFragment;
import com.ixrivex.locker.ui.fragment.V4AddressFragment;
import com.ixrivex.locker.ui.fragment.V4XuFeiFragment;
import com.ixrivex.locker.util.SettingsUtil;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The delivery address, reached through the shop page's JS bridge (Pipe.toAddress). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestSupport {

	@Test
	public void bridgeOpensAddressWhichLoadsAndSaves() throws Throwable {
		// The user saved an address before (on another phone).
		String elsewhere = registerUser("13855550012", "abc123");
		post("user/useraddress", elsewhere, "address_head", "广东省 深圳市 南山区", "address", "科技园路1号",
				"receiver", "张三", "contact", "13855550012");
		SlideMenuActivity main = startApp();
		WebCoreInterface pipe = openShop(main, "13855550012");

		callFromPage(pipe);
		View form = waitForFragment(main, V4AddressFragment.class);
		waitUntilShown(form, R.id.fragment_update_address_go);
		assertEquals("张三", text(form, R.id.fragment_update_receiver));
		assertEquals("13855550012", text(form, R.id.fragment_update_contactd));
		assertEquals("广东省 深圳市 南山区", text(form, R.id.textView_pro_city_dis));
		assertEquals("科技园路1号", text(form, R.id.fragment_update_address));
		assertNotNull(lastRequest("user/userinfo"));
		assertFalse(SettingsUtil.getToAddress());

		((EditText) form.findViewById(R.id.fragment_update_address)).setText("科技园路2号");
		form.findViewById(R.id.fragment_update_address_go).performClick();
		waitForToast("保存成功!");
		Request saved = lastRequest("user/useraddress");
		assertEquals("科技园路2号", saved.param("address"));
		assertEquals("广东省 深圳市 南山区", saved.param("address_head"));
		JsonObject info = post("user/userinfo", elsewhere).getAsJsonObject("data");
		assertEquals("科技园路2号", info.get("address").getAsString());
	}

	@Test
	public void newUserPicksARegionAndSaves() throws Throwable {
		registerUser("13855550013", "abc123");
		SlideMenuActivity main = startApp();
		WebCoreInterface pipe = openShop(main, "13855550013");

		callFromPage(pipe);
		View form = waitForFragment(main, V4AddressFragment.class);
		((EditText) form.findViewById(R.id.fragment_update_receiver)).setText("李四");
		((EditText) form.findViewById(R.id.fragment_update_contactd)).setText("13855550013");
		((EditText) form.findViewById(R.id.fragment_update_address)).setText("人民路3号");
		assertEquals("请选择地区", text(form, R.id.textView_pro_city_dis));
		assertEquals(View.GONE, form.findViewById(R.id.fragment_update_address_go).getVisibility());

		form.findViewById(R.id.textView_pro_city_dis).performClick();
		settle(100);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		pick(dialog, R.id.province, "广东省");
		pick(dialog, R.id.city, "深圳市");
		pick(dialog, R.id.couny, "南山区");
		dialog.findViewById(R.id.select_position).performClick();
		settle(100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("广东省 深圳市 南山区", text(form, R.id.textView_pro_city_dis));
		form.findViewById(R.id.fragment_update_address_go).performClick();
		waitForToast("保存成功!");
		assertEquals("广东省 深圳市 南山区", lastRequest("user/useraddress").param("address_head"));
	}

	/** A new account on a phone that kept an earlier receiver, phone and region: typing the street shows save, which saves. */
	@Test
	public void storedAddressOfANewUserSaves() throws Throwable {
		registerUser("13855550014", "abc123");
		SlideMenuActivity main = startApp();
		V4SharedPreferencesUtil.setAddressReceiver("王五");
		V4SharedPreferencesUtil.setAddressPhone("13855550014");
		V4SharedPreferencesUtil.setHeadAddress("广东省 深圳市 南山区");
		WebCoreInterface pipe = openShop(main, "13855550014");

		callFromPage(pipe);
		View form = waitForFragment(main, V4AddressFragment.class);
		settle(300);
		assertEquals("王五", text(form, R.id.fragment_update_receiver));
		assertEquals("13855550014", text(form, R.id.fragment_update_contactd));
		assertEquals("广东省 深圳市 南山区", text(form, R.id.textView_pro_city_dis));
		((EditText) form.findViewById(R.id.fragment_update_address)).setText("人民路5号");
		assertEquals(View.VISIBLE, form.findViewById(R.id.fragment_update_address_go).getVisibility());
		form.findViewById(R.id.fragment_update_address_go).performClick();
		waitForToast("保存成功!");
		Request saved = lastRequest("user/useraddress");
		assertEquals("人民路5号", saved.param("address"));
		assertEquals("王五", saved.param("receiver"));
		assertEquals("广东省 深圳市 南山区", saved.param("address_head"));
	}

	/** Logs in from the drawer avatar, opens the shop from the drawer; returns its page's "Pipe" bridge. */
	private static WebCoreInterface openShop(SlideMenuActivity main, String mobile) throws Exception {
		main.findViewById(R.id.layout_menu_icon).performClick();
		View login = waitForFragment(main, LoginFragment.class);
		((EditText) login.findViewById(R.id.fragment_login_phone)).setText(mobile);
		((EditText) login.findViewById(R.id.fragment_login_pwd)).setText("abc123");
		login.findViewById(R.id.fragment_login_login).performClick();
		waitForFragment(main, AccountFragment.class);
		main.findViewById(R.id.layout_menu_red_envelope_RL).performClick();
		View shop = waitForFragment(main, V4XuFeiFragment.class);
		WebView page = (WebView) shop.findViewById(R.id.webviewscroll_webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("shopHome/index"));
		return (WebCoreInterface) shadowOf(page).getJavascriptInterface("Pipe");
	}

	/**
	 * A page's script calls Pipe.toAddress(): the call arrives on the WebView's JavaBridge thread,
	 * a thread with its own looper.
	 */
	private static void callFromPage(final WebCoreInterface pipe) throws Throwable {
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		HandlerThread bridge = new HandlerThread("JavaBridge");
		bridge.start();
		new Handler(bridge.getLooper()).post(new Runnable() {
			public void run() {
				try {
					pipe.toAddress();
				} catch (Throwable t) {
					failure[0] = t;
				}
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		bridge.quitSafely();
		if (failure[0] != null) throw failure[0];
	}

	private static void waitUntilShown(final View root, final int id) throws Exception {
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return root.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
