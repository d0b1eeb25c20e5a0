package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Wallpaper image of the V3 lock screens (LockLayoutV3, MotionLayout, PipeClockRecommendLayout):
 * the picture covers the view, cropped around its centre.
 */
public class BackgroundV3ImageView extends ImageView {

	public BackgroundV3ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}
}
