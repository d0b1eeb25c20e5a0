/*
 * Shows a background bitmap scaled to the view's height and pans it slowly to the right with a
 * Scroller that advances in computeScroll. loadBitmap swaps in the new image with a fade-in
 * animation, schedules the old bitmap to be recycled after a delay, and tells the listener on a
 * new thread. onScreen pauses the pan and saves its position, then resumes from that position
 * later. The public methods lock the view, and onDraw and the recycler also lock the bitmap, so a
 * bitmap is not recycled while it is being drawn.
 */
package com.ixrivex.locker.ui.v4;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Scroller;

import com.ixrivex.locker.R;

import java.util.Timer;
import java.util.TimerTask;

public class V4BackgroundImageView extends ImageView {

	private ValueAnimator translateAnimator;

	private volatile Bitmap currentBitmap;
	private OnBackgroundListener onBackgroundListener;

	/**
	 * The current horizontal pan offset, copied from the scroller on every frame and exposed
	 * through the getter.
	 */
	private float matirxTranslactionX = 0;
	/**
	 * A speed in pixels per second; a pan's length is divided by it to get the pan duration.
	 */
	private float animatorSpeed = 0;
	private int layoutWidth = 0;
	private int layoutHeight = 0;

	private Paint paint = new Paint();

	Timer timer = new Timer();
	/**
	 * The delay in milliseconds before a replaced bitmap is recycled.
	 */
	long recycleDelay = 3000;

	public interface OnBackgroundListener {
		void onBackgroundChanged(Bitmap bitmap);

		void onAnimatorStart();

		void onAnimatorPause();

		void onAnimatorEnd();
	}

	/**
	 * Locks the view and then the bitmap, the same order onDraw uses, so a bitmap cannot be
	 * recycled in the middle of a draw.
	 */
	class BitmapRecycler extends TimerTask {
		private Bitmap bitmap;

