package com.ixrivex.locker.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ixrivex.locker.util.RegisterCodeTimer;

/**
 * Runs the "send the SMS code again" countdown. Started once a code was sent; the running
 * label (RegisterCodeTimer.IN_RUNNING) and the final label (RegisterCodeTimer.END_RUNNING) go to
 * the handler set by the screen that shows the code button.
 */
public class RegisterCodeTimerService extends Service {

	/** 60 seconds, one tick a second. */
	private static final long COUNTDOWN_MILLIS = 60 * 1000;
	private static final long INTERVAL_MILLIS = 1000;

	private static Handler mHandler;

	private RegisterCodeTimer timer;

	/**
	 * The screen's handler; it must be set before the service is started.
	 */
	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new code restarts the countdown.
		if (timer != null) {
			timer.cancel();
		}
		timer = new RegisterCodeTimer(COUNTDOWN_MILLIS, INTERVAL_MILLIS, mHandler);
		timer.start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
