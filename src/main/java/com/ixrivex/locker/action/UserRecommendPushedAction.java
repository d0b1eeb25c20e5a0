package com.ixrivex.locker.action;

import com.ixrivex.locker.api.sapi.UserRecommendApi;

/**
 * Reports that the recommendation of the unlock lottery with this token was shown.
 */
public class UserRecommendPushedAction extends BaseAction {
	private String token;

	public UserRecommendPushedAction(String token) {
		this.token = token;
	}

	@Override
	boolean onExecute() {
		UserRecommendApi.getInstance().recommendPushed(token);
		return false;
	}
}
