// Stand-in for the WaveView widget library (not served here): a view filled with water up to
// the given percentage, its surface drawn as two moving sine waves (the front one in the "above"
// colour, the back one in the "blow" colour).
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

	private static final long FRAME_DELAY = 30L;
	private static final float PHASE_STEP = 0.12f;

	private final Paint abovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint blowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private int progress = 0;
	private float phase = 0f;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			phase += PHASE_STEP;
			invalidate();
			if (isShown()) {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		abovePaint.setColor(0xC0FFFFFF);
		blowPaint.setColor(0x80FFFFFF);
	}

	/** Water level in percent of the view's height (0-100). */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setWaveColor(int aboveColor, int blowColor) {
		abovePaint.setColor(aboveColor);
		blowPaint.setColor(blowColor);
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(frame);
		post(frame);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		removeCallbacks(frame);
		if (visibility == VISIBLE && isAttachedToWindow()) {
			post(frame);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(frame);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		float level = h * (100 - progress) / 100f;
		float amplitude = Math.min(h / 20f, 12 * getResources().getDisplayMetrics().density);
		drawWave(canvas, blowPaint, w, h, level, amplitude, phase + (float) Math.PI / 2);
		drawWave(canvas, abovePaint, w, h, level, amplitude, phase);
	}

	private void drawWave(Canvas canvas, Paint paint, int w, int h, float level, float amplitude, float shift) {
		path.reset();
		path.moveTo(0, h);
		double k = 2 * Math.PI / w;
		for (int x = 0; x <= w; x += 4) {
			path.lineTo(x, level + (float) (amplitude * Math.sin(k * x + shift)));
		}
		path.lineTo(w, h);
		path.close();
		canvas.drawPath(path, paint);
	}
}
