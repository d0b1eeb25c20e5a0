/*
 * After a scratch, refreshes the user and account data, then has the given UnlockLotteryFragment
 * redraw through its own updateUI.
 */
package com.ixrivex.locker.action;

import android.util.Log;

import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.api.service.UserAccountService;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.ui.UnlockLotteryFragment;

/**
 * 刮奖后同步用户信息Action
 * 1、同步本地用户状态
 * 2、通知界面更新
 */
public class LotterSyncAction extends BaseAction {
	private final static String TAG = "LotterSyncAction";
	UnlockLotteryFragment activity;
	

	public LotterSyncAction(UnlockLotteryFragment activity) {
		this.activity = activity;
	}

	@Override
	boolean onExecute() {
		
		// An exception in any step is logged and skips the steps after it, yet the method still
		// returns true.
		try {
			//更新用户信息
			UserApi.getInstance().initUser();
			UserService.getInstance().syncUser();
			UserAccountService.getInstance().syncUserAccount();	
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return true;
	}

	@Override
	public void updateUI() {
		// A null fragment is skipped, and any exception thrown by its updateUI is logged rather
		// than passed on.
		try {
			//通知界面更新
			if(activity!=null){
				activity.updateUI();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
}
