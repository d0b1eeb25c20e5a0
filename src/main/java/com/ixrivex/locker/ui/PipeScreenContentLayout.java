package com.ixrivex.locker.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;

/**
 * The short-content area of the V3 clock screen. A vertical pull on it reports the distance to
 * the OnExpandListener: onExpand while pulling, onMaxExpand once the pull reaches
 * pipe_content_pull_distance, and, for a shorter pull, the distance animates back to 0 and
 * onCancel follows. Horizontal moves stay with the children (the short-content pager).
 */
public class PipeScreenContentLayout extends RelativeLayout {

	public interface OnExpandListener {
		void onExpand(float distance);

		void onCancel();

		void onMaxExpand(float distance);
	}

	private OnExpandListener onExpandListener;
	private final float maxDistance;
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean dragging = false;
	private boolean maxExpanded = false;

	public PipeScreenContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxDistance = context.getResources().getDimension(R.dimen.pipe_content_pull_distance);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnExpandListener(OnExpandListener onExpandListener) {
		this.onExpandListener = onExpandListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			dragging = false;
			maxExpanded = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getRawX() - downX);
			float dy = Math.abs(ev.getRawY() - downY);
			if (dy > touchSlop && dy > dx) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float distance = event.getRawY() - downY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			maxExpanded = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				float dx = Math.abs(event.getRawX() - downX);
				if (Math.abs(distance) <= touchSlop || Math.abs(distance) <= dx) {
					return true;
				}
				dragging = true;
			}
			if (maxExpanded) {
				return true;
			}
			if (Math.abs(distance) >= maxDistance) {
				maxExpanded = true;
				if (onExpandListener != null) {
					onExpandListener.onMaxExpand(distance);
				}
			} else if (onExpandListener != null) {
				onExpandListener.onExpand(distance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && !maxExpanded) {
				cancelExpand(distance);
			}
			dragging = false;
			return true;
		}
		return true;
	}

	/** Brings the pull back to 0, then reports onCancel. */
	private void cancelExpand(float distance) {
		ValueAnimator back = ValueAnimator.ofFloat(distance, 0f);
		back.setDuration(200);
		back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (onExpandListener != null) {
					onExpandListener.onExpand((Float) animation.getAnimatedValue());
				}
			}
		});
		back.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (onExpandListener != null) {
					onExpandListener.onCancel();
				}
			}
		});
		back.start();
	}
}
