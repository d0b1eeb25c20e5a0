/*
 * Registers an account with a mobile number, verify code, password, confirmation and invite code.
 * onExecute refreshes the user and stores the result of UserApi.register. updateUI then shows a
 * success toast and switches to AccountFragment, or writes a failure message into the screen's
 * error TextView.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.AccountFragment;

public class SettingsSetMobileAction extends BaseAction {
	private String mobile;
	private String verify_code;
	private String passwd;
	private String confirm;
	private String inviteCodeStr;
	private View view;
	private boolean verifyResult = false;

	public SettingsSetMobileAction(View view, String mobile,
			String verify_code, String passwd, String confirm,
			String inviteCodeStr) {
		this.mobile = mobile;
		this.verify_code = verify_code;
		this.passwd = passwd;
		this.confirm = confirm;
		this.inviteCodeStr = inviteCodeStr;
		this.view = view;
	}

	@Override
	boolean onExecute() {
		UserApi.getInstance().initUser();
		UserApi api = UserApi.getInstance();
		verifyResult = api.register(mobile, verify_code, passwd, confirm,
				inviteCodeStr);
		// Returns true regardless; updateUI branches on verifyResult.
		return true;
	}

	public void updateUI() {
		Context ctx = App.getInstance().getApplicationContext();
		if (verifyResult) {
			SlideMenuActivity.getInstance().showTopToast(
					String.valueOf(ctx.getResources().getText(
							R.string.register_success)));
			SlideMenuActivity.getInstance().switchFragment(
					AccountFragment.class, null);

		} else {
			// With no view, a failed registration shows nothing.
			if (view != null) {
				TextView error = (TextView) view
						.findViewById(R.id.fragment_set_mobile_error);
				error.setText(String.valueOf(ctx.getResources().getText(
						R.string.register_failure)));
			}
		}
	}

}
