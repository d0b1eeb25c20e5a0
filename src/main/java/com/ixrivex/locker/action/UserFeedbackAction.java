/*
 * Sends feedback text through UserApi and reports the outcome in a top toast. flag, set by
 * onExecute, decides in updateUI between the received message with the input cleared and the
 * server-error message.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.SlideMenuActivity;

/**
 * 用户异步[设置]问题提交
 *
 */
public class UserFeedbackAction extends BaseAction{

	private String feedback;
	View container;
	private boolean flag = false;
	
	public UserFeedbackAction(String feedback, View container) {
		this.feedback = feedback;
		this.container = container;
	}

	@Override
	boolean onExecute() {
		// initUser runs on the shared instance before a separate UserApi is created for the send.
		UserApi.getInstance().initUser();
		UserApi api = new UserApi();
		flag = api.feedback(feedback);
		return flag;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		Context context = App.getInstance().getApplicationContext();
		if(flag){
			SlideMenuActivity.getInstance().showTopToast(String.valueOf(context.getResources().getText(R.string.We_have_received_your_feedback)));
			View editView = container.findViewById(R.id.feedback_ET);
			// The feedback_ET lookup may find nothing or another view type; only an EditText under
			// container is cleared.
			if(editView != null && editView instanceof EditText){
				((EditText)editView).setText("");
			}
		}else{
			SlideMenuActivity.getInstance().showTopToast(String.valueOf(context.getResources().getText(R.string.Server_exception_retry)));
		}
	}
	
}
