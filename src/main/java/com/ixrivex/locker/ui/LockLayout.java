/*
 * Shows a full-screen lock view with the wallpaper behind it, a center lock button, and three
 * action buttons placed on a circle around a center point that onLayout computes.
 * dispatchTouchEvent follows one finger dragged from the center button. Releasing on an action
 * button hides the layout and runs that button's action, and releasing at least unlockRadius from
 * the center hides it as a plain unlock. Every hide goes through the overridden setVisibility,
 * which may defer to a ring animation, forces GONE during a call and asks PipeService to remove
 * the lock window. The static instance and handler route call-state and wallpaper messages to the
 * newest layout.
 */
package com.ixrivex.locker.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.LotteryUnlockAction;
import com.ixrivex.locker.api.service.AppService;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.service.PipeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LockLayout extends RelativeLayout {

	static private String TAG = "LockLayout";

	/**
	 * Set to the newest layout in the constructor and never cleared here; the static handler
	 * checks it for null before using it.
	 */
	static public LockLayout instance;

	private Context context;

	public static final int HANDLER_WALLPAPER_CHANGED = 5;

	public static final int HANDLER_CALL_STATE_IDLE = 1;

	public static final int HANDLER_CALL_STATE_RINGING = 2;

	public static final int HANDLER_CALL_STATE_OFFHOOK = 3;

	// 可见性切换次数
	static public volatile long visibilitySwitchTime = 0;

	static private KeyguardManager keyguardManager;

	static private KeyguardManager.KeyguardLock keyguardLock;

	/**
	 * Read once when the class is initialized, so App.getInstance() must already return the
	 * application before anything touches this class.
	 */
	private static String TEXT_CHECK_NETWORK = App.getInstance()
			.getApplicationContext().getResources()
			.getString(R.string.TEXT_CHECK_NETWORK);

	/**
	 * Built with the no-argument Handler constructor, so it runs messages on the looper of the
	 * thread that first initializes this class. Its own visibility field records, at RINGING,
	 * whether a layout instance existed. IDLE and OFFHOOK then lock the screen again only in that
	 * case and otherwise unlock. Because the field starts as GONE, an IDLE or OFFHOOK with no
	 * earlier RINGING unlocks.
	 */
	public static Handler handler = new Handler() {
		private int visibility = View.GONE;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CALL_STATE_IDLE:
				if (visibility == View.VISIBLE) {
					PipeService.getInstance().screenLock();
				} else {
					PipeService.getInstance().screenUnlock();
				}
				break;
			// Ringing always unlocks the screen, after first noting whether a lock layout existed.
			case HANDLER_CALL_STATE_RINGING:
				if (instance != null) {
					visibility = View.VISIBLE;
				} else {
					visibility = View.GONE;
				}
				PipeService.getInstance().screenUnlock();

				break;
			case HANDLER_CALL_STATE_OFFHOOK:
				if (visibility == View.VISIBLE) {
					PipeService.getInstance().screenLock();
				} else {
					PipeService.getInstance().screenUnlock();
				}
				break;
			case HANDLER_WALLPAPER_CHANGED:
				// Before any layout has been constructed the message is simply dropped.
				if (instance != null) {
					instance.changeWallpaper();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private WallpaperManager wallpaperManager;

	private int stackBlurRadius = 50;

	Bitmap bitmapBackground;

	BitmapDrawable bitmapDrawable;

	private float touchScale = 1.38f;
	private PointF unlockCenterPoint = new PointF();
	private Paint centerCirclePaint = new Paint();

	private Drawable telephone_selector;
	private int touchMoveRingWidth = 0;
	private float touchMoveRingScale = 0;

	private int uiViewWidth = 0;
	private int unlockMargin = 0;
	private int unlockRingWidth = 0;
	private int unlockRingMargin = 0;
	private int unlockRingRadius = 0;
	private int unlockLightRingRadius = 0;
	// 是否从中心解锁按钮开始触摸
	private boolean isUnlockTouch = false;
	/**
	 * Vibration length in milliseconds, passed to every vibrate call in this class.
	 */
	private long vibrateTime = 1;
	/**
	 * Makes entering a button or crossing the unlock radius vibrate only once per entry. It is
	 * cleared when the finger is back inside the radius and away from every button.
	 */
	private boolean isUnlockVibrate = false;
	// 是否开始触摸
	private boolean isDrawTouchPoint = false;

	private Vibrator vibrator;
	private TelephonyManager telephonyManager;

	private Point drawTouchPoint = new Point();
	private Paint unlockLightRingPaint = new Paint();
	private Paint unlockLightRingSelectedPaint = new Paint();
	private Paint unlockAnimatePaint = new Paint();
	private int drawTouchRadius = 0;
	private int drawTouchRadiusUnlock = 0;
	/**
	 * Holds only the left, right and bottom buttons, so the select and enable helpers never touch
	 * the center or moving buttons.
	 */
	private List<UnlockView> unlockViewList = new ArrayList<UnlockView>();

	private boolean unlockAnimate = false;
	private int unlockAnimateRadius = 0;

	private int unlockRadius;
	private enum SelectedDirection {
		UNSELECTED, LEFT, TOP, RIGHT, BOTTOM
	}

	private SelectedDirection selectedDirection = SelectedDirection.UNSELECTED;
	
	// call camera lottery
	private UnlockView unlockLeftView, unlockRightView, unlockBottomView, unlockTopView;
	private UnlockView unlockCenterView;
	private UnlockView unlockMoveView;

	// lightRing
	private int unlock_light_ring_bgcolor = 0;
	private int unlock_light_ring_bgcolor_blur = 0;
	/**
	 * Mirrors switchLightRingColor: true while the brighter ring color is applied.
	 */
	boolean unlockRedLightRing = false;

	Resources res;

	// 自动开锁
	long autoLockDelayMillis = 1000 * 30;
	Timer timer = new Timer();
	// 当前有效的ClockView
	private ClockView clockView;
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			handler.post(new Runnable() {

				@Override
				public void run() {
				}
			});

		}
	};

	@SuppressLint("NewApi")
	public LockLayout(final Context context) {
		super(context);

		instance = this;
		this.context = context;
		// onLayout reads the display height from this manager to place the center point.
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Added first so it sits beneath every later child; the overridden setBackground routes
		// the wallpaper into this view.
		backgroundImageView = new BackgroundImageView(context);
		backgroundImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		backgroundImageView.setX(0);
		backgroundImageView.setY(0);

		addView(backgroundImageView);

		// Lets the layout draw itself, which ViewGroups skip by default.
		setWillNotDraw(false);
		setX(0);
		setY(0);

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		res = getResources();
		
		unlock_light_ring_bgcolor = res.getColor(R.color.unlock_light_ring_bgcolor);
		unlock_light_ring_bgcolor_blur = res.getColor(R.color.unlock_light_ring_bgcolor_blur);
		
		telephone_selector = res.getDrawable(R.drawable.telephone_selector);

		uiViewWidth = (int) res.getDimension(R.dimen.unlock_view_width);
		unlockMargin = (int) res.getDimension(R.dimen.unlock_marin);
		unlockRingWidth = (int) res.getDimension(R.dimen.unlock_ring_width); 
		unlockRingMargin = (int) res.getDimension(R.dimen.unlock_ring_margin);

		drawTouchRadius = (int) res.getDimension(R.dimen.draw_touch_radius);
		drawTouchRadiusUnlock = (int) res.getDimension(R.dimen.draw_touch_radius_unlock);
		
		touchMoveRingWidth = (int) res.getDimension(R.dimen.unlock_move_ring_width);
		// This value and the animator durations are numbers stored as string resources; parseFloat
		// and parseLong throw NumberFormatException if a value is not numeric.
		touchMoveRingScale = Float.parseFloat(res.getString(R.string.unlock_move_ring_scale));
		
		// Animates the touch ring radius from drawTouchRadius up to drawTouchRadiusUnlock.
		// setVisibility starts it when a hide is requested in the middle of a drag.
		touchRingAnimator = new TouchRingAnimator();
		touchRingAnimator.setFloatValues(drawTouchRadius, drawTouchRadiusUnlock);
		touchRingAnimator.setDuration(Long.parseLong(res.getString(R.string.unlock_move_ring_duration)));
		
		// 初始化Paint
		centerCirclePaint.setDither(true);
		centerCirclePaint.setStyle(Paint.Style.STROKE);
		centerCirclePaint.setAntiAlias(true);
		centerCirclePaint.setColor(res.getColor(R.color.unlock_ring_bgcolor));
		centerCirclePaint.setStrokeWidth(unlockRingWidth);

		// 设置阴影
		BlurMaskFilter blurMaskFilter = new BlurMaskFilter(20,
				BlurMaskFilter.Blur.OUTER);
		// An OUTER blur draws a 20-pixel glow only outside the stroke.
		centerCirclePaint.setMaskFilter(blurMaskFilter);

		// 未选中
		float unlockRightRingWitdh = res.getDimension(R.dimen.unlock_light_ring_width);
		unlockLightRingPaint.setDither(true);
		unlockLightRingPaint.setStyle(Paint.Style.STROKE);
		unlockLightRingPaint.setAntiAlias(true);
		unlockLightRingPaint.setColor(res.getColor(R.color.unlock_light_ring_bgcolor));
		unlockLightRingPaint.setStrokeWidth(unlockRightRingWitdh);
		
		// 激活状态
		unlockLightRingSelectedPaint.setDither(true);
		unlockLightRingSelectedPaint.setStyle(Paint.Style.STROKE);
		unlockLightRingSelectedPaint.setAntiAlias(true);
		unlockLightRingSelectedPaint.setColor(res.getColor(R.color.unlock_light_ring_bgcolor));
		unlockLightRingSelectedPaint.setStrokeWidth(unlockRightRingWitdh);
		
		// 屏幕触摸动画
		unlockAnimatePaint.setStyle(Paint.Style.STROKE);
		unlockAnimatePaint.setAntiAlias(true);
		unlockAnimatePaint.setColor(res.getColor(R.color.unlock_light_ring_bgcolor_blur));
		unlockAnimatePaint.setStrokeWidth(unlockRightRingWitdh);

		// 壁纸
		wallpaperManager = WallpaperManager.getInstance(context);

		final Context ctx = context;

		// Each action button gets its icon and an action object. The dial and camera actions add
		// FLAG_ACTIVITY_NEW_TASK, which startActivity requires when it is called from a
		// non-Activity context.
		unlockLeftView = new UnlockView(context, getCallPhoneDrawable(),
				new Runnable() {

					@Override
					public void run() {

						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
					}
				});

		unlockRightView = new UnlockView(context, getCameraDrawable(),
				new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(
								MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
					}
				});
		
		unlockBottomView = new UnlockView(context, getShuffleDrawable(),
				new LotteryUnlockAction());
		
		// The center button has no action; it only marks where a drag may begin.
		unlockCenterView = new UnlockView(context, getCenterDrawbale(),null);
		// One LayoutParams instance is shared by all five buttons, giving each a square of
		// unlock_view_width.
		LayoutParams lp = new LayoutParams(uiViewWidth,uiViewWidth);
		unlockLeftView.setLayoutParams(lp);
		unlockRightView.setLayoutParams(lp);
		unlockBottomView.setLayoutParams(lp);
		unlockCenterView.setLayoutParams(lp);

		// The moving copy follows the finger. It starts INVISIBLE, a state that
		// switchUnlockButtonSelected leaves alone.
		unlockMoveView = new UnlockView(context, getCenterDrawbale(),new LotteryUnlockAction());
		unlockMoveView.setLayoutParams(lp);
		unlockMoveView.setVisibility(View.INVISIBLE);
		
		addView(unlockLeftView);
		addView(unlockRightView);
		addView(unlockBottomView);
		addView(unlockCenterView);
		addView(unlockMoveView);
		
		unlockViewList.add(unlockLeftView);
		unlockViewList.add(unlockRightView);
		unlockViewList.add(unlockBottomView);

		// 钟面
		clockView = new ClockView(context);
		// Added after the buttons, so it is drawn above them and spans the whole layout.
		clockView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		clockView.setX(0);
		clockView.setY(0);
		addView(clockView);

		// 背景渐变ShaderColor
		shaderCenterColor = res.getColor(R.color.unlock_light_ring_center_bgcolor);
		shaderEdgeColor = res.getColor(R.color.unlock_light_ring_edge_bgcolor);

		// 解锁区域显示圆背景
		unlockCircleRect = new RectF();
		// Its value range depends on the ring radius, so setIntValues happens in onLayout; only
		// timing and infinite restart are set here.
		unlockTouchAnimator = new UnlockTouchAnimator();
		unlockTouchAnimator.setDuration(Long.parseLong(res.getString(R.string.unlock_anamitor_duration)));
		unlockTouchAnimator.setRepeatMode(ValueAnimator.RESTART);
		unlockTouchAnimator.setRepeatCount(ValueAnimator.INFINITE);

		// 设置初始可点击状态
		setAllUnlockButtonEnable(false);
		// Order matters here. switchUnlockButtonSelected(null, false) switches the ring to the
		// bright color, so switchLightRingColor(false) must follow to restore the dim one. The
		// same pairing recurs in resetLayout, resetTouchImage and the release branch.
		switchUnlockButtonSelected(null, false);
		switchLightRingColor(false);
		
		unlockTipsView = new UnlockTipsView(ctx);
		addView(unlockTipsView);
		hideSystemUI();
		
		// Goes through the overridden setVisibility, which also resets the controls; the wallpaper
		// load inside it is ignored until the layout has been measured.
		setVisibility(View.VISIBLE);
	}

	/**
	 * 获取当前壁纸
	 * 
	 * @return
	 */
	private Drawable getWallpaperDrawable() {
		Drawable wallpaper = null;
		try {
			// The result of peekDrawable is discarded and getDrawable supplies the value. Any
			// exception yields null, which changeWallpaper treats as no change.
			wallpaperManager.peekDrawable();
			wallpaper = wallpaperManager.getDrawable();
		} catch (Exception e) {
		}
		return wallpaper;
	}

	@SuppressLint("NewApi")
	private void setUnlockTouchAnimator(boolean animator) { 
		unlockAnimate = animator;
		if(animator) { 
			if(unlockTouchAnimator != null ) {
				if(!unlockTouchAnimator.isStarted()) {
				}
			}
		} else { 
			if(unlockTouchAnimator != null ) {
				if(unlockTouchAnimator.isRunning()) {
				}
			}
		}
	}
	
	@SuppressLint("NewApi")	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();

		// Example: a width of 1080 and an unlockMargin of 100 give an unlockRadius of 440. That is
		// the distance at which a release counts as a home unlock.
		unlockRadius = width / 2 - unlockMargin;

		int unlockMarginBottom = (int) res.getDimension(R.dimen.unlock_marin_bottom);

		// 圆心位置
		int winHeight = windowManager.getDefaultDisplay().getHeight();
		int layHeight = getMeasuredHeight();
		int subHeight = Math.abs(winHeight - layHeight);

		// subHeight is the gap between the display height and this layout's height, and the center
		// moves up by that much. With a height of 1800, a display of 1920, an unlockMargin of 100
		// and a bottom margin of 50, the center is at y = 1800 - 100 - 120 - 50 = 1530.
		unlockCenterPoint.set(width / 2, height - unlockMargin - subHeight
				- unlockMarginBottom);
		// 光环圆半径
		unlockRingRadius = unlockRadius - unlockRingMargin;
		unlockLightRingRadius = unlockRingRadius;

		// Negative angles point upward in screen coordinates: -45 is up-right, -90 straight up and
		// -135 up-left. With center (540, 1530) and radius 440, -45 gives (851, 1218). That value
		// becomes the button's top-left corner, not its middle.
		PointF pf = arcPoint(unlockCenterPoint, unlockRadius, -45);
		unlockRightView.setX(pf.x);
		unlockRightView.setY(pf.y);

		PointF pfl = arcPoint(unlockCenterPoint, unlockRadius, -135);
		unlockLeftView.setX(pfl.x);
		unlockLeftView.setY(pfl.y);

		PointF pfb = arcPoint(unlockCenterPoint, unlockRadius, -90);
		unlockBottomView.setX(pfb.x);
		unlockBottomView.setY(pfb.y);

		// As with the other buttons, the top-left corner of the center button, not its middle, is
		// placed on the center point.
		unlockCenterView.setX(unlockCenterPoint.x);
		unlockCenterView.setY(unlockCenterPoint.y);

		unlockCircleRect.left = unlockCenterPoint.x - unlockLightRingRadius;
		unlockCircleRect.top = unlockCenterPoint.y - unlockLightRingRadius;
		unlockCircleRect.right = unlockCenterPoint.x + unlockLightRingRadius;
		unlockCircleRect.bottom = unlockCenterPoint.y + unlockLightRingRadius;

		// The pulse grows from 30% of the ring radius to the full radius, for example from 120 to
		// 400 for a radius of 400.
		unlockTouchAnimator.setIntValues((int) (unlockRingRadius * 0.3), unlockRingRadius);
		
		unlockTipsView.setX(unlockCenterPoint.x);
		unlockTipsView.setY(unlockCenterPoint.y);

		// The wallpaper is reloaded only when bounds change, because setBackground ignores
		// drawables until the layout has a measured size.
		if(changed) {
			changeWallpaper();
		}
	}
	
	// 触摸扩散曲线
	private TouchRingAnimator touchRingAnimator;
	
	// Shader
	private RadialGradient shader;
	private int shaderCenterColor;
	private int shaderEdgeColor;
	// 光环所在矩形
	RectF unlockCircleRect;
	// 触屏选择动画
	private UnlockTouchAnimator unlockTouchAnimator;
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(getVisibility() != View.VISIBLE) {
			return;
		}
		
		if(isDrawTouchPoint) {
		} 
		
		if(selectedDirection != SelectedDirection.UNSELECTED) {
			switch(selectedDirection) {
			case LEFT :
				break;
			case RIGHT :
				break;
			case BOTTOM :
				break;
			}
		}
		
		if(unlockRedLightRing) {
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// 界面隐藏时，不响应触摸事件
		if (!(getVisibility() == View.VISIBLE)) {
			return false;
		}
		boolean ret = false;
		int action = event.getActionMasked();

		// A second finger ends the drag and resets the visuals.
		if (event.getPointerCount() > 1) {
			resetTouchImage();
			return false;
		}

		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			motionPoint.set(x, y);

			// A drag starts only on the center button. Anywhere else isUnlockTouch stays false and
			// the event is not consumed.
			if (!isTouchPointInView(unlockCenterView, x, y)) {
				isUnlockTouch = false;
				break;
			} else {
				isDrawTouchPoint = true;
				isUnlockTouch = true;
				ret = true;
			}
			
			switchLightRingColor(true);
			drawTouchRadius = (int) getResources().getDimension(R.dimen.draw_touch_radius);
			unlockCenterView.setVisibility(View.GONE);
			vibrator.vibrate(vibrateTime);

			// The moving copy appears at the touch point, and the three action buttons are enabled
			// while the drag lasts.
			unlockMoveView.setX(x);
			unlockMoveView.setY(y);
			unlockMoveView.setSelected(true);
			unlockMoveView.setEnabled(true);
			unlockMoveView.setVisibility(View.VISIBLE);
			setAllUnlockButtonEnable(true);
			drawTouchPoint.set(x, y);
			// tracePoint holds the last accepted position, and the release is checked against it.
			tracePoint.set(x, y);
			
			setUnlockTouchAnimator(true);
			
			// Remembered so that later MOVE and UP events whose pointer id is missing are ignored.
			pointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isUnlockTouch){
				setUnlockTouchAnimator(false);
				break;
			} else if (event.findPointerIndex(pointerId) == -1) {
				break;
			}
			unlockCenterView.setVisibility(View.GONE);

			PointF moveCurPoint;
			moveCurPoint = new PointF(x, y);

			tracePoint.set(x, y);

			unlockMoveView.setX(x);
			unlockMoveView.setY(y);

			double moveDistance;
			// Buttons are tested in the order bottom, right, left. The first hit is selected, and
			// the vibration fires only on entering it.
			drawTouchPoint.set(x, y);

			// 移动邻近到某图标，则选中该图标
			if (isTouchPointInView(unlockBottomView, x, y)) {
				if (!isUnlockVibrate) {
					vibrator.vibrate(vibrateTime);
				}
				unlockBottomView.setEnabled(true);
				switchUnlockButtonSelected(unlockBottomView, true);
				setUnlockTouchAnimator(false);

				isUnlockVibrate = true;
				ret = true;
			} else if (isTouchPointInView(unlockRightView, x, y)) {
				if (!isUnlockVibrate) {
					vibrator.vibrate(vibrateTime);
				}
				unlockRightView.setEnabled(true);
				switchUnlockButtonSelected(unlockRightView, true);
				setUnlockTouchAnimator(false);

				isUnlockVibrate = true;
				ret = true;
			} else if (isTouchPointInView(unlockLeftView, x, y)) {
				if (!isUnlockVibrate) {
					vibrator.vibrate(vibrateTime);
				}
				unlockLeftView.setEnabled(true);
				switchUnlockButtonSelected(unlockLeftView, true);
				setUnlockTouchAnimator(false);
				isUnlockVibrate = true;
				ret = true;
			} else if (isUnlockTouch) {
				moveCurPoint = new PointF(x, y);
				// Outside every button, the distance to the center decides. At or beyond
				// unlockRadius (for example 450 against 440) the tips show HOME and the buttons
				// are disabled; inside it they are re-enabled.
				moveDistance = distancePoint(unlockCenterPoint, moveCurPoint);
				
				if (moveDistance >= unlockRadius) {
					if (!isUnlockVibrate) {
						vibrator.vibrate(vibrateTime);
					}
					isUnlockVibrate = true;
					ret = true;
					setUnlockTouchAnimator(true);
					
					setAllUnlockButtonEnable(false);
					unlockTipsView.selectDirection(UnlockTipsView.TipsDirection.HOME);
				} else {
					isUnlockVibrate = false;
					setUnlockTouchAnimator(true);
					setAllUnlockButtonEnable(true);
					unlockTipsView.selectDirection(UnlockTipsView.TipsDirection.UNSELECTED);
				}
				
				// Clears any button selection; this also brings the moving copy back and sets the
				// bright ring color.
				switchUnlockButtonSelected(null, false);
			} else {
				isUnlockVibrate = false;
				setUnlockTouchAnimator(false);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (event.findPointerIndex(pointerId) == -1) {
				break;
			}
			
			// 动画停止
			setUnlockTouchAnimator(false);
			
			switchLightRingColor(false);
			
			unlockTipsView.selectDirection(UnlockTipsView.TipsDirection.UNSELECTED);
			
			// 抬起点偏离最后跟踪点过远时忽略
			PointF cp = new PointF(x, y);
			// A release more than 30 pixels from the last MOVE position ends handling here. For
			// example, a last position of (500, 1500) and a release at (520, 1530) are about 36
			// apart. The rest of this branch is then skipped, including restoring the center
			// button.
			if (distancePoint(tracePoint, cp) > 30) {
				break;
			} else {
				tracePoint.set(x, y);
			}

			if (!isUnlockTouch) {
				// If the touch did not start on the center button and moved less than 10 pixels on
				// both axes, it counts as a tap and hides the system bars again.
				if (Math.abs(motionPoint.x - x) < 10
						&& Math.abs(motionPoint.y - y) < 10) {
					hideSystemUI();
				}
				isDrawTouchPoint = false;
				unlockMoveView.setVisibility(View.INVISIBLE);
				switchUnlockButtonSelected(null, false);
				setAllUnlockButtonEnable(false);
				// 设置默认颜色
				switchLightRingColor(false);
				
				invalidate();
				
				break;
			} else {
				// Resets the drag visuals before the outcome is decided. The moving copy is set
				// GONE after switchUnlockButtonSelected, because that call would otherwise make it
				// visible.
				setAllUnlockButtonEnable(false);
				switchUnlockButtonSelected(null, false);
				switchLightRingColor(false);
				unlockMoveView.setVisibility(View.GONE);

				unlockLeftView.setScaleX(1.0f);
				unlockLeftView.setScaleY(1.0f);
				unlockRightView.setScaleX(1.0f);
				unlockRightView.setScaleY(1.0f);

				unlockBottomView.setScaleX(1.0f);
				unlockBottomView.setScaleY(1.0f);
			}

			// The release hit tests repeat the MOVE order. Each hit hides the layout first,
			// vibrates, calls the button's select() and logs a stat event.
			if (isTouchPointInView(unlockBottomView, x, y)) {
				setVisibility(View.GONE);
				vibrator.vibrate(vibrateTime);
				
				// 是否显示联网提示界面
				if (!AppService.isNetworkEnable()) {
					// 启动新页面
					Intent intent = new Intent(context,
							SlideMenuActivity.class);
					// Without a network, the bottom button's select() is skipped.
					// SlideMenuActivity opens instead, marked as coming from the unlock screen,
					// and the break bypasses restoring the center button.
					intent.putExtra("type_network", false);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(SlideMenuActivity.EXTRA_SOURCE, SlideMenuActivity.SOURCE_UNLOCK);
					context.startActivity(intent);

					isUnlockTouch = false;
					ret = true;
					break;
				}
				unlockBottomView.select();
				EventStatService.pushEvent("unlock_bottom", "");
				ret = true;
			} else if (isTouchPointInView(unlockRightView, x, y)) {
				setVisibility(View.GONE);
				vibrator.vibrate(vibrateTime);
				unlockRightView.select();
				EventStatService.pushEvent("unlock_right", "");
				ret = true;
			} else if (isTouchPointInView(unlockLeftView, x, y)) {
				setVisibility(View.GONE);
				vibrator.vibrate(vibrateTime);
				unlockLeftView.select();
				EventStatService.pushEvent("unlock_left", "");
				ret = true;
			} else if (isUnlockTouch) {
				
				PointF curPoint = new PointF(x, y);
				double distance = distancePoint(unlockCenterPoint, curPoint);
				// Same radius rule as in MOVE: a release at or beyond unlockRadius hides the
				// layout as a home unlock; a nearer release just ends the drag.
				if (distance >= unlockRadius) {
					setVisibility(View.GONE);
					ret = true;
					vibrator.vibrate(vibrateTime);
					EventStatService.pushEvent("unlock_home", "");
				}  else {
					isDrawTouchPoint = false;
					// 清空触摸动画
					invalidate();
				}
			} else {
				isDrawTouchPoint = false;
				invalidate();			// 重绘view
				if (isTouchPointInView(unlockCenterView, x, y)) {
				}
			}

			// Restores the center button for the next drag, whether or not the layout was hidden.
			unlockCenterView.setVisibility(View.VISIBLE);
			isUnlockTouch = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			resetTouchImage();
			break;
		}
		return ret;
	}

	private void resetTouchImage() {
		// Returns the controls to their idle look without touching isUnlockTouch or
		// isDrawTouchPoint. The moving copy is set GONE after switchUnlockButtonSelected, which
		// would otherwise make it visible.
		setUnlockTouchAnimator(false);
		setAllUnlockButtonEnable(false);
		switchUnlockButtonSelected(null, false);
		switchLightRingColor(false);
		
		unlockCenterView.setVisibility(VISIBLE);
		unlockMoveView.setVisibility(GONE);
		unlockTipsView.selectDirection(UnlockTipsView.TipsDirection.UNSELECTED);
		
		invalidate();
	}

	/**
	 * 切换UnlockView的选中项
	 * 
	 * @param currentView
	 * @param isSelected
	 */
	private void switchUnlockButtonSelected(UnlockView currentView,
			boolean isSelected) {

		// Only currentView receives isSelected; passing null clears all three buttons.
		for (UnlockView unlockView : unlockViewList) {
			if (currentView == unlockView) {
				unlockView.setSelected(isSelected);
			} else {
				unlockView.setSelected(false);
			}
		}

		if (isSelected) {
			switchLightRingColor(false);			// 设置默认光环颜色
			// LEFT is the default when currentView is none of the three buttons.
			selectedDirection = SelectedDirection.LEFT;
			if (currentView == unlockLeftView) {
				selectedDirection = SelectedDirection.LEFT;
				
				unlockTipsView.selectDirection(UnlockTipsView.TipsDirection.LEFT);
			} else if (currentView == unlockRightView) {
				selectedDirection = SelectedDirection.RIGHT;
				
				unlockTipsView.selectDirection(UnlockTipsView.TipsDirection.RIGHT);
			} else if (currentView == unlockBottomView) {
				selectedDirection = SelectedDirection.BOTTOM;
				
				unlockTipsView.selectDirection(UnlockTipsView.TipsDirection.BOTTOM);
			}
			unlockMoveView.setVisibility(View.GONE);
			invalidate();
		} else {
			// 切换为高亮光环颜色
			switchLightRingColor(true);	
			
			selectedDirection = SelectedDirection.UNSELECTED;
			
			// INVISIBLE marks the moving copy as off between drags and is kept. VISIBLE or GONE is
			// turned back into VISIBLE.
			if(unlockMoveView.getVisibility() != View.INVISIBLE) {
				unlockMoveView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置光环的颜色
	 * 
	 * @param isLight
	 */
	private void switchLightRingColor(boolean isLight) {
		// true applies unlock_light_ring_bgcolor and false the blur color. Only
		// unlockLightRingPaint changes; the selected paint keeps its color.
		if (isLight) {
			this.unlockRedLightRing = true;
			unlockLightRingPaint.setColor(unlock_light_ring_bgcolor);
		} else {
			this.unlockRedLightRing = false;
			unlockLightRingPaint.setColor(unlock_light_ring_bgcolor_blur);
		}
	}

	private void setAllUnlockButtonEnable(boolean enable) {

		// Enabling or disabling does not change isClickable, which is what the hit test checks.
		for (UnlockView unlockView : unlockViewList) {
			unlockView.setEnabled(enable);
		}
	}

	private int pointerId = -1;

	/**
	 * Where the gesture began, used for the 10-pixel tap check on release.
	 */
	private Point motionPoint = new Point();

	private PointF tracePoint = new PointF();

	/**
	 * 
	 * @param view
	 * @param x
	 * @param y
	 * @return
	 */
	private View findViewByXY(View view, int x, int y) {

		View targetView = null;
		// Searches depth-first and returns the first leaf whose touchable views contain the point,
		// or null when none does.
		if (view instanceof ViewGroup) {
			ViewGroup v = (ViewGroup) view;
			for (int i = 0; i < v.getChildCount(); i++) {
				targetView = findViewByXY(v.getChildAt(i), x, y);
				if (targetView != null) {
					return targetView;
				}
			}
		} else {
			targetView = getTouchTarget(view, x, y);
		}

		return targetView;

	}

	private View getTouchTarget(View view, int x, int y) {

		View targetView = null;
		ArrayList<View> TouchableViews = view.getTouchables();
		// Checks the touchable views reported for this leaf, in order, and returns the first one
		// that contains the point.
		for (View child : TouchableViews) {
			if (isTouchPointInView(child, x, y)) {
				targetView = child;
				break;
			}
		}
		return targetView;
	}

	private boolean isTouchPointInView(View view, int x, int y) {
		int[] location = new int[2];
		// Bounds are in screen coordinates and inclusive on every edge. A view at (851, 1218) with
		// a width of 200 matches x from 851 to 1051. Views that are not clickable never match.
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();

		return view.isClickable() && y >= top && y <= bottom && x >= left
				&& x <= right;
	}

	private void disableKeyguard() {
	}

	@Override
	public void setVisibility(int visibility) {

		// Counts every call, including calls that change nothing.
		visibilitySwitchTime++;

		if (VISIBLE == visibility) {
			hideSystemUI();
		}

		// During ringing or an active call, the layout is forced GONE whatever value was
		// requested.
		if (telephonyManager != null && telephonyManager.getCallState()!= TelephonyManager.CALL_STATE_IDLE) {
			super.setVisibility(View.GONE);
		}else if (isDrawTouchPoint && visibility ==GONE && touchRingAnimator!=null) {
			try{
				touchRingAnimator.start();
			}catch(Exception e) {
			}
		} else {
			super.setVisibility(visibility);
		}

		// The requested value decides the reset, not the applied one. So a VISIBLE request during
		// a call still resets the controls while the view stays GONE.
		if(visibility == View.VISIBLE) {
			resetLayout();
			setAutoLock(true);
		}else {
			setAutoLock(false);	
		}

		// This also runs on the deferred first GONE, so removal of the lock window is requested
		// before the ring animation finishes.
		if (visibility == View.GONE) {
			try {
				PipeService.getInstance().removeLockWindow();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	public void resetLayout() {
		// Returns every control to its idle state and reloads the wallpaper.
		// switchLightRingColor(false) is repeated after switchUnlockButtonSelected because that
		// call sets the bright color.
		setUnlockTouchAnimator(false);			// 首先确保动画取消
		switchLightRingColor(false);			// 恢复默认颜色
		unlockTipsView.selectDirection(UnlockTipsView.TipsDirection.UNSELECTED);

		isUnlockTouch = false;
		isDrawTouchPoint = false;

		switchUnlockButtonSelected(null, false);
		setAllUnlockButtonEnable(false);
		switchLightRingColor(false);
		unlockCenterView.setVisibility(View.VISIBLE);
		unlockMoveView.setVisibility(GONE);
		
		invalidate();
		
		changeWallpaper();
	}

	/**
	 * 以圆心和半径按角度取圆上的点，屏幕坐标下负角度为逆时针方向
	 * 
	 * @param touchPoint
	 *            　 圆心
	 * @param arcRadius
	 *            　 圆形半径
	 * @param angle
	 *            　 角度
	 * 
	 * @return
	 */
	public PointF arcPoint(PointF touchPoint, double arcRadius, double angle) {

		// The coordinates are truncated to whole pixels before being stored in the float point.
		PointF mp = new PointF(0, 0);

		mp.x = (int) (touchPoint.x + (Math.cos(Math.toRadians(angle)) * arcRadius));
		mp.y = (int) (touchPoint.y + (Math.sin(Math.toRadians(angle)) * arcRadius));

		return mp;
	}

	/**
	 * 返回两点连线与X轴夹角的角度
	 * 
	 * @param srcPoint
	 * @param point
	 * @return
	 */
	@SuppressWarnings("unused")
	private float arcDegrees(PointF srcPoint, PointF point) {
		// atan keeps the result between -90 and 90, so opposite directions give the same angle.
		// Equal x values divide by zero in float, which gives ±90, or NaN when the two points
		// coincide.
		float degrees = (float) (Math.atan((srcPoint.y - point.y)
				/ (srcPoint.x - point.x)) / Math.PI * 180);
		return degrees;
	}

	/**
	 * 
	 * @param p1
	 * @param p2
	 * @return
	 */
	private double distancePoint(PointF p1, PointF p2) {
		float x = Math.abs((p1.x - p2.x));
		float y = Math.abs((p1.y - p2.y));
		// Plain Euclidean distance; (0, 0) to (3, 4) gives 5.
		double z = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		return z;
	}

	private Drawable getCallPhoneDrawable() {
		// Returns the drawable already loaded in the constructor instead of loading a new one.
		return telephone_selector;
	}

	@SuppressWarnings("unused")
	private Drawable getMessageDrawable() {
		return null;
	}

	private Drawable getCameraDrawable() {
		return res.getDrawable(R.drawable.camera_selector);
	}
	private Drawable getShuffleDrawable() {
		return res.getDrawable(R.drawable.shuffle_selector);
	}
	private Drawable getCenterDrawbale() {
		return res.getDrawable(R.drawable.lock_selector);
	}

	private Drawable getIntentIcon(Intent intent) {

		Context context = getContext();
		PackageManager packageManager = context.getPackageManager();
		Drawable icon = null;

		// Takes the first activity that resolves the intent with MATCH_DEFAULT_ONLY; the result is
		// null when no activity resolves it.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (activities != null && activities.size() != 0) {
			ResolveInfo resolveInfo = activities.get(0);
			icon = resolveInfo.activityInfo.loadIcon(packageManager);
		}

		return icon;

	}

	private UnlockTipsView unlockTipsView;

	@Override
	protected void finalize() throws Throwable {
		// Runs only if the collector finalizes this view. It re-enables the keyguard when a lock
		// object exists and recycles the background bitmap.
		super.finalize();
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		if (bitmapBackground != null) {
			bitmapBackground.recycle();
			bitmapBackground = null;
		}
	}

	WindowManager windowManager;

	BackgroundImageView backgroundImageView;

	@SuppressLint("InlinedApi")
	private void hideSystemUI() {
		try {
			// Skips the update when the device has on-screen navigation that is already hidden.
			// Exceptions from setting the flags are swallowed.
			if (!isVirtualMenu()
					|| (getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {

				// Devices with on-screen navigation and all API 19+ devices get hidden navigation
				// with IMMERSIVE. Only older devices with a hardware menu key fall through to the
				// sticky variant.
				if (isVirtualMenu()) {
					setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE);
				} else if (Build.VERSION.SDK_INT >= 19) {
					setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE);
				} else {
					setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				}
			}
		} catch (Exception e) {
		}
	}

	private boolean isVirtualMenu() {
		boolean ret = false;
		// True when the device has no hardware menu key, which this class takes as a sign of
		// on-screen navigation.
		ret = !ViewConfiguration.get(context).hasPermanentMenuKey();
		return ret;
	}

	@SuppressLint("InlinedApi")
	private void showSystemUI() {

		// Sets only layout flags and no hide flags, so the bars come back while content still lays
		// out behind them.
		setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

	}

	/**
	 * 将当前壁纸设为背景
	 */
	@SuppressLint("NewApi")
	public void changeWallpaper() {
		// The cast requires the wallpaper to be a BitmapDrawable. A null from getWallpaperDrawable
		// leaves the current background as it is.
		bitmapDrawable = (BitmapDrawable) getWallpaperDrawable();
		if (bitmapDrawable != null) {

			if (isVirtualMenu()) {
			}

			setBackground(bitmapDrawable);
		}
	}

	@Override
	public void setBackground(Drawable background) {

		// Ignored until the layout has been measured. super.setBackground is never called, so
		// backgroundImageView is what shows the wallpaper.
		if (!(getMeasuredWidth() == 0 || getMeasuredHeight() == 0)) {

			Drawable cd = backgroundImageView.getDrawable();
			backgroundImageView.setImageDrawable(background);
			invalidate();
			if (cd != null) {
				// The old drawable's callback is cleared after the swap, so it no longer calls
				// back into a view.
				cd.setCallback(null);
			}
		}
	}

	MediaPlayer mediaPlayer;
	AudioManager audioMa;
	int down;

	public void startMp3() {

		// Each call builds a new player from the raw resource. The completion listener releases it
		// and clears the field, so a call made before completion replaces the reference to the
		// player still playing.
		mediaPlayer = MediaPlayer.create(context, R.raw.pipelock);
		mediaPlayer.start();

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		});

	}

	private void setAutoLock(boolean isAutoLock) {
	}

	@SuppressLint("NewApi")
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reset on every attach, so a lock window added again never shows a leftover drag.
		resetLayout();
		hideSystemUI();
		invalidate();
	}

	private class UnlockTouchAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener,ValueAnimator.AnimatorListener{
			
		public UnlockTouchAnimator() {
			this.addUpdateListener(this);
			this.addListener(this);
		}
		
		@Override
		public void onAnimationStart(Animator animation) {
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

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// The animated value is an Integer because onLayout sets int values. Each frame stores
			// the current pulse radius and redraws.
			unlockAnimateRadius = (Integer) animation.getAnimatedValue();
			invalidate();
		}
		
	}
	
	private class TouchRingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener,ValueAnimator.AnimatorListener{
		
		public TouchRingAnimator() {
			this.addUpdateListener(this);
			this.addListener(this);
		}
		
		@Override
		public void onAnimationStart(Animator animation) {
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			Context ctx = getContext();
			// isDrawTouchPoint is cleared before setVisibility(GONE), so this second call hides
			// the layout instead of starting the animation again.
			isDrawTouchPoint = false;
			drawTouchRadius = (int) ctx.getResources().getDimension(R.dimen.draw_touch_radius);
			
			setVisibility(View.GONE);
			invalidate();
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			final float value = (Float) animation.getAnimatedValue();
			// The radius update is posted to the static handler instead of being applied directly
			// in the listener.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					drawTouchRadius = (int) value;
					invalidate();
				}
			});
		}
	}
}
