/*
 * Re-initialises the user through UserApi, always reports success, then has SettingsActivity
 * switch to LoginFragment with no arguments.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.SettingsActivity;
import com.ixrivex.locker.ui.fragment.LoginFragment;

public class UserToLoginAction extends BaseAction {

    private static final int START_PAGE = 1;

    @Override
    boolean onExecute() {
        UserApi.getInstance().initUser();
        return true;
    }

    @Override
    public void updateUI() {
        SettingsActivity.getInstance().switchFragment(LoginFragment.class, null);
    }

}
