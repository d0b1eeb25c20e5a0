/*
 * Lock-screen view that turns touch gestures into screen movements. Dragging up slides the whole
 * layout off the top to open it, dragging down fades in a camera overlay and launches the
 * still-image camera on release, and sideways drags go to a pager of recommendation titles. A
 * separate listener on the recommendation wrapper snapshots the view and draws that picture split
 * apart at the wrapper, revealing a detail layout beneath. Two animators do the settling motion,
 * one on y and one on the split distance, and both gesture paths share one velocity tracker. Other
 * code reaches the newest layout through a static instance and Handler, while a Timer polls every
 * 300 ms until a first message can be loaded into the detail layout.
 */
package com.ixrivex.locker.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.service.UserRecommendService;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.IntentUtil;
import com.ixrivex.locker.util.SettingsUtil;
import com.ixrivex.locker.util.VectorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * The layout is its own touch listener, click listener and page-change listener for the
 * recommendation pager.
 */
@SuppressLint("ClickableViewAccessibility")
public class PipeClockRecommendLayout extends RelativeLayout implements
		View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener {

	/**
	 * Message codes for the static handler; HANDLER_BATTERY_LOW carries the battery status in arg1
	 * and the level in arg2.
	 */
	public static final int HANDLER_RESET_LAYOUT = 1;
	public static final int HANDLER_RECOMMEND_CHANGED = 2;
	public static final int HANDLER_RECOMMEND_CURSOR_CHANGED = 3;
	public static final int HANDLER_ANIM_CLOSE = 4;
	public static final int HANDLER_BATTERY_LOW = 5;
	public static final int HANDLER_RECOMMEND_SWITCH = 6;
	public static final int HANDLER_CHANGE_BACKGROUND = 7;

	/**
	 * Axis a gesture is locked to once the finger has moved at least touchMovingMin; 0 means not
	 * yet decided.
	 */
	private static final int ORIENTATION_VERTICAL = 1;
	private static final int ORIENTATION_HORIZONTAL = 2;

	private RelativeLayout recommendWrapper;
	private LinearLayout batteryLowLayout;
	private FrameLayout batteryLayout;
	private RelativeLayout weatherRecommendWrapper;
	private PipeContentDetailLayout contentDetailLayout;
	private BackgroundV3ImageView backgroundImageView;
	/**
	 * Most recently constructed layout; every handler message is applied to it, and the
	 * constructor replaces it.
	 */
	private static PipeClockRecommendLayout instance;
	private RelativeLayout cameraLayout;
	private RelativeLayout pipe_camera_mask_layout;
	private TextView cameraLaunchTextView;
	private Drawable backgroundDrawable;
	private RelativeLayout maskLayout;
	private OnLayoutFlyingListener onLayoutChangeListener;
	private OnSecureListener onSecureListener;
	private View pipe_recommend_wrapper;

	private ViewPagerAdapter viewPagerAdapter;
	private ViewPager recommendViewPager;

	/**
	 * Downward pull on the recommendation wrapper at or beyond which a release opens the detail
	 * page.
	 */
	int recommendMaxOffset;
	private int distHeight = 0;
	private Paint paint = new Paint();
	private int touchPullMax = 0;
	/**
	 * Current pull distance in pixels for the split picture; the recommendation animators copy
	 * each animated value into it.
	 */
	private int expandDistance = 0;
	/**
	 * Top of the recommendation wrapper as of the last layout pass; the split picture is cut at
	 * this row.
	 */
	private int spliteOffset_ = 0;

	/**
	 * While true and a snapshot exists, dispatchDraw paints the split snapshot over the children.
	 */
	private boolean expandDraw = false;
	/**
	 * Id of the first pointer at the down; a later event without it abandons the gesture.
	 */
	private int pointerId = 0;
	/**
	 * Raw screen coordinates of the down, so offsets stay valid while the layout itself moves.
	 */
	private PointF downPoint = new PointF();
	private Bitmap expandBitmap;
	private int orientation = 0;
	/**
	 * True while openScreen animates, which mutes onYChange in setY.
	 */
	private boolean opening = false;
	/**
	 * Set when the detail page has fully opened; onTouch ignores all input until it is cleared.
	 */
	private boolean isRecommendDetailPage = false;

	private int recommendTextMargin = 0;
	private float touchMovingMin = 0;
	private int pipe_recommend_text_margin = 0;
	private int pipe_unlock_touch_velocity_y = 0;
	private int pipe_lock_camera_pull_distance = 0;

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that loads
	 * this class. Each case checks instance because messages can arrive before any layout exists.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_RESET_LAYOUT:

				if (instance != null) {
					instance.resetLayout();
				}
				break;
			case HANDLER_RECOMMEND_CHANGED:
				if (instance != null) {
					instance.notifyDataSetChanged();
				}

				break;
			case HANDLER_ANIM_CLOSE:
				if (instance != null) {
					instance.recommendAnimClose();
				}

				break;
			case HANDLER_BATTERY_LOW:
				if (instance != null) {
					instance.onBatteryLow(msg.arg1, msg.arg2);
				}
				break;
			case HANDLER_RECOMMEND_SWITCH:
				if (instance != null) {
					instance.onRecommendSwitch();
				}
				break;
			case HANDLER_CHANGE_BACKGROUND:
				if (instance != null) {
					instance.changeBackgound();
				}
			default:
				break;
			}

		}
	};

	/**
	 * When onSecure returns true, drags are capped and the open animation stops at secureMaxOffset
	 * instead of the full height.
	 */
	public interface OnSecureListener {

		public boolean onSecure();

		public int secureMaxOffset();
	}

	/**
	 * onScreenOpening receives the absolute y during drags and open animations; onYChange fires on
	 * every setY except during openScreen.
	 */
	public interface OnLayoutFlyingListener {

		public void onOpenScreen(long duration);

		public void onScreenOpened();

		public void onScreenClosed();

		public void onFlyingUp(int offset);

		public void onScreenOpening(int offset);

		public void onYChange(float y);

	}

	/**
	 * Handles pulls on the recommendation wrapper; it keeps its own down point and pointer id but
	 * shares the outer velocityTracker and animators. It returns true for every gesture it
	 * handles, so the wrapper consumes those events.
	 */
	private OnTouchListener detailPullListener = new OnTouchListener() {

		private volatile PointF downPoint = new PointF();
		private int pointerId = -1;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Multi-touch is ignored here without closing the split.
			if (event.getPointerCount() > 1)
				return false;

			int action = event.getActionMasked();

			switch (action) {
			case MotionEvent.ACTION_UP:
				// The tracked pointer is missing from this up, so the gesture is dropped and the
				// split animates back.
				if (event.findPointerIndex(pointerId) == -1) {

					if (velocityTracker != null) {
						velocityTracker.clear();
						velocityTracker.recycle();
						velocityTracker = null;
					}
					recommendAnimClose();

				} else {
					if (velocityTracker != null) {
						// Opens on a downward pull that is either long or fast; with
						// recommendMaxOffset 200, a 150 px pull at or above the velocity threshold
						// opens, and a pull of -50 always closes. The velocity is the one computed
						// on the last move, in pixels per second, and its sign is ignored.
						int offsetY = (int) (event.getRawY() - downPoint.y);
						float velocityY = velocityTracker.getYVelocity();

						// A running animation keeps the tracker so its own end can finish the
						// transition.
						if (recommendPullAnim != null
								&& recommendPullAnim.isRunning()) {
							return false;
						}

						if (offsetY > 0
								&& (offsetY >= recommendMaxOffset || Math
										.abs(velocityY) >= pipe_unlock_touch_velocity_y)) {
							recommendAnimOpen();
						} else {

							recommendAnimClose();
						}
						if (velocityTracker != null) {
							velocityTracker.clear();
							velocityTracker.recycle();
							velocityTracker = null;
						}
					} else {
						return false;
					}

				}

				break;
			case MotionEvent.ACTION_MOVE:

				if (event.findPointerIndex(pointerId) == -1) {
					recommendAnimClose();
					break;
				}

				if (velocityTracker == null
						|| (recommendPullAnim != null && recommendPullAnim
								.isRunning())) {
					return false;
				}

				// The detail layout must be visible under the gap the split picture opens.
				contentDetailLayout.setVisibility(View.VISIBLE);
				batteryLayout.setVisibility(View.GONE);

				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				float distanceY = event.getRawY() - downPoint.y;
				if (distanceY >= 0) {
					// Mask fades as the pull grows; with height 1920 and split 600, toY is 1320,
					// and a 330 px pull gives alpha (1320-330)/1320 = 0.75.
					int toY = getMeasuredHeight() - spliteOffset_;
					float alpha = (float) (toY - distanceY) / toY;
					contentDetailLayout.setMaskAlpha(alpha);
					contentDetailLayout.setVisibility(View.VISIBLE);
					expandDistance = (int) distanceY;
					expandDraw = true;
					invalidate();
				} else {
					// An upward drag collapses the split and hides the detail layout.
					expandDistance = 0;
					expandDraw = false;
					contentDetailLayout.setVisibility(View.GONE);
				}

				break;
			case MotionEvent.ACTION_CANCEL:

				if (velocityTracker != null) {
					velocityTracker.clear();
					velocityTracker.recycle();
					velocityTracker = null;
				}

				if (recommendPullAnim != null && recommendPullAnim.isRunning()) {
					return false;
				}

				recommendAnimClose();

				break;

			case MotionEvent.ACTION_DOWN:

				// A tracker left over from another gesture or from the constructor makes this down
				// only clean up and close; the next down starts the pull.
				if (velocityTracker != null) {
					velocityTracker.clear();
					velocityTracker.recycle();
					velocityTracker = null;
					recommendAnimClose();
					return false;
				}

				if (recommendPullAnim != null && recommendPullAnim.isRunning()) {
					return false;
				}

				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);

				pointerId = event.getPointerId(0);
				downPoint.set(event.getRawX(), event.getRawY());
				// The snapshot is taken before any split is drawn, so it holds the unexpanded
				// screen.
				shotDrawCache();
				break;

			default:
				break;
			}

			return true;
		}
	};

	/**
	 * Page count comes from lockerMessageCursorSize, which notifyDataSetChanged refreshes.
	 * POSITION_NONE from getItemPosition makes the pager rebuild every page on each data change.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		@Override
		public synchronized int getCount() {
			return lockerMessageCursorSize;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (container instanceof ViewGroup) {
				((ViewGroup) container).removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {

			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
					getContext()).inflate(R.layout.pipe_htmlview_item, null);
			HtmlTextView textView = (HtmlTextView) layout
					.findViewById(R.id.pipe_htmlview_item);
			textView.setLineSpacing(5, 1);
			textView.setGravity(Gravity.CENTER);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, dip2px(App.getInstance(), 88));
			textView.setLayoutParams(layoutParams);

			LockerMessageEntity entity = UserRecommendService.getInstance()
					.getLockerMessage(position);
			// A missing entity leaves the page empty and untagged.
			if (entity != null) {
				textView.setHtmlFromString(entity.getRecommend_title(), false);
				layout.setTag(entity);
			}
			((ViewGroup) container).addView(layout);

			return layout;

		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

	public PipeClockRecommendLayout(Context context, AttributeSet attrs) {
		// Order matters: register as instance, read dimensions, inflate and bind the views, attach
		// the adapter, load the data, then start the message poll after 300 ms and repeat it every
		// 300 ms.
		super(context, attrs);
		// A replaced instance that was never attached gets no detach callback, so its poll ends here.
		if (instance != null && instance.getWindowToken() == null) {
			instance.timer.cancel();
			instance.timerStopped = true;
		}
		instance = this;
		// Tells the framework this group draws itself, which dispatchDraw's extra painting relies
		// on.
		setWillNotDraw(false);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		res = context.getResources();
		EventStatService.pushEvent("lock_first",null);
		EventStatService.onPageStart("PIPECLOCKRECOMMEND");
		
		// This tracker is shared by both gesture paths; see the down handling in
		// detailPullListener.
		velocityTracker = VelocityTracker.obtain();

		pipe_unlock_touch_velocity_y = (int) res
				.getDimension(R.dimen.pipe_unlock_touch_velocity_y);
		pipe_lock_camera_pull_distance = (int) res
				.getDimension(R.dimen.pipe_lock_camera_pull_distance);
		pipe_recommend_text_margin = (int) res
				.getDimension(R.dimen.pipe_recommend_text_margin);
		touchMovingMin = res.getDimension(R.dimen.pipe_touch_moving_min);
		recommendTextMargin = (int) res
				.getDimension(R.dimen.pipe_recommend_text_margin);

		// Being clickable makes onTouchEvent claim the down, so later events still reach onTouch
		// even though onTouch returns false.
		setClickable(true);

		touchPullMax = (int) res.getDimension(R.dimen.pipe_lock_touchup_distance);
		recommendMaxOffset = (int) res
				.getDimension(R.dimen.pipe_content_pull_distance);

		LayoutInflater.from(context).inflate(
				R.layout.pipe_clock_recommend_layout, this);

		pipe_recommend_wrapper = findViewById(R.id.pipe_recommend_wrapper);

		cameraLaunchTextView = (TextView) findViewById(R.id.pipe_touch_camera_launch_textview);
		batteryLayout = (FrameLayout) findViewById(R.id.pipe_battery_layout);
		weatherRecommendWrapper = (RelativeLayout) findViewById(R.id.pipe_weather_recommend_wrapper);
		recommendWrapper = (RelativeLayout) findViewById(R.id.pipe_recommend_wrapper);
		batteryLowLayout = (LinearLayout) findViewById(R.id.pipe_battery_low_tips_layout);
		contentDetailLayout = (PipeContentDetailLayout) findViewById(R.id.pipe_content_detail_layout);
		backgroundImageView = (BackgroundV3ImageView) findViewById(R.id.pipe_background_imageview);
		cameraLayout = (RelativeLayout) findViewById(R.id.pipe_touch_camera_layout);
		maskLayout = (RelativeLayout) findViewById(R.id.pipe_mask_layout);
		pipe_camera_mask_layout = (RelativeLayout) findViewById(R.id.pipe_camera_mask_layout);
		backgroundDrawable = context.getResources().getDrawable(
				R.drawable.desktop_motion1);

		viewPagerAdapter = new ViewPagerAdapter();
		recommendViewPager = (WrapViewPager) findViewById(R.id.pipe_recommend_viewpager);
		// Keeps up to 100 pages on each side alive, so paging rarely inflates new items.
		recommendViewPager.setOffscreenPageLimit(100);
		recommendViewPager.setAdapter(viewPagerAdapter);
		recommendViewPager.setBackground(null);
		recommendViewPager.setOnPageChangeListener(this);

		recommendWrapper.setClickable(true);
		// Pulls starting on the wrapper go to detailPullListener, and the rest of the screen uses
		// this layout's onTouch.
		recommendWrapper.setOnTouchListener(detailPullListener);
		recommendWrapper.setOnClickListener(this);
		backgroundImageView.setImageDrawable(backgroundDrawable);
		setOnTouchListener(this);
		notifyDataSetChanged();
		timer.schedule(msgTimerTask, 300, 300);
	}

	/**
	 * Lazily builds a layout from the application context with no attributes if none exists yet.
	 */
	public static PipeClockRecommendLayout getInstance() {
		if (instance == null) {
			instance = new PipeClockRecommendLayout(App.getInstance()
					.getApplicationContext(), null);
		}
		return instance;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The desktop push setting is reapplied on every draw, so a change to it shows on the next
		// frame.
		if (SettingsUtil.getSettingDesktopPush() == false) {

			pipe_recommend_wrapper.setVisibility(View.GONE);
		} else if (SettingsUtil.getSettingDesktopPush() == true) {

			pipe_recommend_wrapper.setVisibility(View.VISIBLE);
		}
		
		// Painted after the children so the split snapshot covers them except in the gap it opens.
		if (expandBitmap != null && expandDraw) {
			drawExpandDetailPull(canvas, expandBitmap);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Recomputed after each layout pass, so the split follows the wrapper if it moves.
		spliteOffset_ = (int) recommendWrapper.getY();
	}

	/**
	 * Static, so the background cycle keeps its place across layout instances.
	 */
	private static Iterator<Integer> backgroundDefaultIterator;
	private Timer timer = new Timer();
	private boolean timerStopped = false;
	/**
	 * Runs on the Timer thread and only posts to the handler, so checkLockerMessage runs on the
	 * handler's thread.
	 */
	private TimerTask msgTimerTask = new TimerTask() {

		@Override
		public void run() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					checkLockerMessage();
				}
			});

		}
	};
	private VelocityTracker velocityTracker;

	/**
	 * Animation lengths in milliseconds.
	 */
	private static long ANIM_OPEN_TIME = 350;
	private static long ANIM_CLOSE_TIME = 350;
	private static long ANIM_OPEN_SCREEN_TIME = 350;

	/**
	 * Levels strictly below this, while neither charging nor full, show the low-battery tips.
	 */
	private static int BATTERY_LOW_LEVEL = 10;
	/**
	 * Eleven backgrounds cycled in order by changeBackgound.
	 */
	private static List<Integer> backgroundDefalutList = new ArrayList<Integer>(
			Arrays.asList(R.drawable.desktop_motion1,
					R.drawable.desktop_motion2, R.drawable.desktop_motion3,
					R.drawable.desktop_motion4, R.drawable.desktop_motion5,
					R.drawable.desktop_motion6, R.drawable.desktop_motion7,
					R.drawable.desktop_motion8, R.drawable.desktop_motion9,
					R.drawable.desktop_motion10, R.drawable.desktop_motion11));

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		resetTopHeight();
		// Restarts polling only if it was stopped and no message has been loaded yet.
		if (timerStopped && currentLockerMessage == null) {
			timerStopped = false;
			timer = new Timer();
			// A cancelled Timer's task cannot be scheduled again, so a new task runs the same poll.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					msgTimerTask.run();
				}
			}, 300, 300);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		timer.cancel();
		timerStopped = true;
	}

	private void onBatteryLow(int status, int level) {
		// Level 8 while discharging shows the tips; level 8 while charging, or level 10 at any
		// status, hides them.
		if (level < BATTERY_LOW_LEVEL
				&& status != android.os.BatteryManager.BATTERY_STATUS_CHARGING
				&& status != android.os.BatteryManager.BATTERY_STATUS_FULL) {
			batteryLowLayout.setVisibility(View.VISIBLE);
		} else {
			batteryLowLayout.setVisibility(View.GONE);
		}
	}

	private void drawBackground(Canvas canvas, Drawable drawable) {
		if (SettingsUtil.getSettingDesktopPush() == false) {

			findViewById(R.id.pipe_recommend_wrapper).setVisibility(View.GONE);

		} else if (SettingsUtil.getSettingDesktopPush() == true) {
			
			findViewById(R.id.pipe_recommend_wrapper).setVisibility(View.VISIBLE);

		}
			
		BitmapDrawable tempBd = (BitmapDrawable) drawable;
		Bitmap tempBm = tempBd.getBitmap();
		int bitmapWidth = drawable.getIntrinsicWidth();
		int bitmapHeight = drawable.getIntrinsicHeight();
		int canvasWidth = getMeasuredWidth();

		if (getMeasuredHeight() > distHeight) {
			distHeight = getMeasuredHeight();
		}
		// Crop the bitmap horizontally to the view's aspect ratio, centered
		float dirScale = canvasWidth * 1f / distHeight;
		int srcWidth = Float.valueOf(dirScale * bitmapHeight).intValue();
		int srcHeight = bitmapHeight;
		int left = (bitmapWidth - srcWidth) / 2;
		Rect src = new Rect(left, 0, srcWidth + left, srcHeight);
		Rect dst = new Rect(0, 0, canvasWidth, distHeight);
		canvas.drawBitmap(tempBm, src, dst, paint);

	}

	/**
	 * Layout y at the down; a non-zero value means the layout was already moved, which makes
	 * onTouching and onTouchUp treat the gesture as UP.
	 */
	private float downY = 0f;

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; 88 dp at density 2.75 gives 242.0 + 0.5, truncated to 242.
		return (int) (dpValue * scale + 0.5f);
	}

	private Resources res;
	/**
	 * First message loaded by the poll; once set, the poll stops and reattaching will not restart
	 * it.
	 */
	private LockerMessageEntity currentLockerMessage = null;
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		if (isRecommendDetailPage) {
			pipe_camera_mask_layout.setVisibility(View.GONE);
			return false;
		}
		// A second finger settles the gesture through onTouchUp with no direction, then
		// resetLayout puts the layout back at y 0 and visible.
		if (event.getPointerCount() > 1) {
			orientation = 0;
			float dy = event.getRawY() - downPoint.y;
			onTouchUp(null, 0f);
			pipe_camera_mask_layout.setVisibility(View.GONE);
			resetLayout();
			return false;
		}
		int action = event.getActionMasked();

		switch (action) {

		case MotionEvent.ACTION_DOWN:

			if (touchAnim != null && touchAnim.isRunning()) {
				return false;
			}

			if (velocityTracker != null) {
				velocityTracker.clear();
				velocityTracker.recycle();
				velocityTracker = null;
			}

			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);

			downY = getY();
			orientation = 0;
			pointerId = event.getPointerId(0);

			downPoint.set(event.getRawX(), event.getRawY());
			// A layout already moved is locked to vertical; at rest, the down also goes to the
			// pager so a sideways swipe can start there.
			if (getY() != 0) {
				orientation = ORIENTATION_VERTICAL;
			} else {
				dispatchViewPagerTouchEvent(event);
			}
			pipe_camera_mask_layout.setVisibility(View.GONE);
			cameraLaunchTextView.setVisibility(View.GONE);
			return false;

		case MotionEvent.ACTION_MOVE:

			if (touchAnim != null && touchAnim.isRunning()
					|| velocityTracker == null) {
				return false;
			}

			if (event.findPointerIndex(pointerId) == -1) {
				pipe_camera_mask_layout.setVisibility(View.GONE);
				resetLayout();
				return false;
			}
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
			}
			MotionLayout.TouchDirection direction = null;
			float dx = event.getRawX() - downPoint.x;
			float dy = event.getRawY() - downPoint.y;
			PointF p = new PointF(event.getRawX(), event.getRawY());
			if (orientation == 0) {
				float dis = VectorUtil.distancePoint(downPoint, p);
				// Small movements stay undecided and keep feeding the pager.
				if (dis < touchMovingMin) {
					dispatchViewPagerTouchEvent(event);
					return false;
				}
				// Decide the gesture axis once the finger has moved far enough
				float degrees = VectorUtil.arcDegrees(downPoint, p);
				// Angles are folded into 0 to 180; anything strictly between 60 and 120 counts as
				// vertical, so a reading of 250 becomes 70 and is vertical.
				degrees = Math.abs(degrees) % 180;
				if (!(degrees > 60 && degrees < 120)) {
					orientation = ORIENTATION_HORIZONTAL;
				} else {
					orientation = ORIENTATION_VERTICAL;
				}

				// Sideways swipes go to the pager only while the layout rests at y 0; otherwise
				// the first decided move drives the vertical drag.
				if (getY() == 0 && orientation == ORIENTATION_HORIZONTAL) {
					if (dx < 0)
						direction = MotionLayout.TouchDirection.LEFT;
					else
						direction = MotionLayout.TouchDirection.RIGHT;
					dispatchViewPagerTouchEvent(event);
				} else {
					if (dy < 0) {
						direction = MotionLayout.TouchDirection.UP;
					} else {
						direction = MotionLayout.TouchDirection.DOWN;
					}
					// A zero offset is skipped because it would count as DOWN and show the camera
					// overlay.
					if (dy != 0) {
						onTouching(direction, dy);
					}

				}
			} else if (orientation == ORIENTATION_VERTICAL) {
				if (dy < 0) {
					direction = MotionLayout.TouchDirection.UP;
				} else {
					direction = MotionLayout.TouchDirection.DOWN;
				}
				onTouching(direction, dy);
			} else {
				if (dx < 0)
					direction = MotionLayout.TouchDirection.LEFT;
				else
					direction = MotionLayout.TouchDirection.RIGHT;
				dispatchViewPagerTouchEvent(event);

			}
			invalidate();
			break;

		case MotionEvent.ACTION_UP:

			if (touchAnim != null && touchAnim.isRunning()) {
				cameraLayout.setVisibility(View.GONE);
				pipe_camera_mask_layout.setVisibility(View.GONE);
				return false;
			}

			if (velocityTracker == null) {
				cameraLayout.setVisibility(View.GONE);
				pipe_camera_mask_layout.setVisibility(View.GONE);
				return false;
			}
			cameraLaunchTextView.setVisibility(View.GONE);
			if (event.findPointerIndex(pointerId) == -1) {
				if (velocityTracker != null) {
					velocityTracker.clear();
					velocityTracker.recycle();
					velocityTracker = null;
				}
				cameraLayout.setVisibility(View.GONE);
				pipe_camera_mask_layout.setVisibility(View.GONE);
				resetLayout();
				return false;
			}
			dx = event.getRawX() - downPoint.x;
			dy = event.getRawY() - downPoint.y;
			direction = null;
			if (getY() == 0f
					&& orientation == ORIENTATION_HORIZONTAL) {
				cameraLayout.setVisibility(View.GONE);
				pipe_camera_mask_layout.setVisibility(View.GONE);
				dispatchViewPagerTouchEvent(event);
				return false;
			}
			// Order of checks matters: a downward drag past the camera distance always means
			// camera. With touchPullMax 200 and camera distance 300, dy +250 also resolves to
			// DOWN, dy -250 to UP, and dy ±150 falls to the velocity check.
			if (dy >= 0f && Math.abs(dy) >= pipe_lock_camera_pull_distance) {
				direction = MotionLayout.TouchDirection.DOWN;
			} else if (Math.abs(dy) >= touchPullMax) {
				if (dy < 0) {
					direction = MotionLayout.TouchDirection.UP;
				} else {
					direction = MotionLayout.TouchDirection.DOWN;
				}
			} else {
				cameraLayout.setVisibility(View.GONE);
				pipe_camera_mask_layout.setVisibility(View.GONE);
				// A short but fast flick opens only when upward; either way the gesture ends here
				// without onTouchUp.
				float velocityY = velocityTracker.getYVelocity();
				if (Math.abs(velocityY) >= pipe_unlock_touch_velocity_y) {
					if (dy < 0f) {
						animOpen();
					}
					velocityTracker.clear();
					velocityTracker.recycle();
					velocityTracker = null;
					return false;
				}
			}
			// The tracker is released before settling, so the next down starts clean.
			if (velocityTracker != null) {
				velocityTracker.clear();
				velocityTracker.recycle();
				velocityTracker = null;
			}
			cameraLayout.setVisibility(View.GONE);
			pipe_camera_mask_layout.setVisibility(View.GONE);
			onTouchUp(direction, dy);
			return false;

		case MotionEvent.ACTION_CANCEL:
			if (touchAnim != null && touchAnim.isRunning()) {
				return false;
			}
			if (velocityTracker != null) {
				velocityTracker.clear();
				velocityTracker.recycle();
				velocityTracker = null;
			}
			pipe_camera_mask_layout.setVisibility(View.GONE);
			cameraLaunchTextView.setVisibility(View.GONE);
			if (event.findPointerIndex(pointerId) == -1) {

				resetLayout();
				return false;
			}
			// A cancel settles like a release with no direction.
			dy = event.getRawY() - downPoint.y;
			if (getY() == 0f
					&& orientation == ORIENTATION_HORIZONTAL) {
				dispatchViewPagerTouchEvent(event);
				return false;
			}
			onTouchUp(null, dy);
			return false;

		default:
			// Any other action puts the layout back at rest.
			pipe_camera_mask_layout.setVisibility(View.GONE);
			resetLayout();
			break;
		}
		return false;
	}

	/**
	 * Cached page count; it feeds getCount and gates forwarding touches to the pager.
	 */
	private int lockerMessageCursorSize = 0;

	private void dispatchViewPagerTouchEvent(MotionEvent event) {
		// Forwards only when there is at least one page; any exception from the pager is printed
		// and swallowed.
		try {
			if (recommendViewPager != null && viewPagerAdapter != null
					&& lockerMessageCursorSize >= 1) {
				recommendViewPager.dispatchTouchEvent(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onTouchUp(MotionLayout.TouchDirection dir, float dy) {
		// A gesture that began with the layout already moved is always resolved as UP. From rest,
		// UP opens if |dy| reaches touchPullMax and otherwise closes, while null closes. From a
		// moved layout, only a long downward drag closes and anything else reopens to the open
		// target.
		MotionLayout.TouchDirection originalDir = dir;
		if (downY != 0f) {
			dir = MotionLayout.TouchDirection.UP;
		}
		if (dir == null) {
			cameraLayout.setVisibility(View.GONE);
			pipe_camera_mask_layout.setVisibility(View.GONE);
			animClose();
		} else {
			switch (dir) {
			case UP:
				pipe_camera_mask_layout.setVisibility(View.GONE);
				cameraLayout.setVisibility(View.GONE);
				if (downY == 0) {
					if (Math.abs(dy) >= touchPullMax) {
						animOpen();
					} else {
						animClose();
					}
				} else {
					if (originalDir == MotionLayout.TouchDirection.DOWN
							&& Math.abs(dy) >= touchPullMax) {
						animClose();
					} else {
						animOpen();
					}
				}
				break;
			case DOWN:
				pipe_camera_mask_layout.setVisibility(View.GONE);
				cameraLayout.setVisibility(View.GONE);
				setY(0f);
				EventStatService.onPageStart("PHOTO_PIPECLOCKRECOMMEND");
				EventStatService.pushEvent("PHOTO_PIPECLOCKRECOMMEND",null);
				EventStatService.onPageEnd("PIPECLOCKRECOMMEND");
				// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
				Intent intent_ = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
				intent_.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				IntentUtil.startLockActivity(getContext(), intent_);
				break;
			default:
				break;
			}
		}
	}

	public void screenUnlock() {
		// Does nothing when no PipeService instance exists.
		PipeService pipeService = PipeService.getInstance();
		if (pipeService != null) {
			pipeService.screenUnlock();

		}
	}

	private void onTouching(MotionLayout.TouchDirection dir, float dy) {
		// Moves the layout during a drag. For UP with a secure listener the distance is capped;
		// with downY 0, dy -500 and a cap of 400, y becomes -400, and without secure mode it
		// becomes -500. From downY -400, a 150 px downward drag is forced to UP and gives y -250.
		// An upward drag that starts from a moved layout changes nothing.
		MotionLayout.TouchDirection originalDir = dir;
		float value = Math.abs(dy);
		if (downY != 0) {
			dir = MotionLayout.TouchDirection.UP;
		}
		switch (dir) {
		case UP:
			pipe_camera_mask_layout.setVisibility(View.GONE);
			cameraLayout.setVisibility(View.GONE);
			if (downY == 0 || originalDir != MotionLayout.TouchDirection.UP) {
				if (onSecureListener != null && onSecureListener.onSecure()
						&& onLayoutChangeListener != null) {

					if (value > onSecureListener.secureMaxOffset()) {
						value = onSecureListener.secureMaxOffset();
					}
					// Upward drags move before onFlyingUp is reported, and downward ones after.
					if (originalDir == MotionLayout.TouchDirection.UP) {
						setY(downY < 0f ? (downY + value)
								: (downY - value));
					}
					onLayoutChangeListener.onFlyingUp((int) value);
					if (originalDir == MotionLayout.TouchDirection.DOWN) {
						setY(downY < 0f ? (downY + value)
								: (downY - value));
					}
				} else {
					setY(downY < 0f ? downY + value : downY - value);
				}
				onLayoutChangeListener.onScreenOpening(Math.abs((int) getY()));
			}
			break;
		case DOWN:
			float alpha = 0.8f;
			float cameraAlpha = 1f;
			float absDy = Math.abs(value);
			// With a camera distance of 300, a 150 px pull gives mask alpha 0.4, camera alpha 0.5
			// and hidden text; at 300 or more they reach 0.8, 1 and visible text.
			if (absDy <= pipe_lock_camera_pull_distance) {
				alpha = (absDy / pipe_lock_camera_pull_distance) * 0.8f;
			}
			if (absDy >= pipe_lock_camera_pull_distance) {
				cameraAlpha = 1f;
			} else {
				cameraAlpha = absDy / pipe_lock_camera_pull_distance;
			}
			pipe_camera_mask_layout.setAlpha(alpha);
			pipe_camera_mask_layout.setVisibility(View.VISIBLE);
			cameraLayout.setAlpha(cameraAlpha);
			cameraLayout.setVisibility(View.VISIBLE);
			if (absDy >= pipe_lock_camera_pull_distance) {
				cameraLaunchTextView.setVisibility(View.VISIBLE);
			} else {
				cameraLaunchTextView.setVisibility(View.GONE);
			}
			// The layout stays at rest while the camera overlay shows.
			setY(0f);
			break;
		default:
			break;
		}

	}

	/**
	 * touchAnim drives y for open, close and openScreen, and new gestures are ignored while it
	 * runs; recommendPullAnim drives expandDistance for the split.
	 */
	ObjectAnimator touchAnim;
	ObjectAnimator recommendPullAnim;

	/**
	 * Slides up to -secureMaxOffset in secure mode or to minus the full height. The start value is
	 * truncated to whole pixels. Only a layout fully off the top reports onScreenOpened and hides
	 * itself, so a secure open stays partly visible.
	 */
	public void animOpen() {

		float distY;

		if (touchAnim != null && touchAnim.isRunning())
			return;

		if (onSecureListener != null && onSecureListener.onSecure()) {

			distY = -onSecureListener.secureMaxOffset();
		} else {
			distY = -getMeasuredHeight();
		}
		touchAnim = ObjectAnimator.ofFloat(this, "y", new float[] {
				(int) getY(), distY });
		touchAnim.setDuration(ANIM_OPEN_TIME);
		touchAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (getY() <= -getMeasuredHeight()
						&& onLayoutChangeListener != null) {
					onLayoutChangeListener.onScreenOpened();
					setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

		});
		touchAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				onLayoutChangeListener.onScreenOpening(Math.abs((int) getY()));
			}
		});
		touchAnim.start();
	}

	/**
	 * A layout already at y 0 returns early, so onScreenClosed is not reported for it.
	 */
	public void animClose() {

		if (touchAnim != null && touchAnim.isRunning())
			return;

		if (getY() == 0f) {
			return;
		}

		touchAnim = ObjectAnimator.ofFloat(this, "y", new float[] {
				(int) getY(), 0f });
		touchAnim.setDuration(ANIM_CLOSE_TIME);
		touchAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (onLayoutChangeListener != null) {
					onLayoutChangeListener.onScreenClosed();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

		});
		touchAnim.start();
	}

	/**
	 * Animates the split from its current distance to height minus split row, so with 1920 and 600
	 * it ends at 1320 and the mask alpha reaches 0. On end the detail page takes over, the split
	 * stops drawing, and onTouch starts ignoring input.
	 */
	private void recommendAnimOpen() {

		if (recommendPullAnim != null && recommendPullAnim.isRunning())
			return;

		final int toY = getMeasuredHeight() - spliteOffset_;

		recommendPullAnim = ObjectAnimator.ofInt(this, "expandDistance",
				new int[] { expandDistance, toY });
		recommendPullAnim.setDuration(ANIM_OPEN_TIME);
		recommendPullAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				expandDistance = (int) animation.getAnimatedValue();
				float alpha = (float) (toY - expandDistance) / toY;
				contentDetailLayout.setMaskAlpha(alpha);
				invalidate();
			}
		});

		recommendPullAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				expandDraw = false;
				contentDetailLayout.setVisibility(View.VISIBLE);
				isRecommendDetailPage = true;
				batteryLayout.setVisibility(View.GONE);
				contentDetailLayout.setClickable(true);
				
				EventStatService.onPageEnd("PIPECLOCKRECOMMEND");
				EventStatService.onPageStart("PIPECONTENTDETAILLAYOUT");
				
				postInvalidate();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		// Split drawing is switched on before start, so the first frame already shows it.
		expandDraw = true;
		batteryLayout.setVisibility(View.GONE);
		contentDetailLayout.setClickable(false);
		recommendPullAnim.start();

	}

	/**
	 * Animates the split back to 0, so the mask alpha returns to 1. On end the detail layout is
	 * hidden, the battery layout returns and the shared tracker is released.
	 */
	private void recommendAnimClose() {

		if (recommendPullAnim != null && recommendPullAnim.isRunning())
			return;

		final int toY = getMeasuredHeight() - spliteOffset_;

		recommendPullAnim = ObjectAnimator.ofInt(this, "expandDistance",
				new int[] { expandDistance, 0 });
		recommendPullAnim.setDuration(ANIM_CLOSE_TIME);
		recommendPullAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				expandDistance = (int) animation.getAnimatedValue();
				float alpha = (float) (toY - expandDistance) / toY;
				contentDetailLayout.setMaskAlpha(alpha);
				invalidate();
			}
		});

		recommendPullAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				expandDraw = false;
				contentDetailLayout.setVisibility(View.GONE);
				isRecommendDetailPage = false;
				batteryLayout.setVisibility(View.VISIBLE);
				contentDetailLayout.setClickable(false);
				postInvalidate();
				if (velocityTracker != null) {
					velocityTracker.clear();
					velocityTracker.recycle();
					velocityTracker = null;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		expandDraw = true;
		contentDetailLayout.setClickable(false);

		recommendPullAnim.start();

	}

	// Splits the cached screenshot at the recommend wrapper and draws both parts pushed apart.
	private void drawExpandDetailPull(Canvas canvas, Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The upper part moves in proportion to the lower; with height 1920, split 600 and
		// expandDistance 660, it moves 660/1320*600 = 300. Rows 300 to 600 are drawn at 0 to 300,
		// and rows 600 to 1260 are drawn at 1260 to 1920. Source and target sizes match, so
		// nothing is scaled.
		int expandDistance_ = (int) ((float) expandDistance
				/ (h - spliteOffset_) * spliteOffset_);
		Rect src1 = new Rect(0, expandDistance_, w, spliteOffset_);
		Rect src2 = new Rect(0, 0, w, spliteOffset_ - expandDistance_);

		Rect dist1 = new Rect(0, spliteOffset_, w, h - expandDistance);
		Rect dist2 = new Rect(0, spliteOffset_ + expandDistance, w, h);
		// Once the upper part has moved a full split height, nothing of it is left to draw.
		if (src2.bottom > 0)
			canvas.drawBitmap(bitmap, src1, src2, paint);
		canvas.drawBitmap(bitmap, dist1, dist2, paint);
	}

	private void shotDrawCache() {
		// Captures the current rendering into expandBitmap, then turns the cache back off.
		setDrawingCacheEnabled(true);
		buildDrawingCache();
		Bitmap cacheBitmap = getDrawingCache();
		expandBitmap = Bitmap.createBitmap(cacheBitmap);
		setDrawingCacheEnabled(false);
	}

	/**
	 * Puts the layout back at rest and visible with the detail page closed; any running animator
	 * is left alone.
	 */
	public void resetLayout() {
		contentDetailLayout.setVisibility(View.GONE);
		setY(0f);
		setVisibility(View.VISIBLE);
		isRecommendDetailPage = false;
	}

	public OnSecureListener getOnSecureListener() {
		return onSecureListener;
	}

	public void setOnSecureListener(OnSecureListener onSecureListener) {
		this.onSecureListener = onSecureListener;
	}

	public OnLayoutFlyingListener getOnLayoutChangeListener() {
		return onLayoutChangeListener;
	}

	public void setOnLayoutChangeListener(
			OnLayoutFlyingListener onLayoutChangeListener) {
		this.onLayoutChangeListener = onLayoutChangeListener;
	}

	public float getDownY() {
		return downY;
	}

	@Override
	public void setY(float y) {
		// ObjectAnimator's "y" property goes through this method, so animation frames also report
		// onYChange unless openScreen is running.
		super.setY(y);
		if (!opening && onLayoutChangeListener != null) {
			onLayoutChangeListener.onYChange(y);
		}

	}

	/**
	 * Full open that ignores secure mode. The listener learns the duration before the animation
	 * starts, and the view is not hidden at the end, unlike in animOpen.
	 */
	public void openScreen() {
		if (touchAnim != null && touchAnim.isRunning()) {

			return;

		}

		final float distY = -getMeasuredHeight();
		touchAnim = ObjectAnimator.ofFloat(this, "y", new float[] {
				(int) getY(), distY });
		touchAnim.setDuration(ANIM_OPEN_SCREEN_TIME);
		touchAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				opening = false;
				if (getY() <= -getMeasuredHeight()
						&& onLayoutChangeListener != null) {
					onLayoutChangeListener.onScreenOpened();

				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

		});
		opening = true;

		if (onLayoutChangeListener != null) {
			onLayoutChangeListener.onOpenScreen(ANIM_OPEN_SCREEN_TIME);
		}
		touchAnim.start();
	}

	public void notifyDataSetChanged() {
		if (viewPagerAdapter != null && recommendViewPager != null) {
			synchronized (viewPagerAdapter) {
				try {
					// Detaching the adapter, refreshing the count and reattaching it makes the
					// pager rebuild against the new size; the page is then restored from the
					// service cursor.
					recommendViewPager.setAdapter(null);
					lockerMessageCursorSize = UserRecommendService.getInstance()
							.getLockerMessageCursorSize();
					recommendViewPager.setAdapter(viewPagerAdapter);
					viewPagerAdapter.notifyDataSetChanged();
					int curr = UserRecommendService.getInstance()
							.getCurrentCursor();
					recommendViewPager.setCurrentItem(curr);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		synchronized (viewPagerAdapter) {
			try {
				// Writes the page back to the service cursor, which notifyDataSetChanged reads to
				// restore it.
				UserRecommendService.getInstance().setLockerMessageCursor(
						recommendViewPager.getCurrentItem());
				recommendViewPager.postInvalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void checkLockerMessage() {
		// Runs on the handler thread; the first non-null message is loaded into the detail layout
		// and the poll is cancelled, and later runs only cancel again.
		synchronized (viewPagerAdapter) {
			if (currentLockerMessage == null) {
				LockerMessageEntity lockerMessageEntity = UserRecommendService
						.getInstance().getCurrentLockerMessage();
				if (lockerMessageEntity != null && contentDetailLayout != null) {
					currentLockerMessage = lockerMessageEntity;
					contentDetailLayout.loadItem(lockerMessageEntity);
					timer.cancel();
				}
			} else {
				try {
					timer.cancel();
				} catch (Exception e) {
				}
			}
		}

	}

	private void resetViewTop(View view) {

		if (view != null) {
			int[] location = new int[] { 0, 0 };
			view.getLocationInWindow(location);
			int height = DeviceUtil.getStatusBarHeight(getContext());

			if (location[1] == 0) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParams.setMargins(0, height, 0, 0);

				FrameLayout.LayoutParams temLayoutParams = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				if (temLayoutParams.topMargin == 0) {
					view.setLayoutParams(layoutParams);
				}
			} else {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				FrameLayout.LayoutParams temLayoutParams = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				if (temLayoutParams.topMargin != 0) {
					view.setLayoutParams(layoutParams);
				}
			}

		}
	}

	public void resetTopHeight() {
		resetViewTop(contentDetailLayout);
	}

	private void onRecommendSwitch() {
		// Reloads the detail layout with the service's current message without changing
		// currentLockerMessage.
		LockerMessageEntity lockerMessageEntity = UserRecommendService
				.getInstance().getCurrentLockerMessage();
		if (lockerMessageEntity != null && contentDetailLayout != null) {
			contentDetailLayout.loadItem(lockerMessageEntity);
		}
	}

	private void changeBackgound() {
		// Steps through the eleven backgrounds and wraps to the first after the last; exceptions
		// are printed and swallowed.
		try {
			if (backgroundDefaultIterator == null
					|| !backgroundDefaultIterator.hasNext()) {
				backgroundDefaultIterator = backgroundDefalutList.iterator();
			}
			if (backgroundDefaultIterator.hasNext()) {
				backgroundImageView
						.setImageResource(backgroundDefaultIterator.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
