package com.ixrivex.locker.action;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Background job: run() calls onExecute() on the calling thread; when it returns true (and the
 * action was not interrupted) updateUI() is posted to the main thread.
 */
public abstract class BaseAction extends Thread {
	private static final String TAG = "BaseAction";

	public static final int STATUS_INIT = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_UI = 2;
	public static final int STATUS_DONE = 3;

	private volatile int status = STATUS_INIT;

	abstract boolean onExecute();

	public void updateUI() {
	}

	public int getStatus() {
		return status;
	}

	@Override
	public void run() {
		status = STATUS_RUNNING;
		boolean ok = false;
		try {
			ok = onExecute();
		} catch (Exception e) {
			Log.e(TAG, getClass().getSimpleName() + ".onExecute: " + e, e);
		}
		if (!ok || isInterrupted()) {
			status = STATUS_DONE;
			return;
		}
		status = STATUS_UI;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					updateUI();
				} catch (Exception e) {
					Log.e(TAG, BaseAction.this.getClass().getSimpleName() + ".updateUI: " + e, e);
				}
				status = STATUS_DONE;
			}
		});
	}
}
