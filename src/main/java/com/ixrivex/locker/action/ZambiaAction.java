/*
 * Sends a like or unlike for token and reports the outcome as a top toast. onExecute fetches the
 * user recommendation, then calls zambia with likedstatus. updateUI stores any recommendation on
 * SlideMenuActivity's intent and picks the toast from likedstatus and the call's result.
 */
package com.ixrivex.locker.action;

import android.content.Context;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserRecommend;
import com.ixrivex.locker.api.sapi.UserRecommendApi;
import com.ixrivex.locker.ui.SlideMenuActivity;

public class ZambiaAction extends BaseAction {
	private UserRecommend recommend;
	private String token = "";
	boolean flag = false;
	Boolean likedstatusFlag_Y = false;
	Boolean likedstatusFlag_N = false;
	private int likedstatus = 1;// 1 未收藏 2收藏
	Context context;
	public ZambiaAction(Context context, String token,int likedstatus) {
		this.context = context;
		this.token = token;
		this.likedstatus=likedstatus;
	}
	@Override
	boolean onExecute() {
		UserRecommendApi api = UserRecommendApi.getInstance();
		recommend = api.selectRecommend();
		// Only status 2 and status 1 reach the server, each saving its own result flag; any other
		// value makes no call and shows no toast.
		if (likedstatus == 2) {
			likedstatusFlag_Y = api.zambia(token, likedstatus);
		} else if(likedstatus == 1){
			likedstatusFlag_N = api.zambia(token, likedstatus);
		}

		// Always returns true, so a failed zambia call is reported through the flags rather than
		// through this return value.
		return true;
	}

	@Override
	public void updateUI() {
		if (recommend != null) {
			// A null recommendation leaves any earlier extra on the intent in place.
			SlideMenuActivity.getInstance().getIntent()
					.putExtra("UserRecommend", recommend);
		}
		if (likedstatus == 2) {
			if (likedstatusFlag_Y) {
				SlideMenuActivity
						.getInstance()
						.showTopToast(
								String.valueOf(context.getResources().getText(
										R.string.Collection_success)));
			} else {
				SlideMenuActivity
						.getInstance()
						.showTopToast(
								String.valueOf(context.getResources().getText(
										R.string.Collection_failure)));
			}
		}
		if (likedstatus == 1) {
			if (likedstatusFlag_N) {
				SlideMenuActivity
						.getInstance()
						.showTopToast(
								String.valueOf(context.getResources().getText(
										R.string.cancel_Collection_success)));

			} else {
				SlideMenuActivity
						.getInstance()
						.showTopToast(
								String.valueOf(context.getResources().getText(
										R.string.cancel_Collection_failure)));
			}
		}
	}
}
