/*
 * Decides where to go after unlock. onExecute sets up the user and asks UserLotteryService for an
 * unlock lottery, and opens SlideMenuActivity at once with statue 2 when there is none. Otherwise
 * updateUI opens SlideMenuActivity with one of two payloads. Type 1 carries the serialized lottery
 * with statue 1 and starts a user sync. Any other type carries the recommendation URL as intent
 * data, a UserRecommend copied from the lottery, hint 1 and statue 2, and starts
 * UserRecommendPushedAction with the token.
 */
package com.ixrivex.locker.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.UserLottery;
import com.ixrivex.locker.api.domain.UserRecommend;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.api.service.UserLotteryService;
import com.ixrivex.locker.ui.SlideMenuActivity;

public class LotteryUnlockAction extends BaseAction {
	private static final String TAG = "LotteryUnlockAction";
	/**
	 * Application context, so every launch from this class needs FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context ctx = null;
	private UserRecommend recommend = null;
	private UserLottery lottery = null;

	public LotteryUnlockAction() {
		this.ctx = App.getInstance().getApplicationContext();
	}

	boolean onExecute() {
		// The user is set up before the lottery is requested.
		UserApi.getInstance().initUser();
		lottery = UserLotteryService.getInstance().getUnlockLottery();
		if (lottery == null) {
			Context ctx = App.getInstance().getApplicationContext();
			Intent i1 = new Intent(ctx, SlideMenuActivity.class);
			i1.putExtra("type_network", false);
			i1.addCategory(Intent.CATEGORY_DEFAULT);
			// Android requires NEW_TASK when an activity is started from a non-Activity context.
			i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i1.putExtra("statue", 2);
			i1.putExtra(SlideMenuActivity.EXTRA_SOURCE, SlideMenuActivity.SOURCE_UNLOCK);
			ctx.startActivity(i1);
		}

		// Always reports success, including when no lottery was found.
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void updateUI() {
		if (lottery == null) {
			// onExecute has already opened SlideMenuActivity for this case.
			return;
		}
		Intent i1 = new Intent(ctx, SlideMenuActivity.class);
		if (lottery.getType() == 1) {
			new UserSyncAction().start();
			Bundle recommendBundle = new Bundle();
			recommendBundle.putSerializable("bundle_user_lottery", lottery);
			i1.putExtras(recommendBundle);
			i1.putExtra("statue", 1);
			i1.putExtra("token", lottery.getToken());
		} else {
			// A null or empty URL leaves the intent data as null instead of an empty Uri.
			i1.setData(lottery.getRecommend_url() != null
					&& !lottery.getRecommend_url().isEmpty() ? Uri
					.parse(lottery.getRecommend_url()) : null);
			i1.putExtra("token", lottery.getToken());
			i1.putExtra("hint", 1);
			new UserRecommendPushedAction(lottery.getToken()).start();
			i1.putExtra("statue", 2);
			// Built only from the lottery's URL, name and token, and passed under the
			// "UserRecommend" extra.
			recommend = new UserRecommend();
			recommend.setRecommend_url(lottery.getRecommend_url());
			recommend.setRecommend_name(lottery.getRecommend_name());
			recommend.setToken(lottery.getToken());
			i1.putExtra("UserRecommend", recommend);
		}
		i1.addCategory(Intent.CATEGORY_DEFAULT);
		i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(i1);
	}
}
