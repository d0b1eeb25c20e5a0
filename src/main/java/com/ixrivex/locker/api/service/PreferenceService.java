/*
 * Opens the app's SharedPreferences files, one getter per SP_ name, and stores a few typed values
 * on top of them. The quick-launcher list is saved as Gson JSON under KEY_QUICK_LAUNCHER_APPLIST
 * and mirrored in a static cache that AppStoreService reads and edits in place. Each save of that
 * list also pushes it through PackageApi. A single start-app AppReorder is kept as JSON too, and
 * is returned only while its package still has a launchable activity.
 */
package com.ixrivex.locker.api.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.AppReorder;
import com.ixrivex.locker.api.sapi.PackageApi;

import java.util.ArrayList;
import java.util.List;

public class PreferenceService {

  public static final String SP_USER = "user";
  public static final String SP_TODAYNUM = "todaynum";
  public static final String SP_DEVICE = "device";
  /**
   * The separator in this value, and in the matching account and lottery-record keys, is a
   * full-width underscore rather than an ASCII one. It must be kept exactly as written to reach
   * data already stored under it.
   */
  public static final String SP_USER_ACCOUNT = "user＿account";
  public static final String SP_USER_LOTTERY_RECORD = "user_lottery_record";
  public static final String SP_LOCK_RECOMMEND_LIST = "lock_recommend_list";
  public static final String SP_QUICK_LAUNCHER = "quick_laucnher";
  public static final String SP_APP_REPORT = "app_report";
  public static final String SP_LOCKER_BACKGROUND = "locker_background";
  public static final String SP_QUICK_APP_TIPS = "quick_app_tips";
  public static final String SP_LOTTERY = "lottery";
  public static final String SP_MY_ADDRESS = "my_address";
  public static final String SP_CAROUSEL_FIGURE_LIST = "carousel_figure";
  public static final String SP_WALLPAPER_LIST = "wllpaper";
  public static final String SP_RECOMMEND_APP_LIST = "recommend_app_list";
  public static final String SP_RECOMMEND_GAME_LIST = "recommend_game_list";
  public static final String SP_HOMESHOP = "homeshop";
  public static final String SP_JION_US_LIST = "jion_us_list";
  public static final String SP_MYWALLPAPER_HASHMAP = "mywallpaper_hashmap";

  public static final String KEY_USER = "user";
  public static final String KEY_USER_SESSION = "user_session";
  public static final String KEY_DEVICE_SESSION = "device_session";
  public static final String KEY_DEVICE_ID = "device_id";
  public static final String KEY_USER_ACCOUNT = "user＿account";// 用户名账号

  public static final String KEY_LOCKER_BACKGROUND_FIRST = "locker_background_first";
  public static final String KEY_LOCKER_BACKGROUND_SECOND = "locker_background_second";

  public static final String KEY_APP_REPORT_WAIT = "app_report_wait";
  public static final String KEY_APP_REPORT_FREQUENCY = "app_report_frequency";
  public static final String KEY_APP_REPORT_FREQUENCY_WAIT = "app_report_frequency_wait";
  public static final String KEY_APP_REPORT_PUSH = "app_report_push";
  public static final String KEY_QUICK_LAUNCHER_APPLIST = "quick_laucnher_applist";

  public static final String KEY_QUICK_APP_TIPS_SELF_SETTING = "quick_app_tips_self_setting";
  public static final String KEY_USER_LOTTERY_RECORD = "user＿lottery_record";
  public static final String KEY_USER_LOTTERY_LIST = "user_lottery_list";
  public static final String KEY_USER_DEVICE_NO = "device_no";

  public static final String KEY_RECOMMEND_LIST = "recommend_list";

  public static final String START_APP_DOWN = "start_app_down";

  private static PreferenceService instance = null;
  /**
   * Static cache of the quick-launcher list, shared by every caller. getQuickLauncherAppList
   * returns this object itself, so a caller's edits change it in place.
   */
  private static ArrayList<AppReorder> appOrderList = null;
  /**
   * Cached start-app record, filled only by getStartAppDown's parse and cleared by
   * setStartAppDown.
   */
  private static AppReorder appOrder = null;
  /**
   * Read once when the instance is built, so getInstance must not be called before App.getInstance
   * can supply a context.
   */
  private Context ctx = App.getInstance().getApplicationContext();

  public static PreferenceService getInstance() {
    if (instance == null) {
      instance = new PreferenceService();
    }
    return instance;
  }

  public SharedPreferences getLotteryPreferences() {
    // Mode 0 is Context.MODE_PRIVATE, and every getter below opens its file the same way.
    return ctx.getSharedPreferences(SP_LOTTERY, 0);
  }

  public SharedPreferences getUserPreferences() {
    return ctx.getSharedPreferences(SP_USER, 0);
  }

  public SharedPreferences getDevicePreferences() {
    return ctx.getSharedPreferences(SP_DEVICE, 0);
  }

  public SharedPreferences getUserAccountPreferences() {
    return ctx.getSharedPreferences(SP_USER_ACCOUNT, 0);
  }

  public SharedPreferences getUserLotteryRecordPreferences() {
    return ctx.getSharedPreferences(SP_USER_LOTTERY_RECORD, 0);
  }

  public SharedPreferences getLockRecommendListPreferences() {
    return ctx.getSharedPreferences(SP_LOCK_RECOMMEND_LIST, 0);
  }

  public SharedPreferences getQuickLauncherPreferences() {
    return ctx.getSharedPreferences(SP_QUICK_LAUNCHER, 0);
  }
  
  public SharedPreferences getAppReportPreferences() {
    return ctx.getSharedPreferences(SP_APP_REPORT, 0);
  }

