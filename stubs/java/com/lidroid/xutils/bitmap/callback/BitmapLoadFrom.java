/*
 * Stand-in for xUtils 2's BitmapLoadFrom (com.lidroid.xutils.bitmap.callback), a library no registry serves:
 * where a bitmap given to BitmapLoadCallBack.onLoadCompleted came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
