/*
 * Immutable banner item holding the image address, target url and title passed to the constructor.
 */
package com.xm.bean;

/** 首页 banner */
public class BannerDetail {
	private String img;
	private String url;
	private String title;

	public BannerDetail(String img, String url, String title) {
		this.img = img;
		this.url = url;
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
