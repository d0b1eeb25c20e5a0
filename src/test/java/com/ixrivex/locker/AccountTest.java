package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrivex.locker.server.Request;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.WinningFragment;
import com.ixrivex.locker.ui.WithdrawalsFragment;
import com.ixrivex.locker.ui.fragment.AccountBillFragment;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.ui.fragment.BindingFragment;
import com.ixrivex.locker.ui.fragment.BindingItemAlipayFragment;
import com.ixrivex.locker.ui.fragment.BindingItemFragment;
import com.ixrivex.locker.ui.fragment.LoginFragment;
import com.ixrivex.locker.ui.fragment.OrderManageFragment;
import com.ixrivex.locker.ui.fragment.PresentFragment;
import com.ixrivex.locker.ui.fragment.UpdateAccountInfoFragment;
import com.ixrivex.locker.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** The account screen, its record pages, binding WeChat and a cash withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	@Test
	public void accountRecordsBindingAndWithdrawal() throws Exception {
		SlideMenuActivity main = startApp();
		View account = loginFromAccountRow(main, "13800000007");
		waitForText(account, R.id.account_balance, "356.70");
		assertTrue(visibleTexts(account).contains("您还没有提现记录"));

		// The record entries open their web pages; Back returns to the account.
		assertEquals("inner/bill", openPage(main, R.id.account_bill, AccountBillFragment.class));
		assertEquals("inner/withdraw", openPage(main, R.id.account_withdrawals, WithdrawalsFragment.class));
		assertEquals("inner/lotterys", openPage(main, R.id.account_winning_record, WinningFragment.class));
		assertEquals("inner/wxdbill", openPage(main, R.id.relativeLayout_order_manage, OrderManageFragment.class));

		main.getCurrentFragment().getView().findViewById(R.id.account_button).performClick();
		View present = waitForFragment(main, PresentFragment.class);
		assertEquals("356.70元", text(present, R.id.present_account_balance));
		assertEquals("300.00元", text(present, R.id.present_account_amount));

		// No WeChat account yet: choosing WeChat opens the binding screen.
		present.findViewById(R.id.present_present_mode_RL).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fragment_cash_wechat).performClick();
		View bind = waitForFragment(main, BindingItemFragment.class);
		assertEquals("绑定微信", text(bind, R.id.title_center_TV));
		((EditText) bind.findViewById(R.id.binding_item_wechat)).setText("wx_ajin");
		bind.findViewById(R.id.binding_item_binding).performClick();
		waitForToast("绑定成功");
		assertEquals("wx_ajin", lastRequest("user/bindwechat").param("wechat_id"));
		settle(300);
		back(main);
		present = waitForFragment(main, PresentFragment.class);
		assertEquals("wx_ajin", text(present, R.id.present_present_mode_user));

		for (int i = 0; i < 3; i++) present.findViewById(R.id.present_money_plus).performClick();
		assertEquals("300.00", text(present, R.id.present_money));
		present.findViewById(R.id.present_button).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		assertEquals("300.00", text(password.findViewById(android.R.id.content), R.id.present_password_money));
		((EditText) password.findViewById(R.id.present_password_ET)).setText("123456");
		password.findViewById(R.id.present_password_btn).performClick();

		account = waitForFragment(main, AccountFragment.class);
		waitForToast("提现申请已提交");
		Request cash = lastRequest("user/cash");
		assertEquals("1", cash.param("type"));
		assertEquals("300.00", cash.param("amount"));
		assertEquals(StringUtil.md5("123456"), cash.param("passwd"));
		waitForText(account, R.id.account_balance, "56.70");
		assertEquals("您有1笔提现记录", text(account, R.id.acount_withdrawals_prompt));
	}

	@Test
	public void amountStopsAtFlooredBalanceAndServerRefusalShows() throws Exception {
		SlideMenuActivity main = startApp();
		View account = loginFromAccountRow(main, "13800000017");
		waitForText(account, R.id.account_balance, "150.00");
		account.findViewById(R.id.account_button).performClick();
		View present = waitForFragment(main, PresentFragment.class);
		assertEquals("100.00元", text(present, R.id.present_account_amount));

		// Alipay, not bound yet: the binding screen asks for the account and the real name.
		present.findViewById(R.id.present_present_mode_RL).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fragment_cash_alipay).performClick();
		View bind = waitForFragment(main, BindingItemFragment.class);
		assertEquals(View.VISIBLE, bind.findViewById(R.id.binding_item_alipay_LL).getVisibility());
		((EditText) bind.findViewById(R.id.binding_item_alipay)).setText("xiaoman@example.com");
		((EditText) bind.findViewById(R.id.binding_item_alipay_name)).setText("小满");
		bind.findViewById(R.id.binding_item_binding).performClick();
		waitForToast("绑定成功");
		assertEquals("小满", lastRequest("user/bindalipay").param("alipay_name"));
		settle(300);
		back(main);
		present = waitForFragment(main, PresentFragment.class);
		assertEquals("支付宝", text(present, R.id.present_present_mode_TV));
		assertEquals("xiaoman@example.com", text(present, R.id.present_present_mode_user));

		// 150 floors to 100: the second plus is refused and the amount stays.
		present.findViewById(R.id.present_money_plus).performClick();
		present.findViewById(R.id.present_money_plus).performClick();
		waitForToast("已达到最大可提现金额");
		assertEquals("100.00", text(present, R.id.present_money));
		assertEquals(View.VISIBLE, present.findViewById(R.id.present_money_plus_pressed).getVisibility());

		// Meanwhile the user's other phone withdrew 100: the server refuses this request above the balance.
		String elsewhere = post("user/login", null, "mobile", "13800000017", "passwd", StringUtil.md5("123456"))
				.get("data").getAsString();
		assertEquals(0, post("user/cash", elsewhere, "type", "2", "amount", "100.00", "passwd", StringUtil.md5("123456"))
				.get("errno").getAsInt());
		present.findViewById(R.id.present_button).performClick();
		final Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.present_password_ET)).setText("123456");
		password.findViewById(R.id.present_password_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return password.findViewById(R.id.present_password_NO).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("2", lastRequest("user/cash").param("type"));
		assertTrue(password.isShowing());
		assertTrue(main.getCurrentFragment() instanceof PresentFragment);
	}

	@Test
	public void emptyAccountHasNoWithdrawal() throws Exception {
		registerUser("13833330009", "abc123");
		SlideMenuActivity main = startApp();
		View account = loginFromAccountRow(main, "13833330009");
		final View empty = account.findViewById(R.id.linearLayout_no_money);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		List<String> texts = visibleTexts(account);
		assertTrue(texts.toString(), texts.contains("您的账户暂无余额"));
		assertFalse(texts.contains("提现"));
		assertEquals(View.GONE, account.findViewById(R.id.money_buttom).getVisibility());
	}

	@Test
	public void profilePayoutRowBindsThenUpdatesAlipay() throws Exception {
		registerUser("13833330019", "abc123");
		SlideMenuActivity main = startApp();
		loginFromAccountRow(main, "13833330019");
		main.findViewById(R.id.layout_menu_icon).performClick();
		waitForFragment(main, UpdateAccountInfoFragment.class).findViewById(R.id.update_account_info_mode_RL).performClick();
		View rows = waitForFragment(main, BindingFragment.class);
		rows.findViewById(R.id.binding_layout_zfbcion).performClick();
		View bind = waitForFragment(main, BindingItemAlipayFragment.class);
		assertEquals("绑定支付宝", text(bind, R.id.title_center_TV));
		assertEquals(View.GONE, bind.findViewById(R.id.binding_item_wechat_LL).getVisibility());
		((EditText) bind.findViewById(R.id.binding_item_alipay)).setText("pay@example.com");
		((EditText) bind.findViewById(R.id.binding_item_alipay_name)).setText("王五");
		bind.findViewById(R.id.binding_item_binding).performClick();
		waitForToast("绑定成功");
		Request sent = lastRequest("user/bindalipay");
		assertEquals("pay@example.com", sent.param("alipay_id"));
		assertEquals("王五", sent.param("alipay_name"));

		// Bound now: the same row opens the update mode.
		settle(300);
		back(main);
		waitForFragment(main, BindingFragment.class).findViewById(R.id.binding_layout_zfbcion).performClick();
		settle(100);
		bind = waitForFragment(main, BindingItemAlipayFragment.class);
		assertEquals("修改支付宝", text(bind, R.id.title_center_TV));
	}

	/** The drawer's "my account" row asks for a login first, then shows the account. */
	private static View loginFromAccountRow(SlideMenuActivity main, String mobile) throws Exception {
		main.findViewById(R.id.textView_myaccount).performClick();
		View login = waitForFragment(main, LoginFragment.class);
		((EditText) login.findViewById(R.id.fragment_login_phone)).setText(mobile);
		((EditText) login.findViewById(R.id.fragment_login_pwd)).setText(mobile.startsWith("138000000") ? "123456" : "abc123");
		login.findViewById(R.id.fragment_login_login).performClick();
		return waitForFragment(main, AccountFragment.class);
	}

	/** Taps an entry of the account screen; returns the path of the page it loads, after going back. */
	private static String openPage(SlideMenuActivity main, int entry, Class<?> screen) throws Exception {
		main.getCurrentFragment().getView().findViewById(entry).performClick();
		View page = waitForFragment(main, screen);
		String url = shadowOf((WebView) page.findViewById(R.id.webviewscroll_webview)).getLastLoadedUrl();
		back(main);
		waitForFragment(main, AccountFragment.class);
		return url.substring(server.getUrl().length());
	}

	private static void back(SlideMenuActivity main) throws Exception {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle(100);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void waitForText(final View root, final int id, final String expected) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(root, id).equals(expected);
			}
		});
	}
}
