package com.lorronex.downloadsdk.utils;

import android.content.Context;

/**
 * The download library's settings, kept in SharedPreferences files named by the caller
 * ("Settings", "Preferences"). The keys of each file and their defaults are listed in SettingsXml
 * and PrefsXml.
 */
public final class SP {

	private SP() {
	}

	/**
	 * A setting's key and its default value.
	 */
	public static final class Key<T> {
		public final String key;
		public final T defaultValue;

		Key(String key, T defaultValue) {
			this.key = key;
			this.defaultValue = defaultValue;
		}
	}

	/** Keys of the "Settings" file. */
	public static final class SettingsXml {
		/**
		 * Largest download started on a mobile network, in steps of 5 MiB; above 120 there is no
		 * limit. The default 20 is 100 MiB.
		 */
		public static final Key<Integer> KEY_SETTING_MOBILE_LIMIT = new Key<Integer>("setting_mobile_limit", 20);
	}

	/** Keys of the "Preferences" file. */
	public static final class PrefsXml {
		/** 2: download on wifi only; anything else also on a mobile network. */
		public static final Key<Integer> KEY_TRAFFICE_SAVING_TYPE = new Key<Integer>("traffic_saving_type", 0);
		/** "yyyy-MM-dd HH:mm,online,shown" of the last network change; "" before the first one. */
		public static final Key<String> KEY_NETWORK_CHANGE_DATE_AND_SHOW_NOTI = new Key<String>(
				"network_change_date_and_show_noti", "");
	}

	public static int getInt(Context context, String file, String key, int defaultValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}

	public static String getString(Context context, String file, String key, String defaultValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static void setString(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
