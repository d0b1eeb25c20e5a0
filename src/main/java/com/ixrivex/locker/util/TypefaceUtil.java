package com.ixrivex.locker.util;

import android.graphics.Typeface;

public class TypefaceUtil {
	public static final int TYPE_ROBOTO_LIGHT = 1;

	private static Typeface robotoLight;

	/**
	 * TYPE_ROBOTO_LIGHT is the system's light sans-serif (Roboto Light on stock Android); any
	 * other type gives the default face.
	 */
	public static Typeface getTypeFace(int type) {
		if (type == TYPE_ROBOTO_LIGHT) {
			if (robotoLight == null) {
				robotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
			}
			return robotoLight;
		}
		return getDefaultTypeface();
	}

	public static Typeface getDefaultTypeface() {
		return Typeface.DEFAULT;
	}
}
