package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holder of one quick icon at the bottom of the V4 lock (camera, last used app); V4QuickLayout
 * tracks the drags on the icon inside it.
 */
public class PipeQuickAppLayout extends RelativeLayout {

	public PipeQuickAppLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
