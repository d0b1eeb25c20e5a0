package com.ixrivex.locker.ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download ring: a grey circle with a coloured arc for the progress (0-100), starting at the top
 * and running clockwise.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private static final int ROUND_COLOR = 0xFFD6D6D6;
	private static final int PROGRESS_COLOR = 0xFF2DA7E0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float ringWidth;
	private int progress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringWidth = 3 * context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
	}

	/** Sets the progress in percent; values outside 0-100 are clamped. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = ringWidth / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		oval.set(left, top, left + size - ringWidth, top + size - ringWidth);
		paint.setColor(ROUND_COLOR);
		canvas.drawOval(oval, paint);
		paint.setColor(PROGRESS_COLOR);
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
	}
}
