/*
 * Builds one shared BitmapUtils from the first context passed; later calls return that instance
 * and ignore their argument.
 */
package com.xm.myutil;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/** 图片加载: 全局一个 BitmapUtils */
public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	}

	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}
}