  public SharedPreferences getLockerBackgroundPreferences() {
    return ctx.getSharedPreferences(SP_LOCKER_BACKGROUND, 0);
  }

  public SharedPreferences getQuickAppTipsPreferences() {
    return ctx.getSharedPreferences(SP_QUICK_APP_TIPS, 0);
  }

  public SharedPreferences getMyAddressPreferences() {
    return ctx.getSharedPreferences(SP_MY_ADDRESS, 0);
  }
  public SharedPreferences getCarouselFigurePreferences() {
    return ctx.getSharedPreferences(SP_CAROUSEL_FIGURE_LIST, 0);
  }
  public SharedPreferences getWallPaperPreferences() {
    return ctx.getSharedPreferences(SP_WALLPAPER_LIST, 0);
  }
  public SharedPreferences getRecommendAppPreferences() {
    return ctx.getSharedPreferences(SP_RECOMMEND_APP_LIST, 0);
  }
  public SharedPreferences getRecommendGamePreferences() {
    return ctx.getSharedPreferences(SP_RECOMMEND_GAME_LIST, 0);
  }
  public SharedPreferences getHomeShopPreferences() {
    return ctx.getSharedPreferences(SP_HOMESHOP, 0);
  }
  public SharedPreferences getJionUsPreferences() {
    return ctx.getSharedPreferences(SP_JION_US_LIST, 0);
  }
  public SharedPreferences getTodaynumPreferences() {
    return ctx.getSharedPreferences(SP_TODAYNUM, 0);
  }
  public SharedPreferences getMywallpaperPreferences() {
    return ctx.getSharedPreferences(SP_MYWALLPAPER_HASHMAP, 0);
  }

  public ArrayList<AppReorder> getQuickLauncherAppList() {
    // A non-empty cache wins. An empty cached list is ignored and the JSON is read again; for
    // example, stored "[]" is reparsed on every call.
    if (appOrderList != null && !appOrderList.isEmpty()) {
      return appOrderList;
    }
    ArrayList<AppReorder> list = null;
    SharedPreferences mPreferences = getQuickLauncherPreferences();
    String json = mPreferences.getString(KEY_QUICK_LAUNCHER_APPLIST, null);
    // With nothing stored, returns null and leaves the cache as it is.
    if (json == null || json.isEmpty()) {
      return list;
    }
    TypeToken<ArrayList<AppReorder>> type = new TypeToken<ArrayList<AppReorder>>() {
    };
    Gson gson = new Gson();
    try {
      // Malformed JSON is logged and leaves list null, which is then cached and returned.
      list = gson.fromJson(json, type.getType());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    appOrderList = list;
    return list;
  }

  /**
   * Writes the list as JSON with commit, which writes synchronously, then makes the same object
   * the cache.
   */
  public void setQuickLauncherAppList(final ArrayList<AppReorder> list) {
    try {
      Gson gson = new Gson();
      String json = gson.toJson(list);
      SharedPreferences mPreferences = getQuickLauncherPreferences();
      mPreferences.edit().putString(KEY_QUICK_LAUNCHER_APPLIST, json).commit();
      appOrderList = list;
      // Every save also starts a background PackageApi push of the same list, in addition to any
      // push its caller starts.
      new Thread() {
        public void run() {
          PackageApi.getInstance().pushQuickAppChangedList(list);
        };
      }.start();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public boolean isQuickAppSelfSetting() {
    SharedPreferences mPreferences = getQuickAppTipsPreferences();
    // Defaults to false when the flag was never saved.
    return mPreferences.getBoolean(KEY_QUICK_APP_TIPS_SELF_SETTING, false);
  }

  public void setQuickAppSelfSetting(boolean selfSetting) {
    SharedPreferences mPreferences = getQuickAppTipsPreferences();
    mPreferences.edit()
        .putBoolean(KEY_QUICK_APP_TIPS_SELF_SETTING, selfSetting).commit();
  }
  
  /**
   * Returns the stored AppReorder only while some launchable activity of its package is installed,
   * otherwise null. The JSON is parsed afresh on each call.
   */
  public AppReorder getStartAppDown() {
    SharedPreferences mPreferences = getQuickLauncherPreferences();
    String json = mPreferences.getString(START_APP_DOWN, null);
    if (json == null || json.isEmpty()) {
      // With nothing stored, whatever an earlier parse cached is returned without the install
      // check.
      return appOrder;
    }
    AppReorder appReorder = null;
    TypeToken<AppReorder> type = new TypeToken<AppReorder>() {
    };
    Gson gson = new Gson();
    try {
      appReorder = gson.fromJson(json, type.getType());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Cached before the install check, so the cache keeps the record even when null is returned
    // below.
    appOrder = appReorder;
    // 验证安装
    PackageManager pm = App.getInstance().getApplicationContext().getPackageManager();
    Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
    mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    List<ResolveInfo> listAllApps = pm.queryIntentActivities(mIntent, 0);
    // Scans the MAIN/LAUNCHER activities and returns at the first one whose package equals the
    // record's package.
    for (ResolveInfo info : listAllApps) {
      String pkgName = info.activityInfo.packageName;
      if (pkgName.equals(appReorder.getApplication_package()))
        return appReorder;
    }
    return null;
  }
  
  /**
   * Stores the record as JSON and clears the cache. A serialization error is logged and nothing is
   * stored.
   */
  public void setStartAppDown(AppReorder appReorder) {
    try {
      Gson gson = new Gson();
      String json = gson.toJson(appReorder);
      SharedPreferences mPreferences = getQuickLauncherPreferences();
      mPreferences.edit().putString(START_APP_DOWN, json).commit();
      appOrder = null;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
