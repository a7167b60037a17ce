/*
 * Reads and writes string, boolean and long values in the app's private preferences file "blswz".
 * A key that is absent reads as null, false or 0 respectively, so a stored false or 0 looks the
 * same as no value. Setters use commit, which writes synchronously before returning.
 */
package com.a07073.mobile.blswz.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences读写
 */
public class PreferencesUtils {
	private static final String NAME = "blswz";

	/**
	 * The preferences are looked up again on every call, with MODE_PRIVATE.
	 */
	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getPreferences(Context context, String key) {
		return get(context).getString(key, null);
	}

	public static void setPreferences(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanPreferences(Context context, String key) {
		return get(context).getBoolean(key, false);
	}

	public static void setBooleanPreferences(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static long getLongPreferences(Context context, String key) {
		return get(context).getLong(key, 0);
	}

	public static void setLongPreferences(Context context, String key, long value) {
		get(context).edit().putLong(key, value).commit();
	}
}
