/*
 * Uploads a new profile photo with a name through UserAccountApi.uploadPhono and reports the
 * outcome in a top toast. result, set by onExecute, chooses in updateUI between the update-success
 * and network-error strings.
 */
package com.ixrivex.locker.action;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserAccountApi;
import com.ixrivex.locker.ui.SlideMenuActivity;

/**
 * 用户[修改用户头像]
 */
@TargetApi(9)
public class UserPhotoAction extends BaseAction{
	
	private String photo;
	private String name;
	private boolean result;
	public UserPhotoAction(String photo, String name) {
		this.photo = photo;
		this.name = name;
	}

	@Override
	boolean onExecute() {
		UserAccountApi api = UserAccountApi.getInstance();
		result = api.uploadPhono(photo, name);
		return result;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		Context cox = App.getInstance().getApplicationContext();
		Resources res = cox.getResources();
		// result stays false until onExecute runs, so calling updateUI before it shows the network
		// error.
		if(result){
			SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.account_bind_update_success));
		}else{
			SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.Network_exception_please_try_again));
		}
	}
	

}
