/*
 * Writes error logs under tag yzw only while the isDebug preference is true, which defaults to
 * false.
 */
package com.xm.myutil;

import android.content.Context;
import android.util.Log;

/** 日志: 调试模式下输出 */
public class LogUtil {
	private static final String TAG = "yzw";

	public static void e(Context context, String msg) {
		if (XSharedPreferencesUtils.getBoolean(context, "isDebug", false)) {
			Log.e(TAG, msg);
		}
	}
}
