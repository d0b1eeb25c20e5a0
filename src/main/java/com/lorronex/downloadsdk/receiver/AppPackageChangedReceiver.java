/*
 * Receives package add, remove, replace and change broadcasts and forwards the action and package
 * name to listeners. Those listeners sit in a static list shared by every instance. register must
 * be called with a Context before any broadcast arrives, while listeners are added through the
 * static methods independently of that. A removal that is part of an update is dropped before
 * dispatch.
 */
package com.lorronex.downloadsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrivex.locker.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * app安装卸载状态监听
 * 
 */
public class AppPackageChangedReceiver extends BroadcastReceiver {
	private static List<AppChangedListener> sListeners = new ArrayList<AppChangedListener>(
			5);

	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: data URI, and a filter without this scheme would not
		// match them.
		filter.addDataScheme("package");

		context.registerReceiver(this, filter);
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	/**
	 * Duplicates, judged by equals, are rejected and return false; the list is recreated if it was
	 * ever null.
	 */
	public static boolean registerListener(AppChangedListener l) {
		if (sListeners == null) {
			sListeners = new ArrayList<AppChangedListener>();
		}
		if (!sListeners.contains(l)) {
			return sListeners.add(l);
		}
		return false;
	}

	public static boolean unRegisterListener(AppChangedListener l) {
		if (sListeners != null && sListeners.contains(l)) {
			return sListeners.remove(l);
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without data leaves both action and package name as empty strings for the
		// listeners; for a URI such as package:com.example.app the scheme-specific part is
		// com.example.app.
		Uri data = intent.getData();
		String packageName = "";
		String action = "";
		if (data != null) {
			packageName = data.getSchemeSpecificPart();
			action = intent.getAction();
		}
		LogUtil.e("7777777777777777777777777777" + sListeners.size());
		// The system sends this removal with EXTRA_REPLACING during an upgrade, followed by an add
		// or replace broadcast.
		if (TextUtils
				.equals(action, Intent.ACTION_PACKAGE_REMOVED)
				&& intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {// 如果是更新，包的卸载方法就不用调用
			return;
		}

		if (sListeners.size() > 0) {
			// Dispatching over a copy lets a listener register or unregister during its callback
			// without disturbing the iteration.
			AppChangedListener[] array = new AppChangedListener[sListeners
					.size()];
			sListeners.toArray(array);
			for (AppChangedListener l : array) {
				if (l != null) {
					l.onPackageStatusChanged(action, packageName);
				}
			}
		}
	}

	/**
	 * 包安装状态改变时会回调的接口
	 * 
	 */
	public interface AppChangedListener {

		/**
		 * 回调
		 * 
		 * @param action
		 *            {@link Intent#ACTION_PACKAGE_ADDED}、{@link Intent#ACTION_PACKAGE_REMOVED}、{@link Intent#ACTION_PACKAGE_REPLACED}、{@link Intent#ACTION_PACKAGE_CHANGED}
		 */
		void onPackageStatusChanged(String action, String packageName);
	}
}
