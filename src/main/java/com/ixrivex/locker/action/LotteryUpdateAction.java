/*
 * Reloads the scratch lottery list through UserLotteryService, logs any exception and always
 * returns false.
 */
package com.ixrivex.locker.action;

import android.util.Log;

import com.ixrivex.locker.api.service.UserLotteryService;

/**
 * 刮奖后更新当前抽奖状态信息
 */
public class LotteryUpdateAction extends BaseAction {
	private final static String TAG = "LotteryUpdateAction";

	private UserLotteryService lotteryService;

	public LotteryUpdateAction() {
		// The service instance is taken once at construction and reused by every onExecute call.
		lotteryService = UserLotteryService.getInstance();
	}

	@Override
	boolean onExecute() {
		try {
            //重新加载刮奖列表
			lotteryService.loadLotteryList();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return false;
	}
}
