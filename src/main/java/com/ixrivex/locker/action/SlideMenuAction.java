/*
 * Refreshes the user, then checks for an unlock lottery; when there is none, it opens
 * SlideMenuActivity from the application context. updateUI does nothing.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.content.Intent;

import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.UserLottery;
import com.ixrivex.locker.api.domain.UserRecommend;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.api.service.UserLotteryService;
import com.ixrivex.locker.ui.SlideMenuActivity;

public class SlideMenuAction extends BaseAction {
	private static final String TAG = "LotteryUnlockAction";
	private Context ctx = App.getInstance().getApplicationContext();
	private UserLottery lottery;
	private UserRecommend recommend;

	@Override
	boolean onExecute() {
		/* 更新用户最新信息 */
		UserApi.getInstance().initUser();

		/* 检查中奖信息 */
		lottery = UserLotteryService.getInstance().getUnlockLottery();
		if (lottery == null) {
			Context context = App.getInstance().getApplicationContext();
			Intent intent = new Intent(context, SlideMenuActivity.class);
			intent.addCategory("android.intent.category.DEFAULT");
			// NEW_TASK is needed because an application context has no activity task; CLEAR_TOP
			// reuses an existing SlideMenuActivity by finishing the activities above it.
			intent.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
		// Always true, whether or not the activity was started.
		return true;
	}

	@Override
	public void updateUI() {
	}

}
