package com.ixrivex.locker.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ixrivex.locker.R;
import com.ixrivex.locker.upgread.Service.UpdateService;

/**
 * Bound by AppUpdateAction with the URL of a new version as the intent data: the download and
 * the install are left to UpdateService.
 */
public class AppUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		if (intent.getData() != null) {
			Intent update = new Intent(this, UpdateService.class);
			update.putExtra("app_name", getString(R.string.app_name));
			update.putExtra("url", intent.getData().toString());
			startService(update);
		}
		return new Binder();
	}
}
