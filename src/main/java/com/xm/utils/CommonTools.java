/*
 * Static helper that shows a message as a short-duration Toast on the given context.
 */
package com.xm.utils;

import android.content.Context;
import android.widget.Toast;

public class CommonTools {

	/** 短时间显示 Toast */
	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
