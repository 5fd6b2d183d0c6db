/*
 * Stand-in for UMeng social's BaseShareContent (com.umeng.socialize.media), a proprietary SDK no registry
 * serves: what is shared (link, text, image). The share service is not rebuilt, so the values are dropped.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	public void setTargetUrl(String targetUrl) {
	}

	public void setShareContent(String shareContent) {
	}

	public void setShareMedia(UMImage image) {
	}
}
