/*
 * Shows a full-screen `PipeTouchLayout` as the activity's content. When the send-phone-info
 * setting is on, it first starts a `SendPhoneInfoAction`.
 */
package com.ixrivex.locker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.locker.action.SendPhoneInfoAction;
import com.ixrivex.locker.util.SettingsUtil;

public class PipeV3TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//发送手机信息
		if(SettingsUtil.getSendPhoneInfo()){
			sendPhoneInfo();
		}
		View container = new PipeTouchLayout(this,null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(container, layoutParams);

	}

	/**
	 * Creates and starts a new action on every call.
	 */
	public void sendPhoneInfo() {
		SendPhoneInfoAction sendPhoneInfoAction = new SendPhoneInfoAction(this);
		sendPhoneInfoAction.start();
	}
}
