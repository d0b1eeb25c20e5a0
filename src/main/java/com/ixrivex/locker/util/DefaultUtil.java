package com.ixrivex.locker.util;

/**
 * Local pages shown in the web views when a page cannot be loaded (src/main/assets).
 */
public class DefaultUtil {
	public static final String NO_NETWORK_WEBPATH = "file:///android_asset/no_network.html";
	public static final String NETERROR_WEBPATH = "file:///android_asset/net_error.html";

	public static String getNoNetworkWebPath() {
		return NO_NETWORK_WEBPATH;
	}
}
