package com.ixrivex.locker.service.common;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Packages of recommended games that were installed from the game list.
 */
public class V4AppRecommendService {
	private static final Set<String> monitorPackageNames = new LinkedHashSet<String>();

	/**
	 * Adds an installed package to the monitored ones.
	 */
	public static synchronized void addMonitorPackageName(String packageName) {
		monitorPackageNames.add(packageName);
	}
}
