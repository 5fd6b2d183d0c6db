/*
 * Both lookups return the default for a null object, an absent key or a JSON null. In every other
 * case they delegate to optInt or optString.
 */
package com.xm.myutil;

import org.json.JSONObject;

/** JSON 取值, 取不到时返回默认值 */
public class JSONUtils {

	public static int getInt(JSONObject object, String key, int defaultValue) {
		if (object == null || !object.has(key) || object.isNull(key)) {
			return defaultValue;
		}
		return object.optInt(key, defaultValue);
	}

	public static String getString(JSONObject object, String key, String defaultValue) {
		if (object == null || !object.has(key) || object.isNull(key)) {
			return defaultValue;
		}
		return object.optString(key, defaultValue);
	}
}
