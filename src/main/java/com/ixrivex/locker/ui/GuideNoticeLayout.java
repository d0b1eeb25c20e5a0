/*
 * Full-screen guide notice inflated from initial_setting_select_pipe and shown through its own
 * MaskLayer. Unlike the other guide steps it sends no message to GuideSettingLayout. Button taps,
 * background taps and back all just remove it from the layer.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrivex.locker.R;

public class GuideNoticeLayout extends LinearLayout {

	private MaskLayer layer;

	@SuppressWarnings("deprecation")
	public GuideNoticeLayout(Context context) {
		super(context);

		setBackgroundColor(context.getResources().getColor(
				R.color.guide_mask_color));

		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		layer = new MaskLayer(context);

		LayoutInflater.from(context).inflate(R.layout.initial_setting_select_pipe,
				this);

		View v = findViewById(R.id.initial_Setting_select_pipe_btn);
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					layer.removeView(GuideNoticeLayout.this);
				}

			});
		}

		setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				layer.removeView(GuideNoticeLayout.this);

			}

		});
	}

	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			layer.removeView(GuideNoticeLayout.this);

		}
		return super.dispatchKeyEvent(event);
	}

	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The null check covers calls made before the constructor assigns layer; those only change
		// the view's own visibility.
		if(layer != null){
			if ( visibility == View.VISIBLE) {
				layer.addView(this);
			} else {
	            
				layer.removeView(this);
			}
		}

	}

}
