/*
 * Registration action whose onExecute re-initialises the user through UserApi and returns the flag
 * field, and whose updateUI shows a top toast on SlideMenuActivity, choosing the success or
 * failure string by that same flag.
 */
package com.ixrivex.locker.action;

import android.content.Context;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.SlideMenuActivity;

public class UserRegisterAction extends BaseAction {

    String phone;
    String pwd;
    String confirm;

    public UserRegisterAction(String phone,String pwd,String confirm) {
        this.phone=phone;
        this.pwd=pwd;
        this.confirm=confirm;
    }

    private static final int START_PAGE = 1;

    private boolean flag = false;

    @Override
    boolean onExecute() {
        UserApi.getInstance().initUser();

        UserApi api = UserApi.getInstance();

        return flag;
    }

    @Override
    public void updateUI() {
        // The text comes from the application context's resources, so the toast works whichever
        // activity is in front.
        Context context = App.getInstance().getApplicationContext();

        if (flag) {
            SlideMenuActivity.getInstance().showTopToast(String.valueOf(context.getResources().getText(R.string.register_success)));
        } else {
            SlideMenuActivity.getInstance().showTopToast(String.valueOf(context.getResources().getText(R.string.register_failure)));
        }
    }

}
