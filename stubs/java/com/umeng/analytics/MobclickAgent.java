/*
 * Stand-in for UMeng analytics' MobclickAgent (com.umeng.analytics), a proprietary SDK no registry serves.
 * The statistics service is not rebuilt: page start/end are accepted and dropped.
 */
package com.umeng.analytics;

public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
