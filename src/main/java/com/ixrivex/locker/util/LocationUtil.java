package com.ixrivex.locker.util;

import android.content.Context;

import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.PositionEntity;
import com.ixrivex.locker.api.sapi.PositionApi;

/**
 * The device's city for the weather. There is no location service on the device side: in
 * automatic mode the city is the one the server finds for this device (locker/position,
 * "getlocation"), stored where PositionAction stores it ("autposition"), which WeatherApi and the
 * menu read.
 */
public class LocationUtil {

	public void InitLocation() {
		if (!SettingsUtil.getSelectPosition()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				PositionEntity position = PositionApi.getInstance().getPosition("getlocation", "");
				if (position != null && position.getCity() != null) {
					App.getInstance().getSharedPreferences("autposition", Context.MODE_PRIVATE).edit()
							.putString("autposition", position.getCity()).commit();
				}
			}
		}).start();
	}
}
