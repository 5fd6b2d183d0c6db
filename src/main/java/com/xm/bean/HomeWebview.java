/*
 * Immutable holder for an HTML fragment and the height given to it.
 */
package com.xm.bean;

/** 首页 H5 区块 */
public class HomeWebview {
	private String html;
	private int height;

	public HomeWebview(String html, int height) {
		this.html = html;
		this.height = height;
	}

	public String getHtml() {
		return html;
	}

	public int getHeight() {
		return height;
	}
}
