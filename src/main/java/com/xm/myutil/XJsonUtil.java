/*
 * Serialises any object to a JSON string with a new default Gson per call.
 */
package com.xm.myutil;

import com.google.gson.Gson;

/** 对象转 JSON */
public class XJsonUtil {

	public static String toJson(Object object) {
		return new Gson().toJson(object);
	}
}
