/*
 * A tappable unlock target that shows a drawable and fades its opacity fully in or out as the view
 * is enabled, disabled, selected or deselected. The constructor wraps the drawable in a full-size
 * ImageView and builds one fade-in and one fade-out animator, which the enabled and selected
 * states share. setX, setY and getCenterPoint place and read the view by its center, and select
 * posts the supplied action to the handler.
 */
package com.ixrivex.locker.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;

@SuppressLint("DrawAllocation") public class UnlockView extends RelativeLayout {
	private Runnable runnable;
	private Handler handler = new Handler();
	/**
	 * Reused by getCenterPoint, so each call overwrites the point returned by the previous call.
	 */
	private PointF centerPoint = new PointF();

	private ImageView imageView;
	private ObjectAnimator downAnimator;
	private ObjectAnimator upAnimator;
	/**
	 * Length of each fade in milliseconds, read once when the animators are built.
	 */
	private long animatorDuration=500;

	public UnlockView(Context context, Drawable drawable, Runnable action) {
		super (context);
		this.setPadding (0, 0, 0, 0);
		this.setClickable (true);
		this.runnable = action;
		int pad = ( int ) context.getResources().getDimension (R.dimen.unlock_button_padding);
		this.setPadding (pad, pad, pad, pad);
		// background view
		this.imageView = new ImageView (context);
		this.imageView.setLayoutParams (new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.imageView.setX (0);
		this.imageView.setY (0);
		this.imageView.setPadding (0, 0, 0, 0);
		this.imageView.setImageDrawable (drawable);
		// Fades alpha from 255 to 0 for the disabled or deselected state; upAnimator takes it back
		// from 0 to 255.
		this.downAnimator = ObjectAnimator.ofInt (imageView, "alpha", 255, 0);
		this.downAnimator.setDuration (animatorDuration);
		this.upAnimator = ObjectAnimator.ofInt (imageView, "alpha", 0, 255);
		this.upAnimator.setDuration (animatorDuration);
		this.addView (this.imageView);
		this.requestLayout();
	}

	@Override protected void onLayout(boolean ch, int l, int t, int r, int b) {
		super.onLayout (ch, l, t, r, b);
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.requestLayout();
	}

	public void select() {
		if (this.runnable != null) {
			// Posts rather than runs, so the action runs later on the looper of the thread that
			// built this view.
			this.handler.post (this.runnable);
		}
	}

	@Override public void setX(float x) {
		super.setX (x - (this.getMeasuredWidth() / 2));
	}

	@Override public void setY(float y) {
		super.setY (y - (this.getMeasuredHeight() / 2));
	}

	public PointF getCenterPoint() {
		// Inverse of setX and setY: a view at x 400 with width 200 has a center x of 500.
		this.centerPoint.set (this.getX() + (this.getMeasuredWidth() / 2),
				this.getY() + (this.getMeasuredHeight() / 2));
		return this.centerPoint;
	}

	@Override public void setEnabled(boolean f) {
		super.setEnabled (f);
		// Guards calls that arrive before imageView is assigned in the constructor.
		if (imageView == null) {
			return;
		}
		// The image view mirrors the last state applied, so repeating the same state does not
		// replay a fade.
		if (imageView.isEnabled() == f) {
			return;
		}
		imageView.setEnabled (f);
		AnimatorSet animatorEnabledSet = new AnimatorSet();
		if (f) {
			animatorEnabledSet.play (this.upAnimator);
		} else {
			animatorEnabledSet.play (this.downAnimator);
		}
		animatorEnabledSet.start();
	}

	@Override public void setSelected(boolean selected) {
		super.setSelected (selected);
		if (imageView == null) {
			return;
		}
		// As in setEnabled, an unchanged selection starts no fade; both methods drive the same two
		// animators, so a later call can override a fade still running.
		if (imageView.isSelected() == selected) {
			return;
		}
		imageView.setSelected (selected);
		AnimatorSet animatorSelectedSet = new AnimatorSet();
		if (selected) {
			animatorSelectedSet.play (this.upAnimator);
		} else {
			animatorSelectedSet.play (this.downAnimator);
		}
		animatorSelectedSet.start();
	}
}
