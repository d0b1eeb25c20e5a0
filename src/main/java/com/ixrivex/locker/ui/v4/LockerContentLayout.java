package com.ixrivex.locker.ui.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Content (list) layer of the early V4 layout; LockerMainLayout slides it in beside the clock
 * layer.
 */
public class LockerContentLayout extends FrameLayout {

	public LockerContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
