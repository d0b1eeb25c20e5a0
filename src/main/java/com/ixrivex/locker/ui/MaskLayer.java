package com.ixrivex.locker.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Full-screen layer in its own system window, so a guide page stays above the system settings
 * screen the guide opened. The window is added with the first child and removed with the last.
 */
public class MaskLayer extends FrameLayout {

	private WindowManager windowManager;
	private boolean shown = false;

	public MaskLayer(Context context) {
		super(context);
		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public void addView(View child) {
		if (child.getParent() == this) {
			return;
		}
		super.addView(child);
		if (!shown) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					PixelFormat.TRANSLUCENT);
			windowManager.addView(this, params);
			shown = true;
		}
	}

	@Override
	public void removeView(View view) {
		super.removeView(view);
		if (shown && getChildCount() == 0) {
			windowManager.removeView(this);
			shown = false;
		}
	}
}
