/*
 * Caches the current User and the device session in static fields backed by the user and device
 * preferences. getUser answers from memory, then from the stored JSON, and otherwise starts a
 * background syncUser that fetches the user from UserApi and stores it. Two session values are
 * tracked: a user session whose presence means logged in, and a device session; storing a new
 * device session blanks the user session, and removeSession clears both along with the cached
 * user. isNetWork is a standalone connectivity check.
 */
package com.ixrivex.locker.api.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.User;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.util.LogUtil;

public class UserService {
    private static UserService instance = null;
    
    private static String TAG = "UserService";
    
    /**
     * Cached user; null means not yet loaded, which makes getUser consult preferences again.
     */
    private static User user = null;
    /**
     * Memory copy of the device_session preference; an empty value counts as unset and is reread.
     */
    private static String localDeviceSession = null;
    
    public static UserService getInstance() {
        if (instance == null) {
            instance = new UserService();
        }
        return instance;
    }
    
    /**
     * With nothing stored this returns null at once because the sync thread fills the cache later;
     * stored JSON that fails to parse yields an empty User instead.
     */
    public User getUser() {
        if (user != null) {
            return user;
        }
        SharedPreferences sp = PreferenceService.getInstance().getUserPreferences();
        String json = sp.getString("user", null);
        if (json != null && !json.isEmpty()) {
            Gson gson = new Gson();
            try {
                user = gson.fromJson(json, User.class);
            } catch (Exception e) {
                user = new User();
                Log.e(TAG, "UserService.getUser error from json:" + json);
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    syncUser();
                }
            }.start();
        }
        return user;
    }
    
    /**
     * Performs the UserApi request on the calling thread. A null response replaces the cache with
     * an empty User and leaves the stored JSON untouched; the error is logged only when isLogined
     * is true.
     */
    public User syncUser() {
        UserApi userApi = UserApi.getInstance();
        user = userApi.selectUser();
        if (user == null) {
            if (isLogined()) {
                Log.e(TAG, "UserService.syncUser error, user can not be null.");   
            }
            user = new User();
            return user;
        }
        String json = new Gson().toJson(user);
        SharedPreferences sp = PreferenceService.getInstance().getUserPreferences();
        // commit writes synchronously; its result is ignored.
        sp.edit().putString("user", json).commit();
        return user;
    }
    
    /**
     * Logged in means the user_session preference is non-empty; the device session is not
     * consulted.
     */
    public boolean isLogined() {
        SharedPreferences userSharedPreferences = PreferenceService.getInstance().getUserPreferences();
        String session = userSharedPreferences.getString("user_session", "");
        
        return session != null && !session.isEmpty();
    }
    /**
     * session must be non-null because equals is called on it; the write is skipped when the
     * stored value is already the same.
     */
    public void setUserSession(String session){
    	LogUtil.e("你这里设置了session");
    	LogUtil.e("session:"+session);
    	SharedPreferences userSharedPreferences = PreferenceService.getInstance().getUserPreferences();
    	String sess = userSharedPreferences.getString("user_session", "");
    	if (!session.equals(sess)) {
    		userSharedPreferences.edit().putString("user_session", session).commit();
    	}
    }
    
    /**
     * Null or empty input is ignored. When the stored device session is missing or differs, the
     * new one is saved and the user session is blanked, so isLogined turns false until
     * setUserSession is called again; an identical value changes nothing.
     */
    public synchronized void setUserDeviceSession(String deviceSession) {
        if (deviceSession == null || deviceSession.isEmpty()) {
            return;
        }
        SharedPreferences deviceSharedPreferences = PreferenceService.getInstance().getDevicePreferences();
        localDeviceSession = deviceSharedPreferences.getString("device_session", "");
        if (localDeviceSession == null || localDeviceSession.isEmpty() || !deviceSession.equals(localDeviceSession)) {
        	localDeviceSession = deviceSession;
        	 deviceSharedPreferences.edit().putString("device_session", deviceSession).commit();
        	 SharedPreferences userSharedPreferences = PreferenceService.getInstance().getUserPreferences();
             userSharedPreferences.edit().putString("user_session", "").commit();
             LogUtil.e("session is null!!!");
        }
    }
    
    /**
     * Clears both sessions in memory and in preferences and drops the cached user, so the next
     * getUser reloads from the stored user JSON, which this method leaves in place.
     */
    public void removeSession() {
    	localDeviceSession = null;
    	user = null;
    	 SharedPreferences deviceSharedPreferences = PreferenceService.getInstance().getDevicePreferences();
    	 deviceSharedPreferences.edit().putString("device_session", "").commit();
    	 SharedPreferences userSharedPreferences = PreferenceService.getInstance().getUserPreferences();
         userSharedPreferences.edit().putString("user_session", "").commit();
    }
    
    /**
     * Reads the preference only while the cache is empty, so an empty stored value is reread on
     * every call; returns the empty string rather than null when nothing is stored.
     */
    public synchronized String getUserDeviceSession() {
        if (localDeviceSession != null && !localDeviceSession.isEmpty()) {
            return localDeviceSession;
        }
        SharedPreferences deviceSharedPreferences = PreferenceService.getInstance().getDevicePreferences();
        localDeviceSession = deviceSharedPreferences.getString("device_session", "");
        return localDeviceSession;
    }
    
/**
 * Reports whether an active network exists and is available, logging a localized message either
 * way; it does not test whether a server can be reached.
 */
public boolean isNetWork(Context context) {   
    //获得手机所有连接管理对象（包括对wi-fi,net等连接的管理）   
    ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);   
    //获取当前活动的网络信息   
    NetworkInfo info = connectivity.getActiveNetworkInfo();   
    if (info != null && info.isAvailable()) {   
        Log.d(TAG, String.valueOf( context.getResources().getText(R.string.Network_is_connected)));            
        return true;     
    } else {   
        Log.d(TAG, String.valueOf(context.getResources().getText(R.string.Network_is_not_connected)));         
        return false;   
    }     
}
    
}
