/*
 * Lock-screen layout that shows the wallpaper behind a content container and lets the user drag
 * that container upward to unlock. Touch events go to the children first. Only events they leave
 * unclaimed reach the gesture logic in dispatchTouchEvent, which fixes one orientation and
 * direction per gesture, moves the container through onTouching, and on release lets onTouched
 * choose an open or close ValueAnimator. A static handler and a static instance let other classes
 * refresh the wallpaper or show and hide the recommendation panel, and the toggle button routes
 * its changes through that same handler.
 */
package com.ixrivex.locker.ui.vreader;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.service.ILockable;
import com.ixrivex.locker.ui.VreaderSettingActivity;
import com.ixrivex.locker.ui.v4.V4MainLayout.Velocity;
import com.ixrivex.locker.util.IntentUtil;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.SettingsUtil;
import com.ixrivex.locker.util.VectorUtil;

public class VReaderMainLayout extends RelativeLayout implements ILockable, View.OnClickListener {

	private BitmapDrawable backgroundDrawable;

	private WallpaperManager wallpaperManager;

	private FrameLayout container;

	private VReaderRecommendLayout vReaderRecommendLayout;

	private ToggleButton toggleButton;

	private ImageView backgroundImageView;

	private int maxVelocity = 0;// 滑动速度

	private float lockerOpenDistance = 0;// 滑动移动距离
	/**
	 * Lower bound on the release speed used to time the open and close animations, so a slow
	 * release still finishes in bounded time.
	 */
	private float lockerOpenSpeed = 0;// 最小滑动速度
	/**
	 * Minimum upward drag, in pixels, needed on release to open rather than snap back.
	 */
	private float touchedDistance = 0;// 滑动移动距离

	private VelocityTracker velocityTracker;
	private ValueAnimator lockerAnimator;

	/**
	 * Most recently constructed layout; the static handler acts on this one and ignores messages
	 * while it is null.
	 */
	private static VReaderMainLayout instance;

	/**
	 * Keeps the recommendation panel in step with the toggle: checked hides it and unchecked shows
	 * it, by sending messages to the static handler. Calling setChecked with the value the button
	 * already has does not fire the listener again, so this does not loop.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			toggleButton.setChecked(isChecked);
			if (isChecked) {
				handler.sendEmptyMessage(HANDLER_VREADERRECOMMENDLAYOUT_GONE);
				LogUtil.e("GONE isChecked:" + isChecked);
			} else {
				handler.sendEmptyMessage(HANDLER_VREADERRECOMMENDLAYOUT_VISIBLE);
				LogUtil.e("VISIBLE isChecked:" + isChecked);
			}
		}
	};

	public enum TouchOrientation {
		ORIENTATION_NONE, ORIENTATION_VERTICAL, ORIENTATION_HORIZENTAL
	}

	public enum TouchDirection {
		DIRECTION_NONE, DIRECTION_UP, DIRECTION_DOWN, DIRECTION_LEFT, DIRECTION_RIGHT
	}

	/**
	 * Id of the finger that started the gesture; later moves and the release velocity are read for
	 * this pointer only.
	 */
	private int pointerId = MotionEvent.INVALID_POINTER_ID;// 手指索引

	private PointF downPoint = new PointF();// 按下时的点

	private TouchDirection touchDirection = TouchDirection.DIRECTION_NONE;// 滑动方向，上下左右

	private TouchOrientation touchOrientation = TouchOrientation.ORIENTATION_NONE;// 滑动方向，水平或垂直

	public VReaderMainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance = this;
		// getDimension returns these values in pixels for the device's density.
		touchedDistance = context.getResources().getDimension(R.dimen.vreader_touched_distance);
		ViewConfiguration.get(context);
		// Cap passed to computeCurrentVelocity on release, so a very fast fling cannot produce an
		// extreme speed.
		maxVelocity = ViewConfiguration.getMaximumFlingVelocity();

		lockerOpenDistance = context.getResources().getDimension(R.dimen.v4_locker_open_distance);
		lockerOpenSpeed = context.getResources().getDimension(R.dimen.v4_locker_open_min_speed_per_second);

		// 获取壁纸管理器
		wallpaperManager = WallpaperManager.getInstance(context);
		// hardware layer
		this.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Inflating with this as root adds the layout's views as children, so the findViewById
		// lookups must come after it.
		LayoutInflater.from(context).inflate(R.layout.vreader_main, this);
		container = (FrameLayout) findViewById(R.id.vreader_container);

