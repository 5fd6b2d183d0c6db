/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), a library no registry serves.
 * Loads and shows images with universal-image-loader's ImageLoader (set up by the app's BaseApplication,
 * here with defaults when it isn't yet), using the loading / load-failed images and bitmap config set by
 * the configDefault* methods. When the system property yzw.server is set, http image URLs go to that base,
 * keeping path and query (the rule of com.xm.myutil.HttpUtil.toServer).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.task.TaskHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils implements TaskHandler {
	private final Context context;
	private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.context));
		}
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	/** Shows the loading image now, then hands the bitmap (or the failure) to callBack on the main thread. */
	public <T extends View> void display(T container, final String uri, BitmapLoadCallBack<T> callBack) {
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage).showImageForEmptyUri(loadFailedImage)
				.bitmapConfig(bitmapConfig).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new BitmapDisplayer() {
					@Override
					@SuppressWarnings("unchecked")
					public void display(Bitmap bitmap, ImageAware aware, LoadedFrom from) {
						T view = (T) aware.getWrappedView();
						if (view != null) {
							cb.onLoadCompleted(view, uri, bitmap, displayConfig, from == LoadedFrom.MEMORY_CACHE ? BitmapLoadFrom.MEMORY_CACHE
									: from == LoadedFrom.DISC_CACHE ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI);
						}
					}
				}).build();
		ViewAware aware = new ViewAware(container) {
			@Override
			protected void setImageDrawableInto(Drawable drawable, View view) {
				if (view instanceof ImageView) {
					((ImageView) view).setImageDrawable(drawable);
				} else {
					view.setBackgroundDrawable(drawable);
				}
			}

			@Override
			protected void setImageBitmapInto(Bitmap bitmap, View view) {
				setImageDrawableInto(new BitmapDrawable(view.getResources(), bitmap), view);
			}
		};
		ImageLoader.getInstance().displayImage(toServer(uri), aware, options, new SimpleImageLoadingListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (view != null) {
					cb.onLoadFailed((T) view, uri, loadFailedImage == 0 ? null : context.getDrawable(loadFailedImage));
				}
			}
		});
	}

	@Override
	public void pause() {
		ImageLoader.getInstance().pause();
	}

	@Override
	public void resume() {
		ImageLoader.getInstance().resume();
	}

	/**
	 * For a base S, a URL whose host is followed by /a/b.png?w=1 becomes S/a/b.png?w=1, and one
	 * with nothing after the host becomes S/. A URL not starting with http is returned unchanged,
	 * and so is every URL while the property is unset or empty; xUtils' own BitmapUtils never
	 * rewrites a URI this way.
	 */
	private static String toServer(String url) {
		String server = System.getProperty("yzw.server");
		if (server == null || server.length() == 0 || url == null || !url.startsWith("http")) {
			return url;
		}
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		return server + (path < 0 ? "/" : url.substring(path));
	}
}
