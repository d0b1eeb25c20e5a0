/*
 * Shows the saved shorthand note. Tapping its image logs an event, tells the clock, main and edit
 * layouts to switch to shorthand editing, and toggles the soft keyboard.
 */
package com.ixrivex.locker.ui.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;

public class V4ShortHandLayout extends FrameLayout implements View.OnClickListener{
	/**
	 * Field initialisers run after super(), so this already holds the constructor's context.
	 */
	Context context = getContext();
	
	
	private TextView shortHandText;
	private ImageView shortHandImage;
	public V4ShortHandLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.v4_shorthand_layout, this);
		shortHandText = (TextView) this.findViewById(R.id.v4_shorthand_text);
		// A null or empty saved text leaves the layout's own default text in place.
		if(V4SharedPreferencesUtil.getShortHandText() != null && !V4SharedPreferencesUtil.getShortHandText().isEmpty()){
			shortHandText.setText(V4SharedPreferencesUtil.getShortHandText());
		}
		shortHandImage = (ImageView) this.findViewById(R.id.v4_shorthand_image);
		shortHandImage.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v4_shorthand_image:
			EventStatService.pushEvent("v4_clock_shorthand", null);
			// The three sends hold V4MainLayout.handler's monitor, so they do not interleave with
			// other blocks that lock on it. toggleSoftInput shows the keyboard when it is hidden
			// and hides it otherwise.
			synchronized (V4MainLayout.handler) {
				V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_EDITSHORTHAND);
				V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_EDITSHORTHAND);
				V4EditShortHandLayout.handler.sendEmptyMessage(V4EditShortHandLayout.HANDLER_EDITSHORTHAND);
				InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);    
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;

		default:
			break;
		}
		
	}
	public void init(){}

}
