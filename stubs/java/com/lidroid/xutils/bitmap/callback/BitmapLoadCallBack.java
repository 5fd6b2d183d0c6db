/*
 * Stand-in for xUtils 2's BitmapLoadCallBack (com.lidroid.xutils.bitmap.callback), a library no registry serves:
 * what BitmapUtils.display calls, on the main thread, when the image of a view is loaded or fails.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {
	/** Download progress; the stand-in does not report it. */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

	/** drawable is the configured "load failed" image, or null. */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
