/*
 * Stand-in for UMeng social's UMImage (com.umeng.socialize.media), a proprietary SDK no registry serves:
 * an image (here a drawable resource) to share. The share service is not rebuilt.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, int resId) {
	}
}
