/*
 * Binds a payment account to the current user and reports the outcome. The constructor reads the
 * account type, ids, name and password from a Bundle under the KEY_ constants. onExecute refreshes
 * the user, binds through UserAccountApi, and on success syncs the user and account services.
 * updateUI then starts a UserSyncAction and shows a success toast, or shows the network-error
 * toast.
 */
package com.ixrivex.locker.action;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserAccountApi;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.api.service.UserAccountService;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.ui.SlideMenuActivity;

@TargetApi(12)
public class SettingsBindAction extends BaseAction {
	public static final String KEY_TYPE = "type";
	public static final String KEY_WECHAT_ID = "wechat_id";
	public static final String KEY_ALIPAY_ID = "alipay_id";
	public static final String KEY_ALIPAY_NAME = "alipay_name";
	public static final String KEY_PASSWD = "passwd";

	private int type = 0;
	private String wechatId;
	private String alipayId;
	private String alipayName;
	private String passwd;

	private boolean bindResult = false;

	public SettingsBindAction(Bundle bundle) {
		// Missing keys fall back to type 0 and empty strings.
		type = bundle.getInt(KEY_TYPE, 0);
		wechatId = bundle.getString(KEY_WECHAT_ID, "");
		alipayId = bundle.getString(KEY_ALIPAY_ID, "");
		alipayName = bundle.getString(KEY_ALIPAY_NAME, "");
		passwd = bundle.getString(KEY_PASSWD, "");
	}

	@Override
	boolean onExecute() {
		UserApi.getInstance().initUser();
		UserAccountApi api = UserAccountApi.getInstance();
		// Type 1 binds WeChat and type 2 binds Alipay; any other type leaves bindResult false, so
		// updateUI shows the error toast.
		if (type == 1) {
			bindResult = api.bindWechat(wechatId, passwd);
		} else if (type == 2) {
			bindResult = api.bindAlipay(alipayId, alipayName, passwd);
		}

		if (bindResult) {
			UserService.getInstance().syncUser();
			UserAccountService.getInstance().syncUserAccount();
		}
		// Returns true even when binding fails; the outcome travels in bindResult.
		return true;
	}

	public void updateUI() {
		Context ctx = App.getInstance().getApplicationContext();
		if (this.bindResult) {
			new UserSyncAction().start();

			SlideMenuActivity.getInstance().showTopToast(
					ctx.getResources().getText(R.string.account_you_bind_success).toString());
		} else {
			SlideMenuActivity.getInstance().showTopToast(String.valueOf(ctx.getResources().getText(R.string.pull_to_refresh_network_error)));
		}
	}
}
