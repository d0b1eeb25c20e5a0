/*
 * Persists two Gson-serialized values in the private SharedPreferences file named by
 * `SP_SETTINGS`: a map of background groups keyed by pid, and a single background entity. String
 * values pass through `settingMap`, an in-memory write-through cache. The group map is
 * additionally cached as an object after its first load or save, so every caller gets the same
 * instance. Missing, empty or unparsable values read back as null.
 */
package com.ixrivex.locker.util.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.V4BackgroundEntity;
import com.ixrivex.locker.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class V4BackgroundUtil {
    public static final String V4BACKGROUNDGROUPCASH = "v4_backgroundgrou_cash";
    public static final String V4BACKGROUNDGROUPINFOCASH = "v4_backgroundgrou_info_cash";
    private static final String SP_SETTINGS = "V4BackgroundUtil";
    /**
     * Filled only by `setSetting`; values that `getSetting` reads from preferences are not added
     * here.
     */
    private static Map<String, String> settingMap = new HashMap<String, String>();
    /**
     * Null until the first successful load or save; after that `getBackgroundInfo` never rereads
     * preferences.
     */
    private static HashMap<String, V4BackgroundEntity> hashMap = null;

    private static SharedPreferences getSharedPreferences() {
        SharedPreferences sp = App.getInstance().getApplicationContext().getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        return sp;
    }

    public static void setSetting(String mode, String value) {
        SharedPreferences sp = getSharedPreferences();
        // `commit` writes synchronously, and the cache is updated only after the write.
        sp.edit().putString(mode, value).commit();
        settingMap.put(mode, value);
    }

    public static String getSetting(String mode) {
        String s;
        if (settingMap.containsKey(mode))
            s = settingMap.get(mode);
        else {
            SharedPreferences sp = getSharedPreferences();
            // Null when the key has never been stored.
            s = sp.getString(mode, null);
        }
        return s;
    }

    public static void setBackgroundInfo(HashMap<String, V4BackgroundEntity> backgroundEntity) {
        setSetting(V4BACKGROUNDGROUPINFOCASH, new Gson().toJson(backgroundEntity));
        // Keeps the caller's reference, so later in-place changes show up through
        // `getBackgroundInfo` at once but reach preferences only on the next call here.
        hashMap = backgroundEntity;
    }

    public static HashMap<String, V4BackgroundEntity> getBackgroundInfo() {
        if (hashMap != null) {
            return hashMap;
        }
        try {

            String value = getSetting(V4BACKGROUNDGROUPINFOCASH);

            if (value != null && !value.isEmpty()) {
                // The `TypeToken` keeps the generic type so the values deserialize as
                // `V4BackgroundEntity` rather than generic maps.
                hashMap = new Gson().fromJson(value, new TypeToken<HashMap<String, V4BackgroundEntity>>() {
                }.getType());
                return hashMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setBackground(V4BackgroundEntity backgroundEntity) {
        setSetting(V4BACKGROUNDGROUPCASH, new Gson().toJson(backgroundEntity));
    }

    /**
     * Not cached: every call rereads and reparses the stored JSON, so each call returns a fresh
     * object.
     */
    public static V4BackgroundEntity getBackground() {
        try {
            String value = getSetting(V4BACKGROUNDGROUPCASH);
            LogUtil.e(value);
            if (value != null && !value.isEmpty()) {
                return new Gson().fromJson(value, V4BackgroundEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
