/*
 * Parses a JSON string into clazz through one shared Gson instance.
 */
package com.xinbo.utils;

import com.google.gson.Gson;

/** Gson 解析 */
public class GsonUtils {
	private static final Gson gson = new Gson();

	public static <T> T parseJSON(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
