package com.ixrivex.locker.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin of the locker (policy: res/xml/screenlock_admin.xml, force-lock only). Settings
 * asks the user to activate it through IntentUtil.startDeviceManagerActivity.
 */
public class ScreenLockDeviceAdminReceiver extends DeviceAdminReceiver {
}
