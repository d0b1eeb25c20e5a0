/*
 * Keeps one boolean flag in its own private preferences file, "vreader", separate from "settings".
 * It uses the same write-then-cache setText and getText pair as the other settings classes, with
 * exceptions swallowed in both.
 */
package com.ixrivex.locker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrivex.locker.App;

import java.util.HashMap;
import java.util.Map;

public class VReaderRecommendSharedPreferencesUtil {
    private static final String SP_SETTINGS = "vreader";
    public static final String VREADER_FIRST_IMAGEVIEW = "vreader_first_imageview";

    private static Map<String, String> settingMap = new HashMap<String, String>();

    private static SharedPreferences getSharedPreferences() {
        return App.getInstance().getApplicationContext().getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * The cache is updated only after commit() returns without throwing. Any failure is silently
     * ignored.
     */
    public static void setText(String mode, String value) {
        try {
            SharedPreferences sp = getSharedPreferences();
            sp.edit().putString(mode, value).commit();
            settingMap.put(mode, value);
        } catch (Exception e) {

        }
    }

    public static String getText(String mode) {
        String value = null;
        try {
            value = settingMap.containsKey(mode) ? settingMap.get(mode) : getSharedPreferences().getString(mode, null);
        } catch (Exception e) {

        }
        return value;
    }

    public static void setLoadImageview(boolean isFirst) {
        VReaderRecommendSharedPreferencesUtil.setText(VREADER_FIRST_IMAGEVIEW, String.valueOf(isFirst));
    }

    /**
     * Reads the text up to three times. Null or empty gives false. Boolean.valueOf is true only
     * for "true" in any letter case, so only setLoadImageview(true) makes this return true.
     */
    public static boolean getLoadImageview() {
        if (VReaderRecommendSharedPreferencesUtil.getText(VREADER_FIRST_IMAGEVIEW) != null &&
                !VReaderRecommendSharedPreferencesUtil.getText(VREADER_FIRST_IMAGEVIEW).isEmpty()) {
            return Boolean.valueOf(VReaderRecommendSharedPreferencesUtil.getText(VREADER_FIRST_IMAGEVIEW));
        }
        return false;
    }
}
