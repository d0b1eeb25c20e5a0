/*
 * Changes the user's password given the old one, the new one and its confirmation. onExecute
 * refreshes the user and stores the result of UserApi.updatePassword. updateUI shows a success
 * toast and goes back one screen through FragmentSwitchUtil.keyBack. On failure it writes the
 * old-password error into the screen's error TextView.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.util.FragmentSwitchUtil;

public class SettingsUpdatepaswordAction extends BaseAction {
	private String beforpasswd = "";
	private String password_confirm = "";
	private String password = "";
	private boolean result = false;
	private View view;

	public SettingsUpdatepaswordAction(View view, String beforpasswd,
			String password, String password_confirm) {
		this.beforpasswd = beforpasswd;
		this.password = password;
		this.password_confirm = password_confirm;
		this.view = view;

	}

	@Override
	boolean onExecute() {
		UserApi.getInstance().initUser();
		UserApi api = UserApi.getInstance();
		result = api.updatePassword(beforpasswd, password, password_confirm);
		// Always true; result carries the outcome.
		return true;
	}

	public void updateUI() {
		super.updateUI();
		Context ctx = App.getInstance().getApplicationContext();
		if (result) {
			SlideMenuActivity.getInstance().showTopToast(
					String.valueOf(ctx.getResources().getText(
							R.string.account_bind_update_success)));
			FragmentSwitchUtil.keyBack();

		} else {
			// With no view a failure is not shown.
			if (view != null) {
				TextView error = (TextView) view
						.findViewById(R.id.fragment_update_error);
				error.setText(String.valueOf(ctx.getResources().getText(
						R.string.Original_psw_input_failure)));
			}
		}
	}
}