		public BitmapRecycler(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			if (bitmap != null) {
				synchronized (V4BackgroundImageView.this) {
					synchronized (bitmap) {

						if (!bitmap.isRecycled()) {
							try {
								bitmap.recycle();
								bitmap = null;
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}
	}

	/***
	 * scroller
	 */
	private volatile Scroller scroller;
	private volatile int scrolledX = -1;// position where a stopped scroll
										// resumes, -1 if none

	public V4BackgroundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);

		animatorSpeed = context.getResources().getDimension(
				R.dimen.v4_background_image_speed);

		paint.setAntiAlias(false);

		setLayerType(LAYER_TYPE_HARDWARE, paint);

	}

	@Override
	synchronized protected void onDraw(Canvas canvas) {

		// Holding the bitmap's lock keeps BitmapRecycler from recycling it during super.onDraw.
		if (currentBitmap == null) {
			super.onDraw(canvas);
		} else {

			synchronized (currentBitmap) {
				super.onDraw(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		layoutWidth = getMeasuredWidth();
		layoutHeight = getMeasuredHeight();
	}

	@Override
	public void requestLayout() {
		// Once both sizes are known, later layout requests are dropped, so swapping images does
		// not cause a relayout.
		if (layoutHeight == 0 || layoutWidth == 0) {
			super.requestLayout();
		}
	}

	@Override
	public void computeScroll() {

		if (scroller != null) {
			// Each frame moves the view to the scroller's x, and postInvalidate schedules the next
			// frame; reaching the final x ends the pan.
			if (scroller.computeScrollOffset()) {
				int currX = scroller.getCurrX();
				matirxTranslactionX = currX;
				scrollTo(currX, scroller.getCurrY());
				postInvalidate();

				if (currX == scroller.getFinalX()) {
					finishTranslateAnimator();

					if (onBackgroundListener != null) {
						onBackgroundListener.onAnimatorEnd();
					}
				}

			}
		}

		super.computeScroll();
	}

	/**
	 * Load bitmap.
	 * 
	 * @param src
	 *            the src
	 */
	synchronized public void loadBitmap(Bitmap src) {
		// Ignored before the first layout, because scaling needs the view's height.
		if (src == null || layoutHeight == 0)
			return;

		Bitmap scaleBitmap = createScaledBitmap(src);

		finishTranslateAnimator();

		scrollTo(0, 0);
		matirxTranslactionX = 0;

		if (getDrawable() != null)
			try {
				getDrawable().setCallback(null);
			} catch (Exception e) {
			}

		setImageBitmap(null);

		// The old bitmap is recycled after recycleDelay instead of at once.
		if (currentBitmap != null) {
			timer.schedule(new BitmapRecycler(currentBitmap), recycleDelay);
		}

		setImageBitmap(scaleBitmap);

		Animation animationHideToshowToolBar = AnimationUtils.loadAnimation(
				getContext(), R.anim.v4_background_in);

		startAnimation(animationHideToshowToolBar);
		currentBitmap = scaleBitmap;
		if (onBackgroundListener != null) {

			// The thread reads currentBitmap when it runs, so a later load can hand it a newer
			// bitmap.
			new Thread() {
				public void run() {
					onBackgroundListener.onBackgroundChanged(currentBitmap);
				};
			}.start();
		}
	}

	/**
	 * Create scaled bitmap.
	 * 
	 * @param src
	 *            the src
	 * @return the bitmap
	 */
	private Bitmap createScaledBitmap(Bitmap src) {

		if (src == null || layoutHeight <= 0)
			return null;

		int w = src.getWidth();
		int h = src.getHeight();

		// Scales to the view's height: a 2000x1000 source in a view 1920 tall has scale 1.92 and
		// becomes 3840x1920; the extra width is what gets panned.
		float scale = (float) layoutHeight / h;

		int wt = (int) (w * scale);
		int ht = (int) (h * scale);
		Bitmap scaleBitmap = null;
		try {
			scaleBitmap = Bitmap.createScaledBitmap(src, wt, ht, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scaleBitmap;

	}

	synchronized public void startTranslateAnimator() {

		// Posted so that the Scroller is created and invalidate is called on the view's thread.
		this.getHandler().post(new Runnable() {

			@Override
			public void run() {
				try {

					startUITranslateAnimator();

				} catch (Exception e) {
				}
			}
		});

	}

	private synchronized void startUITranslateAnimator() {
		if (screenOn && getDrawable() != null) {

			// A new pan starts only when none is running.
			if (scroller == null || scroller.isFinished()) {

				if (scroller != null) {
					scroller.forceFinished(true);
					scroller = null;
				}

				scroller = new Scroller(getContext(),
						new AccelerateDecelerateInterpolator());

				// Resumes from the saved position: a 3840-wide drawable in a 1080-wide view pans
				// 2760 in total; with scrolledX at 1000, 1760 is left, which takes 17600 ms at 100
				// px/s.
				if (scrolledX != -1) {
					int width = getDrawable().getIntrinsicWidth()
							- getMeasuredWidth();
					width = width - scrolledX;
					int duration = (int) ((Math.abs(width) / animatorSpeed) * 1000);

					scroller.startScroll(scrolledX, 0, width, 0, duration);

					scrolledX = -1;
					invalidate();

				} else {
					int width = getDrawable().getIntrinsicWidth()
							- getMeasuredWidth();
					int duration = (int) ((Math.abs(width) / animatorSpeed) * 1000);
					scroller.startScroll(0, 0, width, 0, duration);
					invalidate();
				}
			}

		}

	}

	synchronized public void stopTranslateAnimator() {

		if (scroller != null) {
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
				// Saves the current x so the next start continues from there.
				scrolledX = scroller.getCurrX();
				scroller = null;
			}
		}

	}

	/**
	 * Unlike stop, this also drops the saved position, so the next pan starts again from 0.
	 */
	synchronized public void finishTranslateAnimator() {

		if (scroller != null) {

			scroller.forceFinished(true);
			scrolledX = -1;
			scroller = null;
		}

	}

	public boolean isBlurAnimatorRunning() {
		return translateAnimator != null && translateAnimator.isRunning();
	}

	public OnBackgroundListener getOnBackgroundListener() {
		return onBackgroundListener;
	}

	public void setOnBackgroundListener(
			OnBackgroundListener onBackgroundListener) {
		this.onBackgroundListener = onBackgroundListener;
	}

	public float getMatirxTranslactionX() {
		return matirxTranslactionX;
	}

	private boolean screenOn = true;

	synchronized public void onScreen(boolean screenOn) {
		this.screenOn = screenOn;
		if (!screenOn) {
			stopTranslateAnimator();
		} else {
			startTranslateAnimator();
		}
	}

}
