package com.ixrivex.locker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a rectangle with rounded corners (used for the game icons).
 */
public class RoundImageView extends ImageView {

	private static final float RADIUS_DP = 10f;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}
}
