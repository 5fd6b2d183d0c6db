/*
 * Sets up the app process once at start: the crop-result and camera-temp files, and the shared
 * ImageLoader. The ImageLoader must be initialised here before UILUtils or any other caller uses
 * ImageLoader.getInstance() to show images.
 */
package com.solbedor.activity;

import android.app.Application;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class BaseApplication extends Application {
	/** 裁剪后的头像 */
	public File headBG;
	/** 拍照/选图的临时文件 */
	public Uri imageUri;

	@Override
	public void onCreate() {
		super.onCreate();
		// Cropped avatar lives in private internal storage, and the photo temp file lives in the
		// cache directory.
		headBG = new File(getFilesDir(), "head.png");
		imageUri = Uri.fromFile(new File(getCacheDir(), "photo.jpg"));
		// These defaults give every load a placeholder while loading, for an empty url and on
		// failure, and cache in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}
}
