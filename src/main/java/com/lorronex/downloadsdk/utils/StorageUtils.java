package com.lorronex.downloadsdk.utils;

public class StorageUtils {

	/**
	 * Where downloaded apps are kept: Constant.PATH.
	 */
	public static String getAppPath() {
		return Constant.PATH;
	}
}
