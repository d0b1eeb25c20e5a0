/*
 * Stores address, share and shorthand texts, plus a serialized download list, as strings in the
 * same "settings" preferences file that SettingsUtil uses, with a separate static cache map.
 * setText and getText follow the same steps as SettingsUtil's setSetting and getSetting but
 * swallow every exception, so a failure becomes a silent no-op write or a null read. Each named
 * accessor fixes the key for one value. getBaseDownloadBeanList turns the stored JSON back into
 * objects with Gson.
 */
package com.ixrivex.locker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorronex.downloadsdk.download.BaseDownloadBean;
import com.ixrivex.locker.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V4SharedPreferencesUtil {
    public static final String SHORTHANLTEXT = "shorthand_text";

    public static final String V4_ADDRESS = "v4_address";
    public static final String V4_ADDRESS_PHONE = "v4_address_phone";
    public static final String V4_ADDRESS_RECEIVER = "v4_address_receiver";
    public static final String V4_PRO_ADDRESS = "v4_pro_address";
    public static final String V4_CITY_ADDRESS = "v4_city_address";
    public static final String V4_DIS_ADDRESS = "v4_dis_address";
    public static final String V4_HEAD_ADDRESS = "v4_head_address";

    public static final String V4_SHARETEXT = "v4_sharetext";
    public static final String V4_BASEDOWNLOADBEAN = "v4_BaseDownloadBean";

    public static final String V4_DISPLAYSHORTHAND = "v4_displayshorthand";

    private static final String SP_SETTINGS = "settings";

    /**
     * This map is separate from SettingsUtil's even though the file is shared. If a key was cached
     * here and later changed through SettingsUtil.setSetting, this map would still return the old
     * value.
     */
    private static Map<String, String> settingMap = new HashMap<String, String>();

    private static SharedPreferences getSharedPreferences() {
        return App.getInstance().getApplicationContext().getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * If commit() throws, the put is skipped, so the cache never holds a value that was not
     * written. The caller gets no signal of the failure.
     */
    public static void setText(String mode, String value) {
        try {
            SharedPreferences sp = getSharedPreferences();
            sp.edit().putString(mode, value).commit();
            settingMap.put(mode, value);
        } catch (Exception e) {

        }
    }

    /**
     * A cache hit wins even when the cached value is null. Any exception yields null, which looks
     * the same to callers as a missing key.
     */
    public static String getText(String mode) {
        String value = null;
        try {
            value = settingMap.containsKey(mode) ? settingMap.get(mode) : getSharedPreferences().getString(mode, null);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * String.valueOf turns a null argument into the four-letter text "null". So
     * setShortHandText(null) later reads back as "null" rather than null, whereas setShareText
     * passes its value through unchanged.
     */
    public static void setShortHandText(String value) {
        V4SharedPreferencesUtil.setText(SHORTHANLTEXT, String.valueOf(value));
    }

    public static String getShortHandText() {
        return V4SharedPreferencesUtil.getText(SHORTHANLTEXT);
    }

    public static void setShareText(String value) {
        V4SharedPreferencesUtil.setText(V4_SHARETEXT, value);
    }

    public static String getShareText() {
        return V4SharedPreferencesUtil.getText(V4_SHARETEXT);
    }

    /**
     * Expects JSON array text in the form that getBaseDownloadBeanList parses; nothing is checked
     * when the value is written.
     */
    public static void setBaseDownloadBeanList(String value) {
        V4SharedPreferencesUtil.setText(V4_BASEDOWNLOADBEAN, value);
    }

    /**
     * Returns null, not an empty list, in three cases: nothing is stored, the JSON is malformed
     * (the exception is swallowed), or Gson yields null, as it does for an empty string. A stored
     * "[]" gives an empty list. The text is fetched twice, once for the null check and once to
     * parse.
     */
    public static List<BaseDownloadBean> getBaseDownloadBeanList() {
        List<BaseDownloadBean> lists = null;
        try {
            if (V4SharedPreferencesUtil.getText(V4_BASEDOWNLOADBEAN) != null) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the List<BaseDownloadBean> element type
                // at runtime, so Gson builds BaseDownloadBean objects instead of generic maps.
                lists = gson.fromJson(V4SharedPreferencesUtil.getText(V4_BASEDOWNLOADBEAN), new TypeToken<List<BaseDownloadBean>>() {
                }.getType());
            }
            if (lists != null) {
                return lists;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Defaults to false when nothing is stored; only a stored "true", in any letter case, turns it
     * on.
     */
    public static boolean getDisplayShortHand() {
        try {
            String value = V4SharedPreferencesUtil.getText(V4_DISPLAYSHORTHAND);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void setDisplayShortHand(boolean value) {
        V4SharedPreferencesUtil.setText(V4_DISPLAYSHORTHAND, String.valueOf(value));
    }


    /**
     * As with every address setter below, a null argument is stored as the text "null". For
     * example, setAddressPhone(null) followed by getAddressPhone() returns "null".
     */
    public static void setAddressPhone(String value) {
        V4SharedPreferencesUtil.setText(V4_ADDRESS_PHONE, String.valueOf(value));
    }

    public static String getAddressPhone() {
        return V4SharedPreferencesUtil.getText(V4_ADDRESS_PHONE);
    }

    public static void setAddress(String value) {
        V4SharedPreferencesUtil.setText(V4_ADDRESS, String.valueOf(value));
    }

    public static String getAddress() {
        return V4SharedPreferencesUtil.getText(V4_ADDRESS);
    }

    public static void setAddressReceiver(String value) {
        V4SharedPreferencesUtil.setText(V4_ADDRESS_RECEIVER, String.valueOf(value));
    }

    public static String getAddressReceiver() {
        return V4SharedPreferencesUtil.getText(V4_ADDRESS_RECEIVER);
    }

    public static void setProAddress(String value) {
        V4SharedPreferencesUtil.setText(V4_PRO_ADDRESS, String.valueOf(value));
    }

    public static String getProAddress() {
        return V4SharedPreferencesUtil.getText(V4_PRO_ADDRESS);
    }

    public static void setCityAddress(String value) {
        V4SharedPreferencesUtil.setText(V4_CITY_ADDRESS, String.valueOf(value));
    }

    public static String getCityAddress() {
        return V4SharedPreferencesUtil.getText(V4_CITY_ADDRESS);
    }

    public static void setDisAddress(String value) {
        V4SharedPreferencesUtil.setText(V4_DIS_ADDRESS, String.valueOf(value));
    }

    public static String getDisAddress() {
        return V4SharedPreferencesUtil.getText(V4_DIS_ADDRESS);
    }

    public static void setHeadAddress(String value) {
        V4SharedPreferencesUtil.setText(V4_HEAD_ADDRESS, String.valueOf(value));
    }

    public static String getHeadAddress() {
        return V4SharedPreferencesUtil.getText(V4_HEAD_ADDRESS);
    }
}
