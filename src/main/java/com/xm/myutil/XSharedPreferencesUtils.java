/*
 * Typed get and put helpers over the private preferences file yzw. LogUtil reads isDebug from this
 * file and HttpUtil reads token from it.
 */
package com.xm.myutil;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences 存取 */
public class XSharedPreferencesUtils {
	public static final String NAME = "yzw";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to disk before returning, blocking the calling thread; its success flag is
		// ignored.
		sp(context).edit().putString(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		// Reading a key that was stored with another type throws ClassCastException.
		return sp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}
}
