/*
 * Asks the server to send a verification code to a mobile number and records the outcome in the
 * static statu field. onExecute maps the error number: 0 sets statu to 1 and starts the given
 * service intent, 10002 sets 2 and 10023 sets 3. Other codes and a null result leave statu
 * unchanged. updateUI repeats the mapping to show a matching toast, and a static instance slot
 * holds one action for other code.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.content.Intent;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.BaseApi;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.SlideMenuActivity;

public class SettingsSendVCodeAction extends BaseAction {
	private String mobile;
	private String type;
	private BaseApi.ApiResult<String> result;
	Intent mIntent;
	private Context context;
	/**
	 * Static, so one value is shared by all instances and kept until a later send with a
	 * recognised error number changes it.
	 */
	public static int statu = 0;

	public SettingsSendVCodeAction(Context context, Intent mIntent,
			String type, String mobile) {
		this.mobile = mobile;
		this.type = type;
		this.mIntent = mIntent;
		this.context = context;
	}

	@Override
	boolean onExecute() {
		UserApi.getInstance().initUser();
		UserApi api = UserApi.getInstance();
		result = api.sendVerifyCode(type, mobile);
		if (result != null) {
			if (result.getErrno() == 0) {
				statu = 1;
				context.startService(mIntent);
			}else if(result.getErrno()==10002){
				statu = 2;
			}else if(result.getErrno()==10023){
				statu = 3;
			}
		}
		// Always true; the outcome is carried in result and statu.
		return true;

	}

	@Override
	public void updateUI() {
		if (result != null) {
			if (result.getErrno() == 0) {
				statu = 1;
				SlideMenuActivity.getInstance().showTopToast(
						String.valueOf(context.getResources().getText(
								R.string.Verification_code_is_sent)));
			}else if(result.getErrno()==10002){
				SlideMenuActivity.getInstance().showTopToast(
						String.valueOf(context.getResources().getText(
								R.string.telephone_not_found)));
				statu = 2;
			}else if(result.getErrno()==10023){
				SlideMenuActivity.getInstance().showTopToast(
						String.valueOf(context.getResources().getText(
								R.string.telephone_is_have)));
			}
		}

	}

	private static SettingsSendVCodeAction instance = null;

	/**
	 * 获得SettingsSendVCodeAction单实例
	 * 
	 * @return SettingsSendVCodeAction
	 */
	public static SettingsSendVCodeAction getInstance() {
		return instance;
	}

	/**
	 * 设置SettingsSendVCodeAction单实例
	 * 
	 * @param mInstance
	 * @return void
	 */
	public static void setInstance(SettingsSendVCodeAction mInstance) {
		instance = mInstance;
	}

}
