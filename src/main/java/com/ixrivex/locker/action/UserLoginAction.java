/*
 * Logs the user in with phone and password, and on success syncs the user and the account.
 * updateUI then routes to a fragment chosen by intent_type; on failure it shows a mismatch error
 * under the login form. Either way, updateUI finally notifies the clock layout and HomeFragment
 * through their static handlers.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.api.service.UserAccountService;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.ui.fragment.HomeFragment;
import com.ixrivex.locker.ui.fragment.PromotionFragment;
import com.ixrivex.locker.ui.fragment.V4XuFeiFragment;
import com.ixrivex.locker.ui.v4.V4LockerClockLayout;
import com.ixrivex.locker.util.LogUtil;

/**
 * 用户[登录]
 */
public class UserLoginAction extends BaseAction {
	private static final int START_PAGE = 1;
	
	String phone = "";
	String pwd = "";
	boolean flag = false;
	Context context;
	private View view;
	private int intent_type;
	private String url;

	public UserLoginAction(View view, Context context, String phone,
			String pwd, int intent_type, String url) {
		this.phone = phone;
		this.pwd = pwd;
		this.context = context;
		this.view = view;
		this.intent_type = intent_type;
		LogUtil.e("-----------" + intent_type);
		this.url = url;
	}

	@Override
	boolean onExecute() {

		UserApi.getInstance().initUser();
		UserApi api = UserApi.getInstance();
		// flag carries the login result to updateUI; onExecute returns true regardless.
		flag = api.login(phone, pwd);
		if (flag) {
			UserService.getInstance().syncUser();
			UserAccountService.getInstance().syncUserAccount();
		}
		return true;
	}

	@Override
	public void updateUI() {
		if (flag) {
			if (view != null) {
				TextView error = (TextView) view.findViewById(R.id.fragment_login_error);
				error.setText(" ");
			}

			// intent_type 1 opens PromotionFragment and shows url as a "promition" web view. 2
			// opens V4XuFeiFragment and shows url as "WX_PAY". Any other value shows the login
			// toast and opens AccountFragment.
			switch (intent_type) {
			case 1: // promotion-1-活动页面
				SlideMenuActivity.getInstance().switchFragment(PromotionFragment.class, null);
				SlideMenuActivity.getInstance().showWebViewDetails(url,
						"promition");
				break;
			case 2: // pay-微信支付页面
				SlideMenuActivity.getInstance().switchFragment(V4XuFeiFragment.class, null);
				SlideMenuActivity.getInstance().showWebViewDetails(url,"WX_PAY");
				break;
			default:
				SlideMenuActivity.getInstance().showTopToast(String.valueOf(context.getResources().getText(R.string.login_success)));
				SlideMenuActivity.getInstance().switchFragment(AccountFragment.class, null);
				break;
			}
		} else {
			if (view != null) {
				TextView error = (TextView) view.findViewById(R.id.fragment_login_error);
				error.setText(String.valueOf(context.getResources().getText(R.string.Password_account_is_not_consistent)));
			}
		}
		
		// Sent after success and failure alike; both static handlers must already be set, as they
		// are used without a null check.
		V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_ACCOUNT_CHANGED);
		HomeFragment.handler.sendEmptyMessage(HomeFragment.HANDLER_HOME_ACCOUNT_ISSHOW);
	}

}
