package com.lorronex.downloadsdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

	/**
	 * Number of calendar days between two dates written in pattern (0 on the same day, whatever
	 * the times); -1 when either cannot be read.
	 */
	public static int getIntervalDays(String date1, String date2, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(format.parse(date1));
			c2.setTime(format.parse(date2));
		} catch (ParseException e) {
			return -1;
		}
		// noon of each day, so that a daylight saving change cannot shift the count
		for (Calendar c : new Calendar[] { c1, c2 }) {
			c.set(Calendar.HOUR_OF_DAY, 12);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		long days = Math.round((c1.getTimeInMillis() - c2.getTimeInMillis()) / (24d * 60 * 60 * 1000));
		return (int) Math.abs(days);
	}

	public static String calendarToStrByPattern(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
	}
}
