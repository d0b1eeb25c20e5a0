package com.ixrivex.locker;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.server.Request;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.ui.fragment.LoginFragment;
import com.ixrivex.locker.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.concurrent.Callable;

/** The drawer avatar opens the login screen; a login opens the account screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	@Test
	public void avatarLoginOpensAccount() throws Exception {
		SlideMenuActivity main = startApp();
		main.findViewById(R.id.layout_menu_icon).performClick();
		View login = waitForFragment(main, LoginFragment.class);
		assertEquals("登录", ((TextView) login.findViewById(R.id.title_center_TV)).getText().toString());

		// The number as the SIM gives it, with the country code: only the part from the first 1 is sent.
		((EditText) login.findViewById(R.id.fragment_login_phone)).setText("+8613800000000");
		((EditText) login.findViewById(R.id.fragment_login_pwd)).setText("123456");
		assertEquals(View.VISIBLE, login.findViewById(R.id.fragment_login_login).getVisibility());
		login.findViewById(R.id.fragment_login_login).performClick();

		final View account = waitForFragment(main, AccountFragment.class);
		waitForToast("登录成功");
		Request sent = lastRequest("user/login");
		assertEquals("13800000000", sent.param("mobile"));
		assertEquals(StringUtil.md5("123456"), sent.param("passwd"));
		// The account screen shows this user's balance as the server has it.
		String session = UserApi.getInstance().getSessionKey();
		assertNotEquals("", session);
		final String balance = String.format(Locale.US, "%.2f",
				post("user/account", session).getAsJsonObject("data").get("balance").getAsDouble());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visibleTexts(account).contains(balance);
			}
		});
		assertTrue(visibleTexts(account).contains("我的账户"));
	}

	@Test
	public void shortOrWrongPasswordIsRefused() throws Exception {
		SlideMenuActivity main = startApp();
		main.findViewById(R.id.layout_menu_icon).performClick();
		View login = waitForFragment(main, LoginFragment.class);
		EditText phone = (EditText) login.findViewById(R.id.fragment_login_phone);
		EditText pwd = (EditText) login.findViewById(R.id.fragment_login_pwd);
		TextView error = (TextView) login.findViewById(R.id.fragment_login_error);

		// Under 6 characters of password the login button stays the grey one.
		phone.setText("13800000000");
		pwd.setText("12345");
		assertEquals(View.GONE, login.findViewById(R.id.fragment_login_login).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.fragment_login_login_default).getVisibility());

		pwd.setText("654321");
		login.findViewById(R.id.fragment_login_login).performClick();
		waitUntilText(error, "账号或密码错误");
		assertEquals(StringUtil.md5("654321"), lastRequest("user/login").param("passwd"));
		settle(200);
		assertTrue(main.getCurrentFragment() instanceof LoginFragment);
		assertEquals("", UserApi.getInstance().getSessionKey());
	}

	private static void waitUntilText(final TextView view, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getText().toString().equals(text);
			}
		});
	}
}
