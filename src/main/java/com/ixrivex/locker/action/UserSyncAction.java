package com.ixrivex.locker.action;

import com.ixrivex.locker.api.service.UserAccountService;
import com.ixrivex.locker.api.service.UserService;

/**
 * Refreshes the stored user and account from the server. The screens that start it redraw on
 * their own.
 */
public class UserSyncAction extends BaseAction {

	@Override
	boolean onExecute() {
		UserService.getInstance().syncUser();
		UserAccountService.getInstance().syncUserAccount();
		return false;
	}
}
