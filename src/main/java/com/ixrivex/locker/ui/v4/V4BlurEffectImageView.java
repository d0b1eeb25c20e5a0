package com.ixrivex.locker.ui.v4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The blurred copy of the wallpaper that V4MainLayout fades in over V4BackgroundImageView. Like
 * the wallpaper it is drawn from the left edge at the height of the view and panned with
 * scrollTo, so the two line up whatever size the blurred bitmap has.
 */
public class V4BlurEffectImageView extends ImageView {

	public V4BlurEffectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitHeight();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitHeight();
	}

	private void fitHeight() {
		Drawable drawable = getDrawable();
		int height = getHeight();
		if (drawable == null || height == 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float scale = (float) height / drawable.getIntrinsicHeight();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		setImageMatrix(matrix);
	}
}
