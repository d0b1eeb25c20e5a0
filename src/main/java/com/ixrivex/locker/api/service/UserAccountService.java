package com.ixrivex.locker.api.service;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.sapi.UserAccountApi;

/**
 * The user's account, kept as JSON in the user＿account preferences (UserApi.exitUser clears it).
 */
public class UserAccountService {
	private static final String TAG = "UserAccountService";
	private static UserAccountService instance = null;

	public static UserAccountService getInstance() {
		if (instance == null) {
			instance = new UserAccountService();
		}
		return instance;
	}

	/**
	 * The stored account, read without network; null when none is stored.
	 */
	public UserAccount getUserAccount() {
		SharedPreferences sp = PreferenceService.getInstance().getUserAccountPreferences();
		String json = sp.getString(PreferenceService.KEY_USER_ACCOUNT, "");
		if (json == null || json.isEmpty()) {
			return null;
		}
		try {
			return new Gson().fromJson(json, UserAccount.class);
		} catch (Exception e) {
			Log.e(TAG, "getUserAccount error from json:" + json);
			return null;
		}
	}

	/**
	 * Fetches the account from the server and stores it; on failure the stored one stays.
	 * Blocking: call it off the main thread.
	 */
	public UserAccount syncUserAccount() {
		UserAccount userAccount = UserAccountApi.getInstance().selectUserAccount();
		if (userAccount == null) {
			return getUserAccount();
		}
		SharedPreferences sp = PreferenceService.getInstance().getUserAccountPreferences();
		sp.edit().putString(PreferenceService.KEY_USER_ACCOUNT, new Gson().toJson(userAccount)).commit();
		return userAccount;
	}
}
