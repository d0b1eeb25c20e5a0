package com.ixrivex.locker.util;

import android.graphics.PointF;

/**
 * Geometry of a touch move from one point to another, in screen coordinates.
 */
public class VectorUtil {

	public static float distancePoint(PointF from, PointF to) {
		return (float) Math.hypot(to.x - from.x, to.y - from.y);
	}

	/**
	 * Direction of the move in degrees, -180..180: 0 is to the right, 90 down and -90 up (y grows
	 * downwards).
	 */
	public static float arcDegrees(PointF from, PointF to) {
		return (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
	}
}
