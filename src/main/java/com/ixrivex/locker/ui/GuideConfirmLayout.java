/*
 * Final confirmation dialog of the guide, whose layout is picked by DeviceDectet.dectet(). A tap
 * on the finished button calls the registered OnFinishedListener. A tap on the back button or on
 * the background hides the layout. setFinishEnabled lets the owner turn the finished button on or
 * off.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.util.DeviceDectet;

public class GuideConfirmLayout extends LinearLayout implements View.OnClickListener {
	
	private OnFinishedListener onFinishedListener;
	private View finishedView;
	private View resettingView;
	
	public GuideConfirmLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		setBackgroundColor(context.getResources().getColor(R.color.guide_mask_color));
		// 1: Xiaomi device
		if(DeviceDectet.dectet() == 1){
			LayoutInflater.from(context).inflate(R.layout.initial_setting_xiaomi_dialog, this);
			finishedView = findViewById(R.id.xiaomi_dialog_good);
			resettingView = findViewById(R.id.xiaomi_dialog_back);
		}else{
			LayoutInflater.from(context).inflate(R.layout.initial_setting_default_dialog, this);
			finishedView = findViewById(R.id.default_dialog_good);
			resettingView = findViewById(R.id.xiaomi_dialog_back);
		}
		// findViewById may return null, so each listener is set only if its view was found.
		if (finishedView != null){
			finishedView.setOnClickListener(this);
		}
		if (resettingView != null){
			resettingView.setOnClickListener(this);
		}
		// Background taps reach onClick with v == this and hide the dialog.
		setOnClickListener(this);
	}
	
	public OnFinishedListener getOnFinishedListener() {
		return onFinishedListener;
	}

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	public interface OnFinishedListener{
		public void onFinished();
	}
	
	public void onClick(View v) {
		if (v == finishedView){
			// With no listener registered, the finished button does nothing.
			if (onFinishedListener!=null){
				onFinishedListener.onFinished();
			}
		}else if (v == resettingView){
			setVisibility(View.GONE);
		}else if (v == this){
			setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing when the finished button was not found.
	 */
	public void setFinishEnabled(boolean enabled) {
		if (finishedView!=null)
			finishedView.setEnabled(enabled);
	}


}
