/*
 * Logs the user out through UserApi, then shows the success_exit toast in SlideMenuActivity.
 * onExecute returns true regardless of what exitUser did.
 */
package com.ixrivex.locker.action;

import android.content.Context;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.SlideMenuActivity;

/**
 * 退出登录
 *
 */
public class UserExitAction extends BaseAction{

	@Override
	boolean onExecute() {
		UserApi api = UserApi.getInstance();
		api.exitUser();
		return true;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		Context cxt = App.getInstance().getApplicationContext();
		SlideMenuActivity.getInstance().showTopToast(String.valueOf(cxt.getResources().getText(R.string.success_exit)));
	}

	
}
