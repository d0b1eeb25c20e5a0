/*
 * Top-level password view that holds a number-entry wrapper and a gesture wrapper and shows
 * exactly one of them according to passwordType. Listener get and set calls go to whichever
 * wrapper matches the type at the moment of the call, so a listener set before a type change stays
 * with the wrapper that was current then.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;

/**
 * 密码顶层布局
 */
public class PipePasswordLayout extends RelativeLayout {

    public static final int PASSWORD_TYPE_NO = 0;

    public static final int PASSWORD_TYPE_NUMBER = 1;

    public static final int PASSWORD_TYPE_GESTURE = 2;

    /**
     * Starts as NUMBER, so the number wrapper is shown until setPasswordType changes it.
     */
    private int passwordType = PASSWORD_TYPE_NUMBER;

    private PipePasswordNumberWrapperLayout passwordNumberWrapperLayout;

    private PipePasswordGestureWrapperLayout passwordGestureWrapperLayout;

    public PipePasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pipe_password_layout, this);
        passwordGestureWrapperLayout = (PipePasswordGestureWrapperLayout)findViewById(R.id.pipe_password_gesture_wrapper_layout);
        passwordNumberWrapperLayout = (PipePasswordNumberWrapperLayout)findViewById(R.id.pipe_password_number_wrapper_layout);
        changePasswordTypeView(passwordType);
    }

    public void resetPassword(){

    }

    public OnPasswordListener getOnPasswordListener() {
        return passwordType == PASSWORD_TYPE_NUMBER ? passwordNumberWrapperLayout.getOnPasswordListener() :
                passwordGestureWrapperLayout.getOnPasswordListener();
    }

    public void setOnPasswordListener(OnPasswordListener onPasswordListener) {
        if (passwordType == PASSWORD_TYPE_NUMBER) {
            passwordNumberWrapperLayout.setOnPasswordListener(onPasswordListener);
        } else {
            passwordGestureWrapperLayout.setOnPasswordListener(onPasswordListener);
        }
    }

    public int getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
        changePasswordTypeView(passwordType);
    }

    /**
     * Only NUMBER shows the number wrapper; every other value, PASSWORD_TYPE_NO included, shows
     * the gesture wrapper.
     */
    private void changePasswordTypeView(int passwordType){
        if (passwordType == PASSWORD_TYPE_NUMBER) {
            passwordNumberWrapperLayout.setVisibility(VISIBLE);
            passwordGestureWrapperLayout.setVisibility(GONE);
        }else{
            passwordNumberWrapperLayout.setVisibility(GONE);
            passwordGestureWrapperLayout.setVisibility(VISIBLE);
        }
    }

    public interface OnPasswordListener{

        /**
         * Receives the complete entry. In the number layout a false return clears the entry and
         * reports INPUT_STATUS_ERROR, and true leads to the confirmation check when a first
         * password is stored.
         */
        boolean onPasswordInput(String password);

    }

}
