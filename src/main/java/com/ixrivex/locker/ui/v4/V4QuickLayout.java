/*
 * Builds the lock-screen quick-launch strip. It inflates v4_quick_layout and shows the icon of the
 * app whose task was most recently on top, unless that app is a home launcher. It turns vertical
 * drags on that icon and on the camera icon into OnQuickFlyListener callbacks. Two Timers post to
 * a static Handler: one every 1800 ms replays staggered fades on three arrow icons, and one every
 * 5400 ms toggles an inner icon area. The handler and those icons are static, so they act on the
 * views of the most recently constructed instance.
 */
package com.ixrivex.locker.ui.v4;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.PipeQuickAppLayout;
import com.ixrivex.locker.ui.PipeTouchLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class V4QuickLayout extends FrameLayout implements View.OnTouchListener
{
	/** 应用启动时 显示子图标动画 */
	private final static int HANDLER_STARTANIMATION = 1;
	/** 切换底部图标区域的显示与隐藏 */
	private final static int HANDLER_HIDDEN = 2;
	/**向上滑动图标 隐藏*/
	public final static int HANDLER_LOCKER_UP_GONE = 3;
	/**向上滑动图标 显示*/
	public final static int HANDLER_LOCKER_UP_VISIBLE = 4;

	/**
	 * Three copies of the same alpha animation, loaded in the constructor. The second and third
	 * get start offsets of 200 and 400 ms so the arrows fade in one after another.
	 */
	public static  Animation alphaAnimation1 = null;
	public static  Animation alphaAnimation2 = null;
	public static  Animation alphaAnimation3 = null;
	
	private PipeQuickAppLayout quickPhoneSelectLayout;//快速拍摄图标
	private ImageView quickPhoneImageView;//快速拍摄图标
	private PipeQuickAppLayout lastAppSelectLayout;//选中应用
	private View lastAppLayout;
	private ImageView lastAppImageView;//最近打开应用图标

	/**
	 * Static so the static handler can reach them; each constructor call overwrites them with its
	 * own views.
	 */
	private static RelativeLayout relativeLayout_locker_up;//锁屏底部左边图标区域
	private static RelativeLayout relativeLayout_lockerin_up;//锁屏底部左边图标区域
	public static ImageView locker_up_icon1;
	public static ImageView locker_up_icon2;
	public static ImageView locker_up_icon3;

	/**
	 * Flipped by every HANDLER_HIDDEN message. Starting at true, the tick at 0 ms shows the inner
	 * area, the one at 5400 ms hides it, and the one at 10800 ms shows it again.
	 */
	private static boolean isHidden = true; //为 true 时下次切换将显示图标区域
	
	/**
	 * Created without an explicit Looper, so it runs messages on the looper of the thread that
	 * initialises this class. The TimerTasks post here instead of touching views from their own
	 * timer threads.
	 */
	public static Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
			// Only posted by this class's timers, which start in the constructor after the static
			// icons and animations are assigned.
			case HANDLER_STARTANIMATION:
				startAnimation();
				break;
			case HANDLER_HIDDEN:
				if (isHidden) {
					if (relativeLayout_lockerin_up != null) {
						relativeLayout_lockerin_up.setVisibility(View.VISIBLE);
					}
				} else {
					if (relativeLayout_lockerin_up != null) {
						relativeLayout_lockerin_up.setVisibility(View.GONE);
					}
				}
				if (isHidden) {
					isHidden = false;
				} else {
					isHidden = true;
				}
				break;
			case HANDLER_LOCKER_UP_GONE:
				if (relativeLayout_locker_up != null) {
					relativeLayout_locker_up.setVisibility(View.GONE);
				}
				break;
			case HANDLER_LOCKER_UP_VISIBLE:
				if (relativeLayout_locker_up != null) {
					relativeLayout_locker_up.setVisibility(View.VISIBLE);
				}
				break;
			}
		};
	};
	
	/**
	 * Upper bound, in pixels per second, passed to computeCurrentVelocity; taken from the system's
	 * maximum fling velocity.
	 */
	private int maxVelocity = 0;
	private VelocityTracker velocityTracker;
	/**
	 * Id of the pointer that went down; -1 until the first ACTION_DOWN.
	 */
	private int pointerId = -1;
	/**
	 * Raw screen coordinates of the touch-down, the origin for every deltaY.
	 */
	private Point downPoint = new Point();
	private OnQuickFlyListener onQuickFlyListener;

	/*************************** 应用启动时 显示子图标的动画 ********************************************************/
	private Timer timer = new Timer();  
	/**
	 * Both tasks are scheduled by the constructor. restartTimers replaces both timer/task pairs,
	 * because a cancelled Timer cannot be scheduled again.
	 */
	private TimerTask msgTimerTask = new TimerTask() { //Timer 和TimerTask刷新
		@Override
		public void run() {
			handler.sendEmptyMessage(HANDLER_STARTANIMATION);
		}
	};
	private Timer timerHidden = new Timer();  
	private TimerTask msgTimerTaskHidden = new TimerTask() { //Timer 和TimerTask刷新
		@Override
		public void run() {
			handler.sendEmptyMessage(HANDLER_HIDDEN);
		}
	};

	public V4QuickLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		ViewConfiguration configuration = ViewConfiguration.get(context);
		this.maxVelocity = configuration.getMaximumFlingVelocity();

		LayoutInflater.from(context).inflate(R.layout.v4_quick_layout, this);

		quickPhoneSelectLayout = (PipeQuickAppLayout) this.findViewById(R.id.pipe_quick_app_select_layout);
		quickPhoneImageView = (ImageView) this.findViewById(R.id.pipe_quick_phone_imageview);
		lastAppSelectLayout = (PipeQuickAppLayout) this.findViewById(R.id.pipe_last_app_select_layout);
		lastAppLayout = this.findViewById(R.id.pipe_lock_recommend_last_app_layout);
		lastAppImageView = (ImageView) this.findViewById(R.id.pipe_lock_recommend_last_app_imageview);
		
		/*****************************锁屏底部左边图标区域******************************************/
		relativeLayout_locker_up = (RelativeLayout) this.findViewById(R.id.relativeLayout_locker_up);
		relativeLayout_lockerin_up = (RelativeLayout) this.findViewById(R.id.relativeLayout_lockerin_up);
		locker_up_icon1 = (ImageView) this.findViewById(R.id.locker_up_icon1);
		locker_up_icon2 = (ImageView) this.findViewById(R.id.locker_up_icon2);
		locker_up_icon3 = (ImageView) this.findViewById(R.id.locker_up_icon3);
		alphaAnimation1 = AnimationUtils.loadAnimation(context,R.anim.locker_up_icon_alpha1);
		alphaAnimation2 = AnimationUtils.loadAnimation(context,R.anim.locker_up_icon_alpha1);
		alphaAnimation3 = AnimationUtils.loadAnimation(context,R.anim.locker_up_icon_alpha1);
		alphaAnimation2.setStartOffset(200);
		alphaAnimation3.setStartOffset(400);
		timer.schedule(msgTimerTask, 0, 1800);	// 立即执行，之后每 1800 毫秒执行一次
		timerHidden.schedule(msgTimerTaskHidden, 0, 5400);	// 立即执行，之后每 5400 毫秒执行一次
		
		// Both icons share this listener; execQuickApp later tells them apart by view id.
		lastAppImageView.setOnTouchListener(this);
		quickPhoneImageView.setOnTouchListener(this);
		
		this.initLastTaskApp();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// onDetachedFromWindow nulls timer, so a non-null timer here means the constructor's
		// timers are still running and nothing is recreated.
		if (timer == null) {
			restartTimers();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Cancelling stops both periodic posts while the view is off screen; the fields are nulled
		// so the next attach rebuilds them.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerHidden != null) {
			timerHidden.cancel();
			timerHidden = null;
		}
	}

	/**
	 * Rebuilds both timers with fresh tasks, using the same 0 ms delay and 1800/5400 ms periods as
	 * the constructor. Reattaching therefore resumes the arrow replay and the toggle at once, and
	 * the toggle continues from the current isHidden value.
	 */
	private void restartTimers()
	{
		timer = new Timer();
		msgTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(HANDLER_STARTANIMATION);
			}
		};
		timerHidden = new Timer();
		msgTimerTaskHidden = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(HANDLER_HIDDEN);
			}
		};
		timer.schedule(msgTimerTask, 0, 1800);
		timerHidden.schedule(msgTimerTaskHidden, 0, 5400);
	}

	/**
	 * Makes the three arrows visible and starts their fades, with icon2 and icon3 beginning 200
	 * and 400 ms after icon1. Each call replaces the listeners rather than adding more, and
	 * onAnimationEnd sets each icon GONE until the next 1800 ms tick.
	 */
	public static void startAnimation () {
		locker_up_icon1.setVisibility(View.VISIBLE);
		locker_up_icon2.setVisibility(View.VISIBLE);
		locker_up_icon3.setVisibility(View.VISIBLE);
		locker_up_icon1.startAnimation(alphaAnimation1);
		locker_up_icon2.startAnimation(alphaAnimation2);
		locker_up_icon3.startAnimation(alphaAnimation3);
		
		alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				locker_up_icon1.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				locker_up_icon1.setVisibility(View.GONE);
			}
        });
		alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				locker_up_icon2.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				locker_up_icon2.setVisibility(View.GONE);
			}
		});
		alphaAnimation3.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				locker_up_icon3.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				locker_up_icon3.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 初始化最近打开的应用
	 */
	public void initLastTaskApp()
	{
		// 获取最近打开的应用
		ActivityManager am = (ActivityManager) App.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) asks for at most one task, the most recently active; the package of
		// its topActivity is taken as the last used app.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty())
		{
			ActivityManager.RunningTaskInfo taskInfo = runningTaskInfos.get(0);
			String packageName = taskInfo.topActivity.getPackageName();

			// Collects the package of every activity that answers the home intent, so a launcher
			// on top is never offered as the recent app.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> resolveInfos = App.getInstance().getApplicationContext().getPackageManager()
					.queryIntentActivities(intent, 0);
			Set<String> homePackageNames = new HashSet<String>();
			if (resolveInfos != null && !resolveInfos.isEmpty()) {
				for (ResolveInfo resolveInfo : resolveInfos) {
					if (resolveInfo.activityInfo != null) {
						homePackageNames.add(resolveInfo.activityInfo.packageName);
					}
				}
			}
			if (homePackageNames.contains(packageName)) {// 如果推荐应用是Launcher,则不显示应用
				// INVISIBLE rather than GONE keeps the slot's space in the layout; the image is
				// cleared so a previous app's icon does not remain.
				this.lastAppLayout.setVisibility(View.INVISIBLE);
				this.lastAppImageView.setImageBitmap(null);
			} else {
				PackageManager packageManager = App.getInstance().getApplicationContext().getPackageManager();
				try {
					// If this throws, the layout keeps whatever visibility and icon it already
					// had. If getApplicationInfo below throws instead, the icon is shown but no
					// name is sent.
					Drawable icon = packageManager.getApplicationIcon(packageName);
					this.lastAppLayout.setVisibility(View.VISIBLE);
					this.lastAppImageView.setImageDrawable(icon);
					/*****************************获取应用名称******************************************/
					ApplicationInfo applicationInfo=packageManager.getApplicationInfo(packageName,0 );
					if(applicationInfo!=null){
					@SuppressWarnings("static-access")
					String applocationname=String.valueOf(applicationInfo.loadLabel(packageManager));
					// The app label is sent as the message object under HANDLER_LAST_APP_CHANGED.
					Message msg2 = PipeTouchLayout.handler.obtainMessage(PipeTouchLayout.HANDLER_LAST_APP_CHANGED, applocationname);///******向上滑动 右边应用 名称 
					PipeTouchLayout.handler.sendMessage(msg2);
					}
				} catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		} else {// 如果获取不到最后运行应用，则不显示应用。
			this.lastAppLayout.setVisibility(View.INVISIBLE);
			this.lastAppImageView.setImageBitmap(null);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only single-pointer gestures are handled; a second finger makes onTouch return false for
		// that event.
		if (event.getPointerCount() <= 1 && v != null)
		{
			// The event is copied and moved to raw screen coordinates before it feeds the velocity
			// tracker, so velocity is measured against the screen rather than the touched view.
			MotionEvent _event = MotionEvent.obtain(event);
			_event.setLocation(event.getRawX(), event.getRawY());
			this.acquireVelocityTracker(_event);

			int actionMasked = event.getActionMasked();
			int delatY = 0;
			switch (actionMasked)
			{
			case MotionEvent.ACTION_DOWN:
				// Stops V4MainLayout dispatching touches while this icon is dragged; ACTION_UP and
				// ACTION_CANCEL send the matching HANDLER_DISPATCH_ON.
				V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_DISPATCH_OFF);
				this.pointerId = event.getPointerId(0);
				this.downPoint.set((int) event.getRawX(),(int) event.getRawY()); //获取绝对坐标 
				v.setSelected(true);
				break;
			case MotionEvent.ACTION_MOVE:
				int pointerIndex = event.findPointerIndex(this.pointerId);
				if (pointerIndex != -1)
				{
					// Negative when dragging upward: down at y=900 and now at y=600 gives deltaY =
					// -300. The listener's return value becomes this method's result.
					delatY = (int) (event.getRawY() - this.downPoint.y);
					if (this.onQuickFlyListener != null)
					{
						return this.onQuickFlyListener.onQuickFlying(v, delatY);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				pointerIndex = event.findPointerIndex(this.pointerId);
				if (pointerIndex != -1)
				{
					delatY = (int) (event.getRawY() - this.downPoint.y);
					if (this.onQuickFlyListener != null)
					{
						// Units of 1000 give pixels per second, capped at maxVelocity. Velocities
						// are read by the pointer id saved on ACTION_DOWN, not by its index.
						this.velocityTracker.computeCurrentVelocity(1000, maxVelocity);
						V4MainLayout.Velocity velocity = new V4MainLayout.Velocity();
						velocity.setVelocityX(velocityTracker.getXVelocity(this.pointerId));
						velocity.setVelocityY(velocityTracker.getYVelocity(this.pointerId));
						// Only a true result from the listener leads to execQuickApp.
						if (this.onQuickFlyListener.onQuickFlyed(v, delatY, velocity))// 执行最近应用事件 或者是 快速拍照
						{
							this.execQuickApp(v);// 执行最近应用事件 或者是 快速拍照
						}
					}

					// Selection, tracker and dispatch are reset here whether or not the listener
					// accepted the gesture.
					v.setSelected(false);
					this.releaseVelocityTracker();
					V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_DISPATCH_ON);
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel still reports the distance so the listener can reset. It passes a
				// Velocity whose fields are never set and ignores the return value, so no quick
				// app is launched.
				delatY = (int) (event.getRawY() - this.downPoint.y);
				if (this.onQuickFlyListener != null)
				{
					V4MainLayout.Velocity velocity = new V4MainLayout.Velocity();
					this.onQuickFlyListener.onQuickFlyed(v, delatY, velocity);
				}
				v.setSelected(false);
				this.releaseVelocityTracker();
				V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_DISPATCH_ON);
				return true;
			}
			// Any other single-pointer action is consumed.
			return true;
		}

		return false;
	}

	/**
	 * 获取速率追踪器
	 * 
	 * @param event
	 */
	private void acquireVelocityTracker(MotionEvent event)
	{
		// Created lazily on the first event of a gesture and released after up or cancel, so each
		// gesture starts with an empty history.
		if (this.velocityTracker == null)
		{
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker()
	{
		if (this.velocityTracker != null)
		{
			this.velocityTracker.clear();
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
	}

	public OnQuickFlyListener getOnQuickFlyListener()
	{
		return onQuickFlyListener;
	}

	/**
	 * 设置快速滑动监听器
	 * 
	 * @param onQuickFlyListener
	 */
	public void setOnQuickFlyListener(OnQuickFlyListener onQuickFlyListener)
	{
		this.onQuickFlyListener = onQuickFlyListener;
	}

	/**
	 * 执行快速应用
	 * 
	 * @param view
	 */
	private void execQuickApp(View view)
	{
		// Only the camera icon has a case; a fling accepted on the last-app icon reaches here but
		// starts nothing.
		if (view != null)
		{
			switch (view.getId())
			{
			case R.id.pipe_quick_phone_imageview:// 快速拍照
				Intent imageCaptureIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
				// NEW_TASK lets the view's context start the activity even when that context is
				// not an Activity.
				imageCaptureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(imageCaptureIntent);
				break;
			}
		}
	}

	/**
	 * Implemented by the owner of this strip. onQuickFlying gets each move's deltaY and its return
	 * becomes the touch result; onQuickFlyed gets the final deltaY and velocity and returns
	 * whether to launch.
	 */
	public interface OnQuickFlyListener
	{
		/**
		 * 快速滑动
		 * 
		 * @param view
		 * @param delatY
		 * @param velocity
		 * @return 如果返回true,则执行快速应用
		 */
		public boolean onQuickFlyed(View view, int delatY, V4MainLayout.Velocity velocity);

		/**
		 * 快速滑动
		 * 
		 * @param view
		 * @param delatY
		 */
		public boolean onQuickFlying(View view, int delatY);
	}
}
