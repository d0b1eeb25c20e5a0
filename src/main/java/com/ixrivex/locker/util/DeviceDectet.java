package com.ixrivex.locker.util;

import android.os.Build;

/**
 * Tells the phone maker, for the makers whose settings screens need their own guide.
 */
public class DeviceDectet {
	private static final int DEVICE_OTHER = 0;
	private static final int DEVICE_XIAOMI = 1;

	/**
	 * DEVICE_XIAOMI (1) on a Xiaomi phone, else DEVICE_OTHER (0).
	 */
	public static int dectet() {
		return isXiaomi() ? DEVICE_XIAOMI : DEVICE_OTHER;
	}

	public static boolean isXiaomi() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
