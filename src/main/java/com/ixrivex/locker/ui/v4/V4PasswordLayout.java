/*
 * Wraps a PipePasswordLayout and checks each entry it reports against the stored password. On a
 * match, it tells V4MainLayout's static handler that unlocking succeeded.
 */
package com.ixrivex.locker.ui.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.PipePasswordLayout;
import com.ixrivex.locker.util.SettingsUtil;

public class V4PasswordLayout extends FrameLayout implements PipePasswordLayout.OnPasswordListener{

	private PipePasswordLayout passwordLayout;
	
	
	public V4PasswordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.v4_password_layout, this);
		passwordLayout = (PipePasswordLayout) findViewById(R.id.v4_pipe_password_layout);
	}

	public void setPasswordType(int type){
		
		// Exceptions are swallowed here, for example if the inflated layout has no view with the
		// expected id.
		try {
			passwordLayout.setPasswordType(type);
			passwordLayout.setOnPasswordListener(this);
			
			// PASSWORD_TYPE_NO hides the input. Every other type shows it.
			if(type==PipePasswordLayout.PASSWORD_TYPE_NO)passwordLayout.setVisibility(View.GONE);
			else passwordLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
	
	
	@Override
	public boolean onPasswordInput(String password) {
		boolean result = false;
		String userPassword = SettingsUtil.getSettingPasswordValue();
		// A null stored password never matches. A null input would throw here. Returning false
		// leaves the mismatch for the inner layout to handle.
		if (password.equals(userPassword)) {
			result =true;
			V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_PASSWORD_SUCCESS);
		}
		return result;
	}
	
	public void resetPassword(){
		passwordLayout.resetPassword();
	}

}
