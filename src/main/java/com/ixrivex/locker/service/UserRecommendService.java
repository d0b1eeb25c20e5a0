package com.ixrivex.locker.service;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.api.sapi.UserRecommendApi;
import com.ixrivex.locker.api.service.PreferenceService;
import com.ixrivex.locker.ui.PipeClockRecommendLayout;

import java.util.ArrayList;

/**
 * The lock-screen messages and the cursor over them. Used on the main thread: the list starts
 * from the copy kept in the lock_recommend_list preferences and is refreshed once in the
 * background from user/messages; PipeClockRecommendLayout is then told to redraw.
 */
public class UserRecommendService {
	private static final String TAG = "UserRecommendService";
	/**
	 * Messages fetched per refresh, at most.
	 */
	private static final int MAX_LOCKER_MESSAGES = 10;

	private static UserRecommendService instance = null;

	private ArrayList<LockerMessageEntity> lockerMessages = new ArrayList<LockerMessageEntity>();
	private int cursor = 0;

	public static UserRecommendService getInstance() {
		if (instance == null) {
			instance = new UserRecommendService();
			instance.loadLockerMessages();
		}
		return instance;
	}

	private UserRecommendService() {
		String json = PreferenceService.getInstance().getLockRecommendListPreferences()
				.getString(PreferenceService.KEY_RECOMMEND_LIST, "");
		if (json != null && !json.isEmpty()) {
			try {
				ArrayList<LockerMessageEntity> list = new Gson().fromJson(json,
						new TypeToken<ArrayList<LockerMessageEntity>>() {
						}.getType());
				if (list != null) {
					lockerMessages = list;
				}
			} catch (Exception e) {
				Log.e(TAG, "cached messages unreadable: " + e);
			}
		}
	}

	/**
	 * Fetches the messages in order (message_id 0, 1, ...) until the server has no more, then
	 * swaps them in on the main thread.
	 */
	private void loadLockerMessages() {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<LockerMessageEntity> list = new ArrayList<LockerMessageEntity>();
				UserRecommendApi api = UserRecommendApi.getInstance();
				for (int i = 0; i < MAX_LOCKER_MESSAGES; i++) {
					LockerMessageEntity entity = api.lockerMessage(i);
					if (entity == null) {
						break;
					}
					list.add(entity);
				}
				if (list.isEmpty()) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						setLockerMessages(list);
					}
				});
			}
		}.start();
	}

	private void setLockerMessages(ArrayList<LockerMessageEntity> list) {
		lockerMessages = list;
		if (cursor >= list.size()) {
			cursor = 0;
		}
		SharedPreferences sp = PreferenceService.getInstance().getLockRecommendListPreferences();
		sp.edit().putString(PreferenceService.KEY_RECOMMEND_LIST, new Gson().toJson(list)).commit();
		PipeClockRecommendLayout.handler.sendEmptyMessage(PipeClockRecommendLayout.HANDLER_RECOMMEND_CHANGED);
	}

	public int getLockerMessageCursorSize() {
		return lockerMessages.size();
	}

	public int getCurrentCursor() {
		return cursor;
	}

	public void setLockerMessageCursor(int position) {
		if (position >= 0 && position < lockerMessages.size()) {
			cursor = position;
		}
	}

	public LockerMessageEntity getLockerMessage(int position) {
		if (position >= 0 && position < lockerMessages.size()) {
			return lockerMessages.get(position);
		}
		return null;
	}

	public LockerMessageEntity getCurrentLockerMessage() {
		return getLockerMessage(cursor);
	}

	/**
	 * Moves the cursor on, back to the first message after the last; null while there is none.
	 */
	public LockerMessageEntity getNextLockerMessage() {
		if (lockerMessages.isEmpty()) {
			return null;
		}
		cursor = (cursor + 1) % lockerMessages.size();
		return lockerMessages.get(cursor);
	}
}
