/*
 * Stand-in for xUtils 2's DefaultBitmapLoadCallBack (com.lidroid.xutils.bitmap.callback), a library no registry serves:
 * puts the loaded bitmap (or the failure image) into the view, as the image of an ImageView or else as its background.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {
	@Override
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		show(container, new BitmapDrawable(container.getResources(), bitmap));
	}

	@Override
	public void onLoadFailed(T container, String uri, Drawable drawable) {
		show(container, drawable);
	}

	private static void show(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackgroundDrawable(drawable);
		}
	}
}
