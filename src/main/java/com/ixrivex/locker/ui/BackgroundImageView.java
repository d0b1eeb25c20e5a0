package com.ixrivex.locker.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * Full-screen wallpaper image of the legacy ring lock (LockLayout): the picture covers the view,
 * cropped around its centre.
 */
public class BackgroundImageView extends ImageView {

	public BackgroundImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}
}
