package com.ixrivex.locker.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * One of the direction / lock icons MotionLayout places on its motion layer.
 */
public class MotionImageView extends ImageView {

	public MotionImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_INSIDE);
	}
}
