/*
 * Runs the start-up steps in order: the device number lookup, then user init, then the lottery
 * list load, then starting a UserSyncAction.
 */
package com.ixrivex.locker.action;

import android.util.Log;

import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.api.service.UserLotteryService;
import com.ixrivex.locker.util.DeviceUtil;

/**
 * 初始化信息加载用户信息Action
 */
public class InitAction extends BaseAction {

	private final static String TAG = "InitAction";

	@Override
	boolean onExecute() {
		try {
			DeviceUtil.getDeviceNO();

			UserApi.getInstance().initUser();
			UserLotteryService.getInstance().loadLotteryList();

			new UserSyncAction().start();

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		// Reports false in every case, including after a logged exception that skipped the later
		// steps.
		return false;
	}
}
