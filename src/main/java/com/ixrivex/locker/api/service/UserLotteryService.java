/*
 * Keeps an in-memory queue of UserLottery items that is persisted as JSON in the lottery
 * preferences and refilled from UserLotteryApi when it runs low. getUnlockLottery hands out the
 * head of the queue and starts a background thread that may refill it and always rewrites the
 * stored copy. loadLotteryList first restores the stored list, then fetches from the server only
 * when the queue holds no more than minSize items. The static lotteryList is both the data and the
 * monitor that guards its additions, removals and serialization, while the synchronized instance
 * methods serialize load, dump and clear against each other.
 */
package com.ixrivex.locker.api.service;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.action.UserSlideInfoAction;
import com.ixrivex.locker.api.domain.UserLottery;
import com.ixrivex.locker.api.sapi.UserLotteryApi;
import com.ixrivex.locker.ui.SlideMenuActivity;

import java.util.ArrayList;
import java.util.List;

public class UserLotteryService {
    
    private static UserLotteryService instance = null;
    private static String TAG = "UserLotteryService";
    
    /**
     * Shared by every caller of the singleton; additions, removals and JSON serialization are done
     * while holding this list's own monitor.
     */
    private static List<UserLottery> lotteryList = new ArrayList<UserLottery>();
    /**
     * Refill threshold: with 0, a reload is triggered once a removal leaves the queue empty.
     */
    private static int minSize = 0;
    
    public static UserLotteryService getInstance() {
        if (instance == null) {
            instance = new UserLotteryService();
        }
        return instance;
    }
    
    public UserLottery getUnlockLottery() {
        synchronized (lotteryList) {
            final boolean needload;
            UserLottery lottery = null;
            // On an empty queue the caller gets null now; the background load fills the queue for
            // a later call.
            if (lotteryList.isEmpty()) {
                needload = false;
                new Thread() {
                    public void run() {
                        loadLotteryList();
                    }
                }.start();
            } else {
                // Example: with three items queued, the head is returned and two remain, so with
                // minSize 0 no reload is started, only a dump.
                lottery = lotteryList.remove(0);
                if (lotteryList.size() <= minSize) {
                    needload = true;
                } else {
                    needload = false;
                }
                // Rewriting the stored JSON after each removal means a later restore from
                // preferences no longer contains the item just handed out.
                new Thread() {
                    public void run() {
                        if (needload) {
                            loadLotteryList();
                        }
                        dumpLotteryList();
                    }
                }.start();
            }
            return lottery;
        }
    }
    
    /**
     * Serializes the whole queue under its lock and writes it synchronously with commit, returning
     * whether the write succeeded; an empty queue is stored as an empty JSON array.
     */
    public synchronized boolean dumpLotteryList() {
    	SharedPreferences sp = PreferenceService.getInstance().getLotteryPreferences();
    	String json;
    	synchronized (lotteryList) {
    		json = new Gson().toJson(lotteryList);
    	}
        return sp.edit().putString("user_lottery_list", json).commit();
    }
    
    /**
     * Restores from preferences only while the queue is empty, so a filled queue is never doubled
     * by the stored copy; a parse failure leaves the queue unchanged. If the queue then holds more
     * than minSize items it is written back, otherwise the server list is appended and stored, and
     * an empty server list stores nothing.
     */
    public synchronized void loadLotteryList() {
        if (lotteryList == null || lotteryList.isEmpty()) {
            SharedPreferences sp = PreferenceService.getInstance().getLotteryPreferences();
            String json = sp.getString("user_lottery_list", "");
            if (json != null && !json.isEmpty()) {
                TypeToken<ArrayList<UserLottery>> typeToken = new TypeToken<ArrayList<UserLottery>>(){};
                Gson gson = new Gson();
                try {
                	ArrayList<UserLottery> list = gson.fromJson(json, typeToken.getType());
                	if (list != null) {
                		synchronized (lotteryList) {
                			lotteryList.addAll(list);
                		}
                	}
                } catch (Exception e) {
                	
                }
            }
        }
        if (lotteryList != null && lotteryList.size() > minSize) {
        	dumpLotteryList();
		} else if (lotteryList.size() > minSize) {
			dumpLotteryList();
		} else {
            // Runs the API request on the calling thread; getUnlockLottery calls this method from
            // a new thread.
            List<UserLottery> list = UserLotteryApi.getInstance().selectUserLotteryCacheList();
            if (list != null && !list.isEmpty()) {
                if (list != null) {
                    synchronized (lotteryList) {
                        lotteryList.addAll(list);
                    }
                }
                dumpLotteryList();
            }
        }
    }
    
    /**
     * Drops every queued item and replaces them with a fresh server list, stores it, then
     * refreshes the slide menu's user info. If the server returns nothing the queue stays empty
     * and the stored JSON keeps the old items.
     */
    public synchronized void clearLotteryList() {
        synchronized (lotteryList) {
            lotteryList.clear();
        }
        List<UserLottery> list = UserLotteryApi.getInstance().selectUserLotteryCacheList();
        if (list != null && !list.isEmpty()) {
            if (list != null) {
                synchronized (lotteryList) {
                    lotteryList.addAll(list);
                }
            }
            dumpLotteryList();
            // SlideMenuActivity.getInstance() must be non-null here, since its window's decor view
            // is read.
            UserSlideInfoAction action = new UserSlideInfoAction(SlideMenuActivity.getInstance(), 
                    SlideMenuActivity.getInstance().getWindow().getDecorView());
            action.start();
        }
    }
    
}
