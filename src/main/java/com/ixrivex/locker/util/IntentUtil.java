/*
 * Builds and launches intents for system screens this app relies on: device administrator
 * activation, notification-listener and accessibility settings, system lock choice, and MIUI
 * permission and auto-start pages. Most paths ask PackageManager.queryIntentActivities whether
 * some activity can handle an intent and fall back to another screen when none can, ending at
 * accessibility or development settings. The shared startActivity helper adds
 * FLAG_ACTIVITY_NEW_TASK, uses startActivityForResult when the context is an Activity, and returns
 * whether it launched anything. The startLockActivity overloads start nothing themselves; they
 * hand the intent or notification item to the PipeService singleton.
 */
package com.ixrivex.locker.util;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.ixrivex.locker.api.service.NotificationItem;
import com.ixrivex.locker.receiver.ScreenLockDeviceAdminReceiver;
import com.ixrivex.locker.service.PipeService;

import java.util.List;

public class IntentUtil {
    
    /**
     * Tries device-admin activation, then notification-listener settings, then accessibility
     * settings; any exception along the way also ends at accessibility settings.
     */
    public static void startDeviceManagerActivity(Context context) {
        try {
            // Names the receiver the user is asked to make a device administrator.
            ComponentName deviceAdmin = new ComponentName(context, ScreenLockDeviceAdminReceiver.class);
            Intent activateDeviceAdmin = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            activateDeviceAdmin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin);

            // 判断该Intent有没有相应的Activity  
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(activateDeviceAdmin, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities == null || activities.size() == 0) {
                
                // Second choice when no activity handles device-admin activation.
                activateDeviceAdmin = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
                activities  = packageManager.queryIntentActivities(activateDeviceAdmin, PackageManager.MATCH_DEFAULT_ONLY);
                if (activities == null || activities.size() == 0) {
                    // 没有相应的Activity时改为打开辅助功能设置
                    startAccessibilityActivity(context);
                    return;
                } else {
                    context.startActivity(activateDeviceAdmin);
                }
            } else {
                context.startActivity(activateDeviceAdmin);
                
            }
            
        } catch (Exception ex) {
            startAccessibilityActivity(context);
            ex.printStackTrace();
        }
    }
    
    /**
     * 辅助管理
     * @param context
     */
    public static void startAccessibilityActivity(Context context) {
        try {
            // NEW_TASK lets this start from a non-Activity context such as a service.
            Intent accessibilityIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);  
            accessibilityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            context.startActivity(accessibilityIntent);  
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Shared by startNotificationAccessActivity and the second fallback in
     * startDeviceManagerActivity.
     */
    private final static String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /**
     * 通知管理
     * @param context
     */
    public static void startNotificationAccessActivity(Context context) {
       
        Intent activateDeviceAdmin = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
        activateDeviceAdmin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        
        // When nothing resolves, accessibility settings open instead; otherwise the helper checks
        // again and starts with request code 0.
        List<ResolveInfo> activities  = context.getPackageManager().queryIntentActivities(activateDeviceAdmin, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities == null || activities.size() == 0) {
            startAccessibilityActivity(context);
            return;
        }
        startActivity(context, activateDeviceAdmin, 0); 
    }
    /**
     * 显示所有系统可选的锁
     * @param context
     * @param requestCode
     */
    public static void startSysChooseLockerActivity(Context context, int requestCode) {
        // The component set below decides what resolves; order of tries is LockSettingsActivity,
        // then ChooseLockGeneric, then development settings, whose result is ignored.
        Intent actIntent = new Intent("/");
        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$LockSettingsActivity");
        actIntent.setComponent(comp);
        if (!startActivity(context, actIntent, requestCode)) {
            comp = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
            actIntent.setComponent(comp);
            if (!startActivity(context, actIntent, requestCode)) {
                Intent developmentSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                startActivity(context, developmentSettingsIntent, requestCode);
            }
        }
    }
    
    public static boolean startActivity(Context context, Intent activateDeviceAdmin, int requestCode) {
        try{
            // 判断该Intent有没有相应的Activity
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(activateDeviceAdmin, PackageManager.MATCH_DEFAULT_ONLY);
            activateDeviceAdmin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            if (activities != null && activities.size() > 0) {
                if(context instanceof Activity)
                    ((Activity) context).startActivityForResult(activateDeviceAdmin, requestCode);
                else
                    context.startActivity(activateDeviceAdmin);
                // True only when an activity resolved and starting it threw no exception; any
                // exception yields false.
                return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
       
    }
    
    /**
     * 启动MIUI的权限管理Activity
     * @param context
     * @param requestCode
     */
    public static boolean startFloatWndActivity(Context context, int requestCode) {
        // On devices without this MIUI component nothing resolves and the helper returns false;
        // extra_pkgname names this app to the editor.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startActivity(context, intent, requestCode);

    }
    
    public static boolean startAutoStartActivity(Context context, int requestCode) {
        // No action is set; the explicit component alone decides whether anything resolves.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        return startActivity(context, intent, requestCode);
    }
    
    public static void startLockActivity(Context context, Intent intent) {
        // A null context returns silently; the intent itself must be non-null.
        if(context == null)
           return; 
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        
        // If nothing resolves, setFlags replaces all four flags added above with NEW_TASK alone;
        // either way the intent is scheduled on PipeService.
        List<ResolveInfo> results = context.getPackageManager().queryIntentActivities(intent, 0); 
        if (results == null || results.isEmpty())
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PipeService.getInstance().sechduleIntent(intent);
    }
    
    public static void startLockActivity(Context context, NotificationItem item) {
        if(context == null)
           return; 
        // The context serves only as a null check; the item is passed on unchecked.
        PipeService.getInstance().sechduleNotificationItem(item);
    }
}
