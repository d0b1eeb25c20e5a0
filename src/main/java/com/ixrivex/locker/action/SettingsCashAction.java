/*
 * Submits a withdrawal request and updates the withdrawal dialog. onExecute refreshes the user and
 * sends the cash type, amount and password through UserBillApi; on success it syncs the user and
 * account services. updateUI reads that result and first hides the soft keyboard if the dialog has
 * focus. It then either dismisses the dialog and switches to AccountFragment with a success toast,
 * or reveals the dialog's password-error view.
 */
package com.ixrivex.locker.action;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.api.sapi.UserBillApi;
import com.ixrivex.locker.api.service.UserAccountService;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.AccountFragment;

public class SettingsCashAction extends BaseAction {
	private Dialog dialog;
	private int cashType = 0;
	private double amount = 0;
	private boolean result = false;
	String passwd;

	public SettingsCashAction(Dialog dialog, int cashType, double amount,
			String passwd) {
		this.cashType = cashType;
		this.amount = amount;
		this.passwd = passwd;
		this.dialog = dialog;

	}

	boolean onExecute() {
		UserApi.getInstance().initUser();
		UserBillApi api = UserBillApi.getInstance();
		result = api.commitCashRequest(cashType, amount, passwd);
		if (result) {
			UserService.getInstance().syncUser();
			UserAccountService.getInstance().syncUserAccount();
		}
		// Always true; success or failure is carried in result for updateUI.
		return true;
	}

	public void updateUI() {
		Context ctx = App.getInstance().getApplicationContext();
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) App
					.getInstance().getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden through the focused view's window token, so nothing happens
			// when the dialog has no focused view.
			if (inputMethodManager != null && dialog.getCurrentFocus() != null) {
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(dialog
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (result) {
			if (dialog != null)
				dialog.dismiss();
			SlideMenuActivity.getInstance().switchFragment(
					AccountFragment.class, null);

			SlideMenuActivity.getInstance().showTopToast(
					ctx.getResources().getText(R.string.withdrawals_success)
							.toString());
		} else {
			// Visibility 0 is View.VISIBLE, which shows the password-error view.
			dialog.findViewById(R.id.present_password_NO).setVisibility(0);
		}
	}

}
