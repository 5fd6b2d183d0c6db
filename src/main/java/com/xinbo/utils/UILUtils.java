/*
 * Thin wrappers over the ImageLoader singleton that BaseApplication initialises. The first display
 * method uses those default options, the second builds per-call fade-in options, and the listener
 * factory pauses loading during list scrolls.
 */
package com.xinbo.utils;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/** Universal-Image-Loader 加载图片 */
public class UILUtils {

	public static void displayImage(String url, ImageView imageView) {
		// Uses the default options set in BaseApplication, including the placeholder images.
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/** 加载后淡入, 用时 durationMillis */
	public static void displayImage(String url, ImageView imageView, int durationMillis) {
		// These per-call options replace the defaults, so this load sets no placeholder images; it
		// still caches in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(durationMillis))
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** 滑动时暂停加载 */
	public static AbsListView.OnScrollListener NewPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		// Attach the result to a list or grid; it pauses loading while scrolling or flinging, as
		// the two flags choose.
		return new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
	}
}
