/*
 * Full-screen guide step inflated from initial_setting_close and shown through its own MaskLayer,
 * which setVisibility uses to add or remove it. Message 5 goes to GuideSettingLayout.handler once
 * during construction. It goes again on each button or background tap, and the tap also removes
 * the overlay. Back removes it without sending.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrivex.locker.R;

public class GuideSysLockerLayout extends LinearLayout {

	private MaskLayer layer;

	@SuppressWarnings("deprecation")
	public GuideSysLockerLayout(Context context) {
		super(context);

		setBackgroundColor(context.getResources().getColor(R.color.guide_mask_color));

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		layer = new MaskLayer(context);

		LayoutInflater.from(context).inflate(R.layout.initial_setting_close,this);

		View v = findViewById(R.id.close_system_lock_btn);
		// Sent as soon as the view is built, before any tap.
		GuideSettingLayout.handler.sendEmptyMessage(5);
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					GuideSettingLayout.handler.sendEmptyMessage(5);
					layer.removeView(GuideSysLockerLayout.this);
				}

			});
		}

		setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				GuideSettingLayout.handler.sendEmptyMessage(5);
				layer.removeView(GuideSysLockerLayout.this);
			}

		});
	}

	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			layer.removeView(GuideSysLockerLayout.this);

		}
		return super.dispatchKeyEvent(event);
	}

	public void setVisibility(int visibility) {

		super.setVisibility(visibility);

		if (visibility == View.VISIBLE) {
			layer.addView(this);
		} else {
            
			layer.removeView(this);
		}

	}

}
