package com.ixrivex.locker.util;

public class ComponentUtil {

	/**
	 * Whether two activity class names of package pkg name the same class. Either may be short:
	 * ".Main" or "Main" stand for pkg + ".Main".
	 */
	public static boolean isPackageClassEquals(String pkg, String clsA, String clsB) {
		if (clsA == null || clsB == null) {
			return false;
		}
		return fullClassName(pkg, clsA).equals(fullClassName(pkg, clsB));
	}

	private static String fullClassName(String pkg, String cls) {
		if (pkg == null || pkg.isEmpty()) {
			return cls;
		}
		if (cls.startsWith(".")) {
			return pkg + cls;
		}
		if (cls.indexOf('.') < 0) {
			return pkg + "." + cls;
		}
		return cls;
	}
}
