package com.ixrivex.locker.action;

import android.content.Context;
import android.util.Log;

import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.SettingsUtil;

/**
 * Sends the phone's number, Android version, model, screen size and memory to the server, once:
 * SettingsUtil.getSendPhoneInfo() turns false after a successful send.
 */
public class SendPhoneInfoAction extends BaseAction {
	private static final String TAG = "SendPhoneInfoAction";
	private Context context;

	public SendPhoneInfoAction(Context context) {
		this.context = context;
	}

	@Override
	boolean onExecute() {
		if (!SettingsUtil.getSendPhoneInfo()) {
			return false;
		}
		String phoneNum = "";
		try {
			phoneNum = DeviceUtil.getPhoneNumber();
		} catch (Exception e) {
			// Without the phone permission the number stays empty.
			Log.e(TAG, "no phone number: " + e);
		}
		boolean sent = UserApi.getInstance().sendPhoneInfo(phoneNum,
				DeviceUtil.getPhoneInfo(context, 2), DeviceUtil.getPhoneInfo(context, 3),
				DeviceUtil.getPhoneInfo(context, 5), DeviceUtil.getPhoneInfo(context, 6));
		if (sent) {
			SettingsUtil.setSendPhoneInfo(false);
		}
		return false;
	}
}
