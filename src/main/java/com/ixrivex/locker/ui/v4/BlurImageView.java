package com.ixrivex.locker.ui.v4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixrivex.locker.util.BlurUtil;

/**
 * Wallpaper view of the early V4 layout (LockerMainLayout) that can blur what it shows.
 */
public class BlurImageView extends ImageView {

	private static final int BLUR_RADIUS = 25;

	private static final int BLUR_DURATION = 400;

	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Cross-fades the shown bitmap into a blurred copy (made at a quarter of its size, as
	 * V4MainLayout does, and stretched back over the view).
	 */
	public void playBlurEffect() {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			return;
		}
		Bitmap src = ((BitmapDrawable) drawable).getBitmap();
		if (src == null || src.isRecycled()) {
			return;
		}
		Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / 4),
				Math.max(1, src.getHeight() / 4), true);
		Bitmap blurred = BlurUtil.fastblur(getContext(), small, BLUR_RADIUS);
		if (small != src) {
			small.recycle();
		}
		TransitionDrawable transition = new TransitionDrawable(new Drawable[] { drawable,
				new BitmapDrawable(getResources(), blurred) });
		transition.setCrossFadeEnabled(true);
		setImageDrawable(transition);
		transition.startTransition(BLUR_DURATION);
	}
}
