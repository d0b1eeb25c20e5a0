package com.ixrivex.locker;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrivex.locker.server.Request;
import com.ixrivex.locker.service.RegisterCodeTimerService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.ui.fragment.LoginFragment;
import com.ixrivex.locker.ui.fragment.SetMobileFragment;
import com.ixrivex.locker.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Register from the login screen with an SMS code and an inviter. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {

	@Test
	public void registerWithCodeAndInviter() throws Exception {
		SlideMenuActivity main = startApp();
		final View form = openRegister(main);
		((EditText) form.findViewById(R.id.fragment_set_mobile_mobile)).setText("13811110005");
		form.findViewById(R.id.fragment_set_mobile_fetch_vcode).performClick();
		waitForToast("验证码已发送");
		assertEquals("register", lastRequest("sms/sms").param("type"));
		assertFalse(form.findViewById(R.id.fragment_set_mobile_fetch_vcode).isEnabled());
		// The countdown service the action started, run as the system would.
		Intent timer = nextStartedService(RegisterCodeTimerService.class);
		long started = SystemClock.elapsedRealtime();
		Robolectric.buildService(RegisterCodeTimerService.class, timer).create().startCommand(0, 1);
		settle(100);
		// The first tick shows the seconds left: 60, less what the test clock moved on meanwhile
		// (each frame the screens draw moves it 15 ms).
		String label = ((Button) form.findViewById(R.id.fragment_set_mobile_fetch_vcode)).getText().toString();
		long passed = SystemClock.elapsedRealtime() - started;
		assertTrue(label, label.matches("重新发送\\(\\d+秒\\)"));
		int left = Integer.parseInt(label.replaceAll("\\D", ""));
		assertTrue(label + " after " + passed + " ms", left <= 60 && left >= (60000 - passed) / 1000);

		((EditText) form.findViewById(R.id.fragment_set_mobile_vcode)).setText(server.getSmsCode("13811110005"));
		((EditText) form.findViewById(R.id.fragment_set_mobile_password)).setText("abc123");
		((EditText) form.findViewById(R.id.editText_Invitation_Code)).setText("8X2K9Q");
		form.findViewById(R.id.fragment_set_mobile_register).performClick();

		// The inviter is shown for confirmation before anything is registered.
		final Dialog confirm = ShadowDialog.getLatestDialog();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) confirm.findViewById(R.id.text_invite_mobile)).getText().length() > 0;
			}
		});
		assertEquals("小锁", ((TextView) confirm.findViewById(R.id.text_invite_nickname)).getText().toString());
		assertEquals("138****0000", ((TextView) confirm.findViewById(R.id.text_invite_mobile)).getText().toString());
		assertEquals("8X2K9Q", lastRequest("user/checkinviter").param("invite_code"));
		Request early = lastRequest("user/register");
		assertTrue(early == null || !early.param("mobile").equals("13811110005"));
		confirm.findViewById(R.id.button_go).performClick();

		View account = waitForFragment(main, AccountFragment.class);
		waitForToast("注册成功");
		assertTrue(visibleTexts(account).contains("我的账户"));
		Request sent = lastRequest("user/register");
		assertEquals("13811110005", sent.param("mobile"));
		assertEquals(StringUtil.md5("abc123"), sent.param("passwd"));
		assertEquals(StringUtil.md5("abc123"), sent.param("confirm"));
		assertEquals("8X2K9Q", sent.param("invite_code"));
	}

	@Test
	public void registeredNumberAndWrongCodeAreRefused() throws Exception {
		SlideMenuActivity main = startApp();
		View form = openRegister(main);

		// A registered number gets no code: the server's 10023 shows as its message.
		((EditText) form.findViewById(R.id.fragment_set_mobile_mobile)).setText("13800000000");
		form.findViewById(R.id.fragment_set_mobile_fetch_vcode).performClick();
		waitForToast("该手机号已注册");
		assertNull(nextStartedService(RegisterCodeTimerService.class));

		// A code that was not sent to the number: no account, the form says so.
		((EditText) form.findViewById(R.id.fragment_set_mobile_mobile)).setText("13811110006");
		((EditText) form.findViewById(R.id.fragment_set_mobile_vcode)).setText("000000");
		((EditText) form.findViewById(R.id.fragment_set_mobile_password)).setText("abc123");
		form.findViewById(R.id.fragment_set_mobile_register).performClick();
		final TextView error = (TextView) form.findViewById(R.id.fragment_set_mobile_error);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return error.getText().toString().equals("注册失败，请重试");
			}
		});
		assertEquals("13811110006", lastRequest("user/register").param("mobile"));
		assertTrue(main.getCurrentFragment() instanceof SetMobileFragment);
	}

	/** The user types an 11-digit number with no "1" in it and taps register: the form says the number is wrong. */
	@Test
	public void numberWithoutAOneIsRefused() throws Exception {
		SlideMenuActivity main = startApp();
		View form = openRegister(main);
		((EditText) form.findViewById(R.id.fragment_set_mobile_mobile)).setText("22222222222");
		((EditText) form.findViewById(R.id.fragment_set_mobile_vcode)).setText("123456");
		((EditText) form.findViewById(R.id.fragment_set_mobile_password)).setText("abc123");
		assertEquals(View.VISIBLE, form.findViewById(R.id.fragment_set_mobile_register).getVisibility());
		form.findViewById(R.id.fragment_set_mobile_register).performClick();
		settle(300);
		assertEquals("请输入正确的手机号", ((TextView) form.findViewById(R.id.fragment_set_mobile_error)).getText().toString());
		assertNull(lastRequest("user/register"));
		assertTrue(main.getCurrentFragment() instanceof SetMobileFragment);
	}

	private static View openRegister(SlideMenuActivity main) throws Exception {
		main.findViewById(R.id.layout_menu_icon).performClick();
		View login = waitForFragment(main, LoginFragment.class);
		login.findViewById(R.id.title_right_TV).performClick();
		return waitForFragment(main, SetMobileFragment.class);
	}
}
