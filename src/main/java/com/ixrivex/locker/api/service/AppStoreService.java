/*
 * Keeps the quick-launcher app list in two forms: the stored AppReorder list (a package plus an
 * optional activity class) held by PreferenceService, and activityList, the QuickActivity entries
 * with label, icon and launch intent derived from it. The add and remove methods read the stored
 * list, edit it, save it back and clear activityList. They then post HANDLER_APP_CHANGED_REFRESH
 * to V4AppLayout.handler and start a background thread that calls
 * PackageApi.pushQuickAppChangedList. reorderLauncherActivites rebuilds activityList from the
 * stored list; when nothing is stored, it first seeds that list from AppApi's ordering of the
 * installed, non-system, launchable apps. Public methods lock on the shared instance, and most
 * background pushes also lock on the static locker.
 */
package com.ixrivex.locker.api.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.AppReorder;
import com.ixrivex.locker.api.sapi.AppApi;
import com.ixrivex.locker.api.sapi.PackageApi;
import com.ixrivex.locker.ui.v4.V4AppLayout;
import com.ixrivex.locker.util.ComponentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppStoreService {

  private static AppStoreService instance = null;

  private static int QUICK_APP_LIST_SIZE = 8;
  /**
   * Static lock held by the push threads of removeLauncherActivity, addAppReorderList and
   * saveLauncherActivites, so those pushes run one at a time.
   */
  private static Object locker = new Object();

  /**
   * Cached QuickActivity entries. reorderLauncherActivites clears and refills this same object, so
   * a list handed out earlier changes along with it.
   */
  private List<QuickActivity> activityList = new ArrayList<QuickActivity>();
  /**
   * Time of the last addAppReorderList call, used for its 200 ms debounce.
   */
  private long lastAddTime = 0;

  public static AppStoreService getInstance() {
    if (instance == null) {
      instance = new AppStoreService();
    }
    return instance;
  }

  /**
   * One quick-launcher entry as shown to the user. toString prints the name followed by the
   * component.
   */
  public static class QuickActivity {
    private String name;// 应用名
    private Drawable icon;// 应用icon
    private Intent intent;// 打开Activity的intent
    
    private ComponentName component;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public Drawable getIcon() {
      return icon;
    }

    public void setIcon(Drawable icon) {
      this.icon = icon;
    }

    public Intent getIntent() {
      return intent;
    }

    public String toString() {
      return name + ":" + component;
    }

    public void setIntent(Intent intent) {
      this.intent = intent;
    }
  }

  /**
   * 移除快速启动器中的某个应用
   * 
   * @param removePackageName
   */
  synchronized public void removeLauncherPackage(String removePackageName) {
    PreferenceService mPreference = PreferenceService.getInstance();
    // getQuickLauncherAppList returns PreferenceService's cached list itself, so the removal below
    // edits that cache directly before it is saved.
    final ArrayList<AppReorder> appReorderList = mPreference
        .getQuickLauncherAppList();
    if (appReorderList != null && !appReorderList.isEmpty()) {
      for (AppReorder appReorder : appReorderList) {
        String appPackageName = appReorder.getApplication_package();
        if (appPackageName != null && appPackageName.equals(removePackageName)) {
          // The break right after removing keeps the for-each loop from throwing
          // ConcurrentModificationException. Only the first matching entry is removed.
          appReorderList.remove(appReorder);
          break;
        }
      }
    }
    // The cache is only emptied here, not rebuilt; it stays empty until reorderLauncherActivites
    // runs again.
    activityList.clear();
    mPreference.setQuickLauncherAppList(appReorderList);
    V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_APP_CHANGED_REFRESH);
    // The push runs on a new thread so the caller does not wait for it.
    new Thread() {
      public void run() {
        PackageApi.getInstance().pushQuickAppChangedList(appReorderList);
      }
    }.start();
  }

  /**
   * 移除快速启动器的一个Activity
   * 
   * @param intent
   */
  synchronized public void removeLauncherActivity(Intent intent) {
    PreferenceService mPreference = PreferenceService.getInstance();
    ArrayList<AppReorder> appReorderList = mPreference
        .getQuickLauncherAppList();
    // If the intent has no explicit component, nothing is removed, yet the list is still saved and
    // the refresh still sent.
    ComponentName cn = intent.getComponent();
    if (cn != null && appReorderList != null && !appReorderList.isEmpty()) {
      appReorderList.size();
      for (AppReorder appReorder : appReorderList) {
        String appPackageName = appReorder.getApplication_package();
        // An entry naming an activity class is removed only when
        // ComponentUtil.isPackageClassEquals matches the intent's class. An entry with no class
        // matches any component of its package; for example, entry {package a.b} is removed for
        // component a.b/a.b.Main.
        if (appReorder.getActivity_class() != null 
            && !appReorder.getActivity_class().isEmpty()) {
          String activityClz = appReorder.getActivity_class();
          if (appPackageName != null
              && appPackageName.equals(cn.getPackageName())
              && ComponentUtil.isPackageClassEquals(cn.getPackageName(),
                  activityClz, cn.getClassName())) {
            appReorderList.remove(appReorder);
            break;
          }
        } else {
          if (appPackageName != null
              && appPackageName.equals(cn.getPackageName())) {
            appReorderList.remove(appReorder);
            break;
          }
        }
      }
    }
    activityList.clear();
    mPreference.setQuickLauncherAppList(appReorderList);
    V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_APP_CHANGED_REFRESH);
    // The anonymous thread needs a final reference, and appReorderList itself is not final.
    final ArrayList<AppReorder> list = appReorderList;
    new Thread() {
      public void run() {
        synchronized (locker) {
          PackageApi.getInstance().pushQuickAppChangedList(list);
        }
      }
    }.start();
  }

  synchronized public void addAppReorderList(List<AppReorder> list) {
    if (list == null || list.isEmpty())
      return;
    long curTime = System.currentTimeMillis();
    // A call within 200 ms of the previous call is dropped, and each dropped call still moves
    // lastAddTime forward. Example with calls at 0, 150, 300 and 600 ms: 0 is accepted, 150 and
    // 300 are dropped because each comes 150 ms after the one before, and 600 is accepted.
    if (curTime - lastAddTime < 200) {
      lastAddTime = curTime;
      return;
    }
    lastAddTime = curTime;
    PreferenceService mPreference = PreferenceService.getInstance();
    ArrayList<AppReorder> appReorderList = mPreference
        .getQuickLauncherAppList();
    if (appReorderList == null) {
      appReorderList = new ArrayList<AppReorder>();
    }
    // Entries are appended without any check for ones already present.
    appReorderList.addAll(list);
    mPreference.setQuickLauncherAppList(appReorderList);
    final ArrayList<AppReorder> reorderList = appReorderList;
    activityList.clear();
    // Unlike the remove methods, this rebuilds activityList at once. The nested synchronized call
    // can proceed because the instance lock is reentrant.
    reorderLauncherActivites();
    V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_APP_CHANGED_REFRESH);
    new Thread() {
      public void run() {
        synchronized (locker) {
          PackageApi.getInstance().pushQuickAppChangedList(reorderList);
        }
      }
    }.start();
  }

  /**
   * 保存用户自定义的快速启动器栏目
   * 
   * @param list
   */
  @SuppressWarnings("deprecation")
  synchronized public void saveLauncherActivites(List<QuickActivity> list) {
    // Each QuickActivity whose intent has a component becomes an AppReorder with its package and,
    // when non-empty, its class. Entries without an intent or component are left out, and list
    // order is kept.
    if (list == null)
      return;
    PreferenceService mPreference = PreferenceService.getInstance();
    final ArrayList<AppReorder> reorderList = new ArrayList<AppReorder>();
    for (QuickActivity quickActivity : list) {
      Intent intent = quickActivity.getIntent();
      if (intent != null) {
        ComponentName cn = intent.getComponent();
        if (cn != null) {
          String packageNmae = cn.getPackageName();
          String activityClass = cn.getClassName();
          AppReorder appReorder = new AppReorder();
          appReorder.setApplication_package(packageNmae);
          if (activityClass != null && !activityClass.isEmpty()) {
            appReorder.setActivity_class(activityClass);
          }
          reorderList.add(appReorder);
        }
      }
    }
    // An empty result leaves the stored list unchanged, yet the empty list is still pushed below.
    // Unlike the add and remove methods, this neither clears activityList nor posts a refresh.
    if (!reorderList.isEmpty()) {
      mPreference.setQuickLauncherAppList(reorderList);
    }
    new Thread() {
      public void run() {
        synchronized (locker) {
          PackageApi.getInstance().pushQuickAppChangedList(reorderList);
        }
      }
    }.start();
  }

  /**
   * 重新排列快速启动器中的activity
   */
  synchronized public List<QuickActivity> reorderLauncherActivites() {
    final PreferenceService mPreference = PreferenceService.getInstance();
    ArrayList<AppReorder> appReorderList = mPreference
        .getQuickLauncherAppList();
    final PackageManager pm = App.getInstance().getApplicationContext()
        .getPackageManager();
    // With nothing stored yet, the initial list is built by asking the server to order the
    // installed launchable apps.
    if (appReorderList == null) {
      Intent intent = new Intent();
      intent.addCategory("android.intent.category.LAUNCHER");
      intent.setAction("android.intent.action.MAIN");
      List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
      if (infoList == null) {
        return activityList;
      }
      Set<String> packageNames = new HashSet<String>();
	  Map<String, String> packageMap = new HashMap<String, String>();
      String appPackageName = App.getInstance().getApplicationContext().getPackageName();
      for (ResolveInfo info : infoList) {
          if (info == null || info.activityInfo == null) continue;
          if (info.activityInfo.applicationInfo == null) continue;
          ApplicationInfo applicationInfo = info.activityInfo.applicationInfo;
          // Apps flagged as system apps are left out.
          if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
              continue;
          String label = String.valueOf(applicationInfo.loadLabel(pm));
          String packageName = applicationInfo.packageName;
          // This app itself is excluded. A package with several launcher activities is sent once,
          // with the label found first.
          if (!appPackageName.equals(packageName) 
          		&& !packageNames.contains(packageName)) {
              packageMap.put(packageName, label);
              packageNames.add(packageName);
          }
      }
			appReorderList = AppApi.getInstance().requestAppReorder(packageMap);
			// The answer is stored only when non-empty, so after an empty or null answer the next
			// call queries and asks the server again.
			if (appReorderList != null && !appReorderList.isEmpty()) {
				mPreference.setQuickLauncherAppList(appReorderList);
			}
    }
    if (appReorderList == null) {
      appReorderList = new ArrayList<AppReorder>();
    }
    activityList.clear();
    for (AppReorder appReorder : appReorderList) {
      String appPackageName = appReorder.getApplication_package();
      String activityClass = appReorder.getActivity_class();
      try {
        Intent intent = new Intent();
        // An entry with a class gets an explicit component; otherwise the package's default launch
        // intent is used.
        if (activityClass != null && !activityClass.isEmpty()) {
          intent.setComponent(new ComponentName(appPackageName, activityClass));
        } else {
          // getLaunchIntentForPackage returns null for a package with no launch activity. The
          // setPackage call then throws, the catch below logs it, and that entry is skipped.
          intent = pm.getLaunchIntentForPackage(appPackageName);
        }
        intent.setPackage(appPackageName);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        QuickActivity quickActivity = new QuickActivity();

        // Label and icon come from the first activity the intent resolves to. If none resolves,
        // the entry is still added with a null name and icon.
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
          ResolveInfo resolveInfo = resolveInfoList.get(0);
          String appName = String.valueOf(resolveInfo.loadLabel(pm));
          Drawable icon = resolveInfo.loadIcon(pm);
          quickActivity.setName(appName);
          quickActivity.setIcon(icon);
        }
        quickActivity.setIntent(intent);
        activityList.add(quickActivity);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return activityList;
  }

  /**
   * Returns the cached list without rebuilding it, so it is empty after any clear until
   * reorderLauncherActivites runs.
   */
  synchronized public List<QuickActivity> getQuickActivityList() {
    return activityList;
  }
}
