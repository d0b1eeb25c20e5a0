/*
 * Turns single-finger horizontal drags into a linked slide and cross-fade between a clock layer
 * and a content layer, both inside an inflated full-screen layout. onTouchEvent records the down
 * point and the clock's current offset, fixes a direction once the finger has travelled far
 * enough, and passes each move to touchMoving. On release, touchUp either animates to a settled
 * offset or hands off to touchCancel. The animators it starts report back through this class's own
 * listener methods, which redraw through the same per-offset methods chosen by the field
 * moveAction, and onAnimationEnd clears that field.
 */
package com.ixrivex.locker.ui.v4;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.util.VectorUtil;

public class LockerMainLayout extends FrameLayout implements
		ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener, View.OnClickListener {

	private LockerContentLayout contentLayout;// 列表部分
	
	private BlurImageView blurImageView;

	private V4LockerClockLayout clockLayout;// 时间、天气部分

	private int pointerId = 0;
	/**
	 * Raw screen coordinates of the gesture's first finger, compared against each later raw
	 * position.
	 */
	private PointF downPoint = new PointF();// 按下坐标
	public static enum MoveAction {
		ACTION_NONE, ACTION_LEFT, ACTION_RIGHT, ACTION_UP, ACTION_DOWN
	}
	private MoveAction moveAction = MoveAction.ACTION_NONE;// 滑动方向

	/**
	 * Both distances come from dimension resources in the constructor; this one is how far the
	 * finger must travel before a direction is fixed.
	 */
	private float actionMinDistance = 0;// 滑动作用力最小距离
	/**
	 * Minimum horizontal travel at release that lets a drag settle instead of springing back.
	 */
	private float actionUpDistance = 0;// 手指抬起时滑动至左时作用力距离

	/**
	 * Set on each measure and used both as the fade divisor and as the content layer's off-screen
	 * offset; it stays 0 until the first measure.
	 */
	private int layoutWidth = 0;
	/**
	 * Clock translation captured at touch-down, so a new drag continues from where the layer
	 * already sits rather than from 0.
	 */
	private float touchOffsetX = 0;// 滑动X坐标偏移量
	private ValueAnimator actionAnimator;

	public LockerMainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 加载手指滑动作用力距离配置
		actionMinDistance = context.getResources().getDimension(R.dimen.v4_touch_action_min_distance);
		actionUpDistance = context.getResources().getDimension(R.dimen.v4_touch_left_action_up_distance);

		LayoutInflater.from(context).inflate(R.layout.v4_main, this);

		blurImageView = (BlurImageView) findViewById(R.id.v4_main_background_imageview);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		layoutWidth = getMeasuredWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = super.onTouchEvent(event);
		// 如果存在多手指触摸，则取消掉当前动作
		if (event.getPointerCount() > 1) {
			touchCancel(moveAction);
		} else {
			int action = event.getActionMasked();
			switch (action) {

			case MotionEvent.ACTION_DOWN:
				// A down while an animator runs is not claimed, so result keeps super's value and
				// the view is not asked for the rest of that gesture.
				if (actionAnimator != null && actionAnimator.isRunning()) {// 正在执行中的动画不允许触屏交互
					break;
				}
				moveAction = MoveAction.ACTION_NONE;
				pointerId = event.getPointerId(0);
				downPoint.set(event.getRawX(), event.getRawY());
				touchOffsetX = clockLayout.getTranslationX();
				result = true;
				break;

			case MotionEvent.ACTION_MOVE:
				// The tracked pointer is no longer in the event, so the gesture is abandoned.
				if (event.findPointerIndex(pointerId) == -1) {
					touchCancel(moveAction);
				} else {
					final PointF movePoint = new PointF(event.getRawX(),
							event.getRawY());
					// 判断滑动方向
					if (moveAction == MoveAction.ACTION_NONE) {
						double distance = VectorUtil.distancePoint(downPoint,
								movePoint);
						// Below the threshold the direction stays ACTION_NONE, and the next move
						// is measured again from the same down point.
						if (Math.abs(distance) < actionMinDistance) {// 无效距离不处理
							break;
						}
						float degree = VectorUtil.arcDegrees(downPoint,
								movePoint);
						// abs and % 180 fold the angle into [0, 180), so only angles strictly
						// between 60 and 120 count as vertical; 60, 120 and every other angle
						// count as horizontal.
						degree = Math.abs(degree) % 180;
						if (degree > 60 && degree < 120) {// 上下移动
							if (movePoint.y < downPoint.y) {
								moveAction = MoveAction.ACTION_UP;
							} else {
								moveAction = MoveAction.ACTION_DOWN;
							}
						} else {
							if (movePoint.x < downPoint.x) {
								moveAction = MoveAction.ACTION_LEFT;
							} else {
								moveAction = MoveAction.ACTION_RIGHT;
							}
						}
					}
					// Once set, the direction holds for the rest of the gesture; only touch-down
					// resets it.
					touchMoving(event, moveAction, downPoint, movePoint);
				}
				break;

			case MotionEvent.ACTION_UP:
				if (event.findPointerIndex(pointerId) == -1) {
					touchCancel(moveAction);
					break;
				}
				final PointF movePoint = new PointF(event.getRawX(),
						event.getRawY());
				touchUp(event, moveAction, downPoint, movePoint);
				break;

			case MotionEvent.ACTION_CANCEL:
				touchCancel(moveAction);
				break;
			}

		}
		return result;
	}

	/**
	 * 触摸移动中UI处理(开锁时用)
	 * 
	 * @param event
	 * @param moveAction
	 * @param downPoint
	 * @param movePoint
	 */
	private void touchMoving(MotionEvent event, MoveAction moveAction,
			PointF downPoint, PointF movePoint) {
		switch (moveAction) {
		// 从右至左滑动至开锁状态
		case ACTION_LEFT:
			// Example: touchOffsetX 0, down at x 500 and finger at x 300 give translationX -200.
			float translationX = touchOffsetX + movePoint.x - downPoint.x;
			touchMovingLeft(translationX);
			break;
			
		case ACTION_RIGHT:
			float translationX2 = touchOffsetX + movePoint.x - downPoint.x;
			touchMovingLeft(translationX2);
			break;
			
		}
	}

	/**
	 * 触摸向左滑动中，根据位移量改变各控件UI效果
	 * 
	 * @param translationX
	 */
	private void touchMovingLeft(float translationX) {
		// With layoutWidth 1000 and translationX -200, the clock gets alpha 0.8 and sits at -200,
		// while the content gets 0.2 and sits at 800, one width to the clock's right.
		float alpha = 1 - Math.abs(translationX) / layoutWidth;
		clockLayout.setAlpha(alpha);
		clockLayout.setTranslationX(translationX);
		contentLayout.setAlpha(1 - alpha);
		contentLayout.setVisibility(contentLayout.VISIBLE);
		
		contentLayout.setTranslationX(layoutWidth + translationX);
	}

	/**
	 * 触摸向右滑动中，根据位移量改变各控件UI效果
	 * 
	 * @param translationX
	 */
	private void touchMovingRight(float translationX) {
		// Same geometry as touchMovingLeft, but here alpha is the content's share and the clock
		// takes the rest.
		float alpha = Math.abs(translationX) / layoutWidth;
		clockLayout.setAlpha(1 - alpha);
		clockLayout.setTranslationX(translationX);
		contentLayout.setAlpha(alpha);
		contentLayout.setVisibility(contentLayout.VISIBLE);
		
		contentLayout.setTranslationX(layoutWidth + translationX);
	}

	/**
	 * 触摸结束处理
	 * 
	 * @param event
	 * @param moveAction
	 * @param downPoint
	 * @param movePoint
	 */
	private void touchUp(MotionEvent event, MoveAction moveAction,
			PointF downPoint, PointF movePoint) {
		switch (moveAction) {
		case ACTION_NONE:
			touchCancel(moveAction);
			break;
			
		case ACTION_LEFT:
			float distanceLeft = movePoint.x - downPoint.x;
			// 无效作用距离，还原至初始状态
			if (distanceLeft <= 0 && Math.abs(distanceLeft) < actionUpDistance) {
				touchCancel(moveAction);
				break;
			}
			// 向右滑动距离，还原至初始状态
			if (distanceLeft > 0) {
				touchCancel(moveAction);
				break;
			}
			// Only one animator is kept, so a running one is cancelled before it is replaced.
			if (actionAnimator != null && actionAnimator.isRunning()) {
				try {
					actionAnimator.cancel();
				} catch (Exception ex) {
				} finally {
					actionAnimator = null;
				}
			}
			// Runs from the current offset to -layoutWidth, where the clock is a full width off to
			// the left and the content sits at 0.
			actionAnimator = ValueAnimator.ofFloat(touchOffsetX + distanceLeft,
					-layoutWidth);
			actionAnimator.addUpdateListener(this);
			actionAnimator.addListener(this);
			actionAnimator.start();
			break;

		case ACTION_RIGHT:
			float distanceRight = movePoint.x - downPoint.x;
			// 无效作用距离，还原至初始状态
			if (distanceRight >= 0
					&& Math.abs(distanceRight) < actionUpDistance) {
				touchCancel(moveAction);
				break;
			}
			if (actionAnimator != null && actionAnimator.isRunning()) {
				try {
					actionAnimator.cancel();
				} catch (Exception ex) {
				} finally {
					actionAnimator = null;
				}
			}
			actionAnimator = ValueAnimator.ofFloat(touchOffsetX + distanceRight,
					0);
			actionAnimator.addUpdateListener(this);
			actionAnimator.addListener(this);
			actionAnimator.start();
			break;
			
		// Vertical directions get no release handling.
		default:
			moveAction = MoveAction.ACTION_NONE;
		}
	}

	/**
	 * 触摸取消处理
	 * 
	 * @param moveAction
	 */
	private void touchCancel(MoveAction moveAction) {
		switch (moveAction) {
		case ACTION_LEFT:
			// 需要复位
			if (clockLayout.getTranslationX() != 0) {
				if (actionAnimator != null && actionAnimator.isRunning()) {
					try {
						actionAnimator.cancel();
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						actionAnimator = null;
					}
				}
				actionAnimator = ValueAnimator.ofFloat(
						clockLayout.getTranslationX(), 0);
				actionAnimator.addUpdateListener(this);
				actionAnimator.addListener(this);
				actionAnimator.start();
			}
			moveAction = MoveAction.ACTION_NONE;
			break;

		// Any direction other than ACTION_LEFT is dropped without moving the layers.
		default:
			moveAction = MoveAction.ACTION_NONE;
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Every animator here is built with ofFloat, so the Float cast holds once the Number check
		// passes.
		if (animation != null && animation.getAnimatedValue() instanceof Number) {
			switch (moveAction) {
			case ACTION_LEFT:
				float trancationX = (Float) animation.getAnimatedValue();
				touchMovingLeft(trancationX);
				break;
				
			case ACTION_RIGHT:
				float trancationX2 = (Float) animation.getAnimatedValue();
				touchMovingRight(trancationX2);
				break;
			}
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Clearing the direction here lets the next gesture start from ACTION_NONE.
		moveAction = MoveAction.ACTION_NONE;
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	public void onClick(View v) {
		// A click only triggers the background's blur effect.
		blurImageView.playBlurEffect();
	}

}
