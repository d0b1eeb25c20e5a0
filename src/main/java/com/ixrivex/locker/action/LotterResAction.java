/*
 * Reports a scratch result to the server by token and then syncs the local user account, in that
 * order, and always returns false.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.domain.UserLottery;
import com.ixrivex.locker.api.sapi.UserLotteryApi;
import com.ixrivex.locker.api.service.UserAccountService;

/**
 * 刮奖情况同步
 * 1、同步刮奖结果到服务器
 * 2、同步本地用户账户
 */
public class LotterResAction extends BaseAction {

	String token;

	public LotterResAction(String token) {
		this.token = token;
	}

	@Override
	boolean onExecute() {
		// The UserLottery that is sent carries only the token; no other field is set here.
		UserLottery userLottery = new UserLottery();
		userLottery.setToken(token);
		UserLotteryApi.getInstance().syncUserLottery(userLottery);
		
		UserAccountService.getInstance().syncUserAccount();
		return false;
	}

}
