package com.ixrivex.locker.service;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Usage events and page views. The analytics service these were reported to is not rebuilt
 * here: they are only written to the log, under the tag "EventStat".
 */
public class EventStatService {
	private static final String TAG = "EventStat";

	public static void pushEvent(String event, String value) {
		Log.i(TAG, "event " + event + (value == null || value.isEmpty() ? "" : " = " + value));
	}

	/**
	 * A switch to this fragment, recorded as an event named after its class.
	 */
	public static void pushEvent(Fragment fragment) {
		pushEvent(fragment.getClass().getSimpleName(), null);
	}

	public static void onPageStart(String page) {
		Log.i(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.i(TAG, "page end " + page);
	}
}
