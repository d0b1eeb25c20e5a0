package com.ixrivex.locker;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.ixrivex.locker.server.Request;
import com.ixrivex.locker.service.RegisterCodeTimerService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.ui.fragment.ForgetPasswordFragment;
import com.ixrivex.locker.ui.fragment.LoginFragment;
import com.ixrivex.locker.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Forgot password from the login screen, then a login with the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AppTestSupport {

	@Test
	public void resetThenLoginWithNewPassword() throws Exception {
		registerUser("13822220007", "oldpw1");
		SlideMenuActivity main = startApp();
		View form = openForgotPassword(main);
		((EditText) form.findViewById(R.id.fragment_forget_password_phone)).setText("13822220007");
		form.findViewById(R.id.fragment_forget_password_verify_code_Btn).performClick();
		waitForToast("验证码已发送");
		assertEquals("findpwd", lastRequest("sms/sms").param("type"));
		assertNotNull(nextStartedService(RegisterCodeTimerService.class));

		((EditText) form.findViewById(R.id.fragment_forget_password_verify_code)).setText(server.getSmsCode("13822220007"));
		((EditText) form.findViewById(R.id.fragment_forget_password_password)).setText("newpw2");
		assertEquals(View.VISIBLE, form.findViewById(R.id.fragment_forget_password_go).getVisibility());
		form.findViewById(R.id.fragment_forget_password_go).performClick();

		View login = waitForFragment(main, LoginFragment.class);
		waitForToast("修改成功");
		Request sent = lastRequest("user/findpwd");
		assertEquals("13822220007", sent.param("mobile"));
		assertEquals(StringUtil.md5("newpw2"), sent.param("passwd"));

		((EditText) login.findViewById(R.id.fragment_login_phone)).setText("13822220007");
		((EditText) login.findViewById(R.id.fragment_login_pwd)).setText("newpw2");
		login.findViewById(R.id.fragment_login_login).performClick();
		waitForFragment(main, AccountFragment.class);
		assertEquals(StringUtil.md5("newpw2"), lastRequest("user/login").param("passwd"));
	}

	@Test
	public void unknownNumberAndWrongCodeChangeNothing() throws Exception {
		registerUser("13822220008", "oldpw1");
		SlideMenuActivity main = startApp();
		View form = openForgotPassword(main);

		// A number nobody registered gets no code.
		((EditText) form.findViewById(R.id.fragment_forget_password_phone)).setText("13822229999");
		form.findViewById(R.id.fragment_forget_password_verify_code_Btn).performClick();
		waitForToast("该手机号尚未注册");
		assertNull(nextStartedService(RegisterCodeTimerService.class));

		// A code that was never sent: the server refuses, the screen stays and the old password holds.
		((EditText) form.findViewById(R.id.fragment_forget_password_phone)).setText("13822220008");
		((EditText) form.findViewById(R.id.fragment_forget_password_verify_code)).setText("123456");
		((EditText) form.findViewById(R.id.fragment_forget_password_password)).setText("newpw2");
		form.findViewById(R.id.fragment_forget_password_go).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Request sent = lastRequest("user/findpwd");
				return sent != null && sent.param("mobile").equals("13822220008");
			}
		});
		settle(300);
		assertTrue(main.getCurrentFragment() instanceof ForgetPasswordFragment);
		assertEquals(0, post("user/login", null, "mobile", "13822220008", "passwd", StringUtil.md5("oldpw1")).get("errno").getAsInt());
	}

	private static View openForgotPassword(SlideMenuActivity main) throws Exception {
		main.findViewById(R.id.layout_menu_icon).performClick();
		View login = waitForFragment(main, LoginFragment.class);
		login.findViewById(R.id.fragment_login_forget_password).performClick();
		return waitForFragment(main, ForgetPasswordFragment.class);
	}
}
