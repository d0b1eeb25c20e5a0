/*
 * A full-size RelativeLayout that inflates locklayout_v3 into itself and shows a background
 * picture in background_app_imageview. While attached to a window, a Timer runs
 * PipeAppBackgroundAction, passing this layout, at once and then every hour. setLockerBackground
 * loads a new image through ImageLoaderAction and records the new background only after a bitmap
 * arrives. Detaching cancels the timer; reattaching creates a fresh one.
 */
package com.ixrivex.locker.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ImageLoaderAction;
import com.ixrivex.locker.action.PipeAppBackgroundAction;
import com.ixrivex.locker.api.domain.LockerBackground;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "DrawAllocation", "NewApi" })
public class LockLayoutV3 extends RelativeLayout {

	private Context context;
	private View rootView;
	private Resources res;

	private MotionLayout motionLayout;
	private BackgroundV3ImageView backgroundV3ImageView;

	private LockerBackground lockerBackground;

	// A cancelled Timer cannot schedule again, so it is set to null on detach and recreated on
	// attach.
	private Timer timer;

	public LockLayoutV3(Context context, AttributeSet attrs) {
		super(context, attrs);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);

		this.context = context;
		this.res = context.getResources();

		// 加载Layout_view布局资源
		rootView = LayoutInflater.from(context).inflate(
				R.layout.locklayout_v3, this);
		timer = new Timer();
		backgroundV3ImageView = (BackgroundV3ImageView) findViewById(R.id.background_app_imageview);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 每小时更新一次背景
		if (this.timer == null) {
			this.timer = new Timer();
		}
		// Delay 0 and period 3,600,000 ms give one run at attach and then one per hour. A new
		// wrapper task is created each time because a TimerTask can be scheduled only once;
		// backgroundTimerTask's run is called directly, not scheduled.
		this.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				backgroundTimerTask.run();
			}
		}, 0,
				3600000L);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops further background refreshes while the view is off screen.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public LockerBackground getLockerBackground() {
		return lockerBackground;
	}

	// Does nothing for null input or when the URL matches the one already shown. The field is only
	// updated after a non-null bitmap arrives, so after a failed load the same URL can be
	// requested again.
	public void setLockerBackground(final LockerBackground lockerBackground) {
		// 添加图像动作
		if (lockerBackground == null
				|| (this.lockerBackground != null && this.lockerBackground
						.getUrl().equals(lockerBackground.getUrl()))) {
			// 没有数据或者URL相同,不进行更新
			return;
		}

		ImageLoaderAction imageLoaderAction = new ImageLoaderAction(
				lockerBackground.getUrl(), new ImageLoaderAction.OnLoadedListener() {
					@Override
					public void onLoaded(Bitmap bitmap) {

						Log.d("wjm",
								"PipeAppLayout loaded:"
										+ backgroundV3ImageView);
						if (bitmap != null && backgroundV3ImageView != null) {
							backgroundV3ImageView.setImageBitmap(bitmap);
							backgroundV3ImageView.invalidate();
							// The new background is recorded only once its bitmap is displayed,
							// which keeps the same-URL check tied to what is actually on screen.
							LockLayoutV3.this.lockerBackground = lockerBackground;
						}
					}
				});
		imageLoaderAction.start();

	}

	private TimerTask backgroundTimerTask = new TimerTask() {

		@Override
		public void run() {

			// The action receives this layout so it can act on it from outside.
			PipeAppBackgroundAction action = new PipeAppBackgroundAction(
					LockLayoutV3.this);
			action.start();

		}
	};

};