		// layout
		backgroundImageView = (ImageView) findViewById(R.id.vreader_background_imageview);
		// Must run after backgroundImageView is found, because the overridden setBackground writes
		// into that image view and ignores calls while it is still null.
		loadLauncherBackground();
		vReaderRecommendLayout = (VReaderRecommendLayout) findViewById(R.id.veader_main_vreaderrecommend);
		vReaderRecommendLayout.setClickable(false);
		toggleButton = (ToggleButton) findViewById(R.id.veader_main_togglebutton);
		toggleButton.setOnCheckedChangeListener(onCheckedChangeListener);
		findViewById(R.id.vreader_recommend_setting_image).setOnClickListener(this);

	}

	/**
	 * Messages with the HANDLER_ codes are acted on by the current instance. Codes without a case,
	 * such as the screen on and off values, fall through to default and do nothing.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (instance != null) {
				switch (msg.what) {
				case HANDLER_WALLPAPER_CHANGED:
					instance.loadLauncherBackground();
					// After reloading its own wallpaper, this handler asks the item view to drop
					// its cached blurred copy and rebuild it.
					VReaderRecommendItemView.handler.sendEmptyMessage(VReaderRecommendItemView.HANDLER_BACKGROUND_CHANGED);
					break;
				case HANDLER_VREADERRECOMMENDLAYOUT_GONE:
					instance.setVReaderRecommendLayoutGone();
					break;
				case HANDLER_VREADERRECOMMENDLAYOUT_VISIBLE:
					instance.setVReaderRecommendLayoutVisible();
					break;

				default:
					break;
				}
			}
		}
	};
	public static final int HANDLER_WALLPAPER_CHANGED = 1;
	public static final int HANDLER_VREADERRECOMMENDLAYOUT_GONE = 2;
	public static final int HANDLER_VREADERRECOMMENDLAYOUT_VISIBLE = 3;
	public static final int HANDLER_SCREEN_ON = 10010;
	public static final int HANDLER_SCREEN_OFF = 10009;

	Animation animation_gone;
	Animation animation_visible;

	/**
	 * The animation is loaded once and then reused. The method acts only while the panel is
	 * VISIBLE, so repeated hide messages do not replay it.
	 */
	public void setVReaderRecommendLayoutGone() {
		if (animation_gone == null) {
			LogUtil.e("==========");
			animation_gone = AnimationUtils.loadAnimation(getContext(), R.anim.vreaderrecommenditem_anim_gone);
		}
		if (vReaderRecommendLayout != null && vReaderRecommendLayout.getVisibility() == View.VISIBLE) {
			vReaderRecommendLayout.startAnimation(animation_gone);
			vReaderRecommendLayout.setVisibility(View.GONE);
		}
	}

	public void setVReaderRecommendLayoutVisible() {
		if (animation_visible == null) {
			animation_visible = AnimationUtils.loadAnimation(getContext(), R.anim.vreaderrecommenditem_anim_visibility);
		}
		// This only acts while the panel is GONE, which mirrors the hide method.
		if (vReaderRecommendLayout != null && vReaderRecommendLayout.getVisibility() == View.GONE) {
			vReaderRecommendLayout.startAnimation(animation_visible);
			vReaderRecommendLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * When no wallpaper drawable is obtained, the previously shown image stays in place.
	 */
	private void loadLauncherBackground() {
		backgroundDrawable = (BitmapDrawable) getWallpaperDrawable();
		if (backgroundDrawable != null) {
			setBackground(backgroundDrawable);
		}
	}

	/**
	 * The result of peekDrawable is discarded and the drawable comes from getDrawable. Any
	 * exception thrown while loading it yields null instead of propagating.
	 */
	private Drawable getWallpaperDrawable() {
		Drawable drawable = null;
		if (wallpaperManager != null) {
			try {
				wallpaperManager.peekDrawable();
				drawable = wallpaperManager.getDrawable();
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	/**
	 * Overridden so the background goes into backgroundImageView instead of the view's own
	 * background. Calls with null are ignored, as are calls made before the image view is looked
	 * up, such as during the superclass constructor. The replaced drawable's callback is cleared
	 * so it no longer refers back to the image view.
	 */
	@Override
	public void setBackground(Drawable background) {
		if (background != null && backgroundImageView != null) {
			Drawable oldBackground = backgroundImageView.getDrawable();
			backgroundImageView.setImageDrawable(background);
			invalidate();
			if (oldBackground != null && oldBackground instanceof BitmapDrawable) {
				oldBackground.setCallback(null);
			}
		}
	}

	/**
	 * setTranslationY is redirected to the container, so this returns the container to its resting
	 * position. It also shows the layout again after an open animation hid it; args is not used.
	 */
	@Override
	public void resetLayout(int args) {
		setTranslationY(0);
		setVisibility(View.VISIBLE);
	}

	public void lockScreen() {
		resetLayout(0);
	}

	/**
	 * Gesture tracking runs only when no child consumed the event. In that case the event is
	 * reported as handled, so the following events of the gesture keep arriving here.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		if (!handled) {
			acquireVelocityTracker(ev);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Gestures that begin with more than one finger are not tracked.
				if (ev.getPointerCount() > 1) {
					return false;
				}
				this.pointerId = ev.getPointerId(0);
				this.downPoint.set(ev.getRawX(), ev.getRawY());
				// each gesture determines its own orientation and direction
				this.touchOrientation = TouchOrientation.ORIENTATION_NONE;
				this.touchDirection = TouchDirection.DIRECTION_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves are ignored when the tracked finger is absent from the event;
				// findPointerIndex returns -1 in that case.
				if (ev.findPointerIndex(pointerId) != MotionEvent.INVALID_POINTER_ID) {
					PointF point = new PointF(ev.getRawX(), ev.getRawY());
					if (this.touchOrientation == TouchOrientation.ORIENTATION_NONE) {
						// Orientation is decided once, on the first move. The angle from
						// VectorUtil.arcDegrees is made positive and folded into 0 to 180, and any
						// value strictly between 30 and 150 counts as vertical. For example, 200
						// folds to 20 and is treated as horizontal.
						float arcDegree = Math.abs(VectorUtil.arcDegrees(this.downPoint, point));
						arcDegree = arcDegree % 180.0f;
						if (arcDegree > 30.0f && arcDegree < 150.0f) {
							touchOrientation = TouchOrientation.ORIENTATION_VERTICAL;
							touchDirection = point.y < downPoint.y ? TouchDirection.DIRECTION_UP : TouchDirection.DIRECTION_DOWN;
						} else {
							touchOrientation = TouchOrientation.ORIENTATION_HORIZENTAL;
							touchDirection = point.x < downPoint.x ? TouchDirection.DIRECTION_LEFT : TouchDirection.DIRECTION_RIGHT;
							// On the move that fixes a horizontal orientation, the event is
							// dispatched to the children again and false is returned. Later moves
							// of the same gesture reach onTouching, which ignores left and right.
							super.dispatchTouchEvent(ev);
							return false;
						}
					}
					// Signed distance along the chosen axis. An upward drag gives a negative
					// value, which onTouching applies directly as the container's translation.
					float distance;
					if (this.touchOrientation == TouchOrientation.ORIENTATION_VERTICAL) {
						distance = ev.getRawY() - downPoint.y;
					} else {
						distance = ev.getRawX() - downPoint.x;
					}
					this.onTouching(this.downPoint, this.touchDirection, distance);
				}
				break;
			case MotionEvent.ACTION_UP:
				// If no move decided an orientation, the horizontal branch is taken and the
				// direction stays NONE, so onTouched does nothing.
				float distance;
				if (this.touchOrientation == TouchOrientation.ORIENTATION_VERTICAL) {
					distance = ev.getRawY() - downPoint.y;
				} else {
					distance = ev.getRawX() - downPoint.x;
				}
				// Velocity in pixels per second for the tracked finger, capped at maxVelocity.
				this.velocityTracker.computeCurrentVelocity(1000, this.maxVelocity);
				Velocity velocity = new Velocity();
				velocity.setVelocityX(this.velocityTracker.getXVelocity(this.pointerId));
				velocity.setVelocityY(this.velocityTracker.getYVelocity(this.pointerId));
				this.onTouched(this.downPoint, this.touchDirection, velocity, distance);
				// The tracker is recycled at the end of every gesture, and the next event obtains
				// a fresh one.
				releaseVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				releaseVelocityTracker();
				break;
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Only upward drags move the container, and it follows the finger one to one.
	 */
	private void onTouching(PointF downPoint, TouchDirection direction, float distance) {
		switch (direction) {
		case DIRECTION_UP:
			this.setTranslationY(distance);
			break;
		case DIRECTION_DOWN:
			break;
		default:
			break;
		}
	}

	/**
	 * Releasing after an upward drag compares the drag length with touchedDistance. At or beyond
	 * it, the container animates off the top; below it, the container springs back to 0.
	 */
	private void onTouched(PointF downPoint, TouchDirection direction, Velocity velocity, float distance) {
		switch (direction) {
		case DIRECTION_UP: {
			if (Math.abs(distance) >= touchedDistance) {
				animOpenLocker(velocity);
			} else {
				animCloseLocker(velocity);
			}
		}
			break;
		case DIRECTION_DOWN:
			break;
		default:
			break;
		}
	}

	/**
	 * Animates the container from its current offset to minus the measured height, with the
	 * duration equal to distance divided by speed. For example, height 1920, offset -400 and speed
	 * 3000 px/s give a distance of -1520 and a duration of 506 ms. A speed whose magnitude is
	 * below lockerOpenSpeed is replaced by it, and the absolute time is used because upward
	 * velocities are negative.
	 */
	private synchronized void animOpenLocker(Velocity velocity) {
		float frontval = this.container.getTranslationY();
		float toval = -getMeasuredHeight();
		float distance = toval - frontval;
		if (Math.abs(velocity.getVelocityY()) < lockerOpenSpeed) {
			velocity.setVelocityY(lockerOpenSpeed);
		}
		if (Math.abs(velocity.getVelocityY()) < lockerOpenSpeed) {
			velocity.setVelocityY(lockerOpenSpeed);
		}
		long time = (long) (distance / velocity.getVelocityY() * 1000f);
		// A running animation is cancelled first, so two animators never drive the container at
		// once.
		if (lockerAnimator != null && lockerAnimator.isRunning()) {
			lockerAnimator.cancel();
			lockerAnimator = null;
		}
		lockerAnimator = ValueAnimator.ofFloat(frontval, toval);
		lockerAnimator.addUpdateListener(lockerAnimatorUpdateListener);
		lockerAnimator.addListener(lockerOpenAnimatorListener);
		lockerAnimator.setInterpolator(new AccelerateInterpolator());
		lockerAnimator.setDuration(Math.abs(time));
		lockerAnimator.start();
	}

	/**
	 * Uses the same timing rule as animOpenLocker but targets offset 0.
	 */
	private synchronized void animCloseLocker(Velocity velocity) {
		float frontval = this.container.getTranslationY();
		float toval = 0;
		float distance = toval - frontval;
		if (Math.abs(velocity.getVelocityY()) < lockerOpenSpeed) {
			velocity.setVelocityY(lockerOpenSpeed);
		}
		long time = (long) (distance / velocity.getVelocityY() * 1000f);
		if (lockerAnimator != null && lockerAnimator.isRunning()) {
			lockerAnimator.cancel();
			lockerAnimator = null;
		}
		lockerAnimator = ValueAnimator.ofFloat(frontval, toval);
		lockerAnimator.addUpdateListener(lockerAnimatorUpdateListener);
		lockerAnimator.addListener(lockerCloseAnimatorListener);
		lockerAnimator.setInterpolator(new AccelerateInterpolator());
		lockerAnimator.setDuration(Math.abs(time));
		lockerAnimator.start();
	}

	/**
	 * Translation is applied to the container only, so the wallpaper image behind it stays still.
	 */
	@Override
	public void setTranslationY(float translationY) {
		this.container.setTranslationY(translationY);
	}

	@Override
	public void setTranslationX(float translationX) {
		this.container.setTranslationX(translationX);
	}

	/**
	 * Creates the tracker lazily and records every unhandled event, including the down that starts
	 * the gesture.
	 */
	private void acquireVelocityTracker(MotionEvent event) {
		if (null == this.velocityTracker) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (null != this.velocityTracker) {
			this.velocityTracker.clear();
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
	}

	/**
	 * Shared by both animators, this listener writes each frame's value straight to the container.
	 */
	private ValueAnimator.AnimatorUpdateListener lockerAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float t = (Float) animation.getAnimatedValue();
			container.setTranslationY(t);
		}
	};

	/**
	 * Completing the open animation hides the whole layout. Android also calls onAnimationEnd
	 * after a cancel, so a cancelled open animation hides it too.
	 */
	private Animator.AnimatorListener lockerOpenAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			setVisibility(View.GONE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

	};

	/**
	 * Shows the layout as the snap-back starts, undoing a hide from an earlier open animation.
	 */
	private Animator.AnimatorListener lockerCloseAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vreader_recommend_setting_image:
			toSetting();
			break;

		default:
			break;
		}
	}

	/**
	 * Sets the account flag through SettingsUtil, then launches the settings activity through
	 * IntentUtil.startLockActivity.
	 */
	public void toSetting() {
		Intent it = new Intent(App.getInstance().getApplicationContext(), VreaderSettingActivity.class);
		SettingsUtil.setToAccount(true);
		IntentUtil.startLockActivity(getContext(), it);
	}
}
