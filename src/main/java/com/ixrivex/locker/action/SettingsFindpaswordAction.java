/*
 * Resets a forgotten password using the mobile number, new password, confirmation and verify code.
 * onExecute refreshes the user, then calls UserApi.findPassword and both stores and returns its
 * result. updateUI then shows a success toast and switches to LoginFragment. On failure it shows a
 * retry message in the screen's error TextView, or as a toast when no view was given.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.LoginFragment;

public class SettingsFindpaswordAction extends BaseAction {
	private String mobile;
	private String passwd;
	private String confirm;
	private String verify_code;
	private boolean result;
	private View view;

	public SettingsFindpaswordAction(View view, String mobile, String passwd,
			String confirm, String verify_code) {
		this.mobile = mobile;
		this.passwd = passwd;
		this.confirm = confirm;
		this.verify_code = verify_code;
		this.view = view;
	}

	@Override
	boolean onExecute() {
		UserApi.getInstance().initUser();
		UserApi api = UserApi.getInstance();
		result = api.findPassword(mobile, passwd, confirm, verify_code);
		return result;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		Context ctx = App.getInstance().getApplicationContext();
		if (result) {
			SlideMenuActivity.getInstance().showTopToast(
					String.valueOf(ctx.getResources().getText(
							R.string.account_bind_update_success)));
			SlideMenuActivity.getInstance().switchFragment(
					LoginFragment.class, null);

		} else {
			// Without a view the failure message still reaches the user as a toast.
			if (view != null) {
				TextView error = (TextView) view
						.findViewById(R.id.fragment_forget_password_error);
				error.setText(String.valueOf(ctx
						.getText(R.string.Server_exception_retry)));
			} else {
				SlideMenuActivity.getInstance().showTopToast(
						String.valueOf(ctx
								.getText(R.string.Server_exception_retry)));
			}

		}
	}
}
