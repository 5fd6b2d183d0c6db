/*
 * Stand-in for Baidu Mobile Statistics' StatService (com.baidu.mobstat), a proprietary SDK no registry serves.
 * The statistics service is not rebuilt: page start/end are accepted and dropped.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onPageStart(Context context, String page) {
	}

	public static void onPageEnd(Context context, String page) {
	}
}
