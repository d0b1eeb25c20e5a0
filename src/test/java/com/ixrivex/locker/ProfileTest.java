package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.server.Request;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.ui.fragment.LoginFragment;
import com.ixrivex.locker.ui.fragment.UpdateAccountInfoFragment;
import com.ixrivex.locker.ui.fragment.UpdatePasswordFragment;
import com.ixrivex.locker.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The profile behind the drawer avatar: nickname, avatar, password, logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

	@Test
	public void nicknameAvatarPasswordAndLogout() throws Exception {
		registerUser("13844440010", "abc123");
		SlideMenuActivity main = startApp();
		final View profile = openProfile(main, "13844440010", "abc123");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(profile, R.id.update_account_info_phone_TV).equals("13844440010");
			}
		});
		assertEquals("用户0010", text(profile, R.id.update_account_info_name_TV));

		// Nickname: the dialog's name is shown at once and sent alone.
		profile.findViewById(R.id.update_account_info_name_RL).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.update_account_name_ET)).setText("锁友");
		name.findViewById(R.id.update_Account_name_go).performClick();
		waitForToast("修改成功");
		assertEquals("锁友", text(profile, R.id.update_account_info_name_TV));
		Request nick = lastRequest("user/uploadphoto");
		assertEquals("锁友", nick.param("nickname"));
		assertEquals("", nick.param("photo"));

		// Avatar: a picture from the gallery, cropped by the system, uploaded as Base64.
		profile.findViewById(R.id.account_info_icon_RL).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.update_Account_icon_Local).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !lastRequest("user/uploadphoto").param("photo").isEmpty();
			}
		});
		assertEquals("", lastRequest("user/uploadphoto").param("nickname"));
		String session = UserApi.getInstance().getSessionKey();
		JsonObject stored = post("user/account", session).getAsJsonObject("data");
		assertTrue(stored.get("avatar_url").getAsString().contains("files/avatar/"));
		assertEquals("锁友", stored.get("nickname").getAsString());

		// Password: old and new, then back on the profile.
		profile.findViewById(R.id.update_account_info_update_password_RL).performClick();
		View password = waitForFragment(main, UpdatePasswordFragment.class);
		((EditText) password.findViewById(R.id.fragment_update_password_before)).setText("abc123");
		((EditText) password.findViewById(R.id.fragment_update_password_password)).setText("abc456");
		password.findViewById(R.id.fragment_update_password_go).performClick();
		View back = waitForFragment(main, UpdateAccountInfoFragment.class);
		Request change = lastRequest("user/password");
		assertEquals(StringUtil.md5("abc123"), change.param("oldpassword"));
		assertEquals(StringUtil.md5("abc456"), change.param("passwd"));

		// Logout: the server ends the session; the avatar then asks for a login again.
		back.findViewById(R.id.setting_exit_btn).performClick();
		waitForFragment(main, LoginFragment.class);
		waitForToast("已退出登录");
		assertEquals(10001, post("user/account", session).get("errno").getAsInt());
		main.findViewById(R.id.layout_menu_icon).performClick();
		View login = waitForFragment(main, LoginFragment.class);
		((EditText) login.findViewById(R.id.fragment_login_phone)).setText("13844440010");
		((EditText) login.findViewById(R.id.fragment_login_pwd)).setText("abc456");
		login.findViewById(R.id.fragment_login_login).performClick();
		waitForFragment(main, AccountFragment.class);
	}

	@Test
	public void passwordChangeRules() throws Exception {
		registerUser("13844440011", "abc123");
		SlideMenuActivity main = startApp();
		View profile = openProfile(main, "13844440011", "abc123");
		profile.findViewById(R.id.update_account_info_update_password_RL).performClick();
		View form = waitForFragment(main, UpdatePasswordFragment.class);
		EditText old = (EditText) form.findViewById(R.id.fragment_update_password_before);
		EditText fresh = (EditText) form.findViewById(R.id.fragment_update_password_password);
		final TextView error = (TextView) form.findViewById(R.id.fragment_update_error);

		// A new password under 6 characters keeps the grey button.
		old.setText("abc123");
		fresh.setText("abc45");
		assertEquals(View.GONE, form.findViewById(R.id.fragment_update_password_go).getVisibility());

		// The same password again is refused before any request.
		fresh.setText("abc123");
		form.findViewById(R.id.fragment_update_password_go).performClick();
		assertEquals("新密码不能与原密码相同", error.getText().toString());
		settle(200);
		assertNull(lastRequest("user/password"));

		// A wrong old password is refused by the server.
		old.setText("wrong1");
		fresh.setText("abc456");
		form.findViewById(R.id.fragment_update_password_go).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return error.getText().toString().equals("原密码输入错误");
			}
		});
		assertTrue(main.getCurrentFragment() instanceof UpdatePasswordFragment);
		assertEquals(0, post("user/login", null, "mobile", "13844440011", "passwd", StringUtil.md5("abc123"))
				.get("errno").getAsInt());
	}

	/** Logs in from the drawer avatar, then the avatar opens the profile. */
	private static View openProfile(SlideMenuActivity main, String mobile, String password) throws Exception {
		main.findViewById(R.id.layout_menu_icon).performClick();
		View login = waitForFragment(main, LoginFragment.class);
		((EditText) login.findViewById(R.id.fragment_login_phone)).setText(mobile);
		((EditText) login.findViewById(R.id.fragment_login_pwd)).setText(password);
		login.findViewById(R.id.fragment_login_login).performClick();
		waitForFragment(main, AccountFragment.class);
		main.findViewById(R.id.layout_menu_icon).performClick();
		View profile = waitForFragment(main, UpdateAccountInfoFragment.class);
		assertTrue(visibleTexts(profile).contains("个人信息"));
		return profile;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
