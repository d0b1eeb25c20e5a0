package com.ixrivex.locker.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Vertically rolling text: holds the text view(s) of its layout and, on each next(), rolls them
 * in from its bottom edge (children are clipped to it), so the text set right after next()
 * scrolls up into place. next() may be called from any thread (TodaynumAction uses a Timer).
 */
public class AutoTextView extends FrameLayout {

	private static final long ROLL_DURATION = 400L;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Runnable rollRunnable = new Runnable() {
		@Override
		public void run() {
			for (int i = 0; i < getChildCount(); i++) {
				AnimationSet roll = new AnimationSet(true);
				roll.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f,
						Animation.RELATIVE_TO_PARENT, 0f));
				roll.addAnimation(new AlphaAnimation(0f, 1f));
				roll.setDuration(ROLL_DURATION);
				getChildAt(i).startAnimation(roll);
			}
		}
	};

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Rolls to the next text. */
	public void next() {
		mainHandler.post(rollRunnable);
	}
}
