package com.xm.port;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

/**
 * 网页与客户端的JS接口, 网页中名为 myObj
 */
public class JsForAndroid {
	/** 收到此广播时刷新网页 */
	public static final String ACTION_REFRESH = "com.xm.port.refresh";
	private Activity activity;
	private Context ac;
	private WebView webView;
	public BroadcastReceiver mbc;

	public JsForAndroid(Activity activity, Context ac) {
		this.activity = activity;
		this.ac = ac;
	}

	public JsForAndroid(Activity activity, Context ac, WebView webView) {
		this(activity, ac);
		this.webView = webView;
		mbc = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				JsForAndroid.this.webView.reload();
			}
		};
		activity.registerReceiver(mbc, new IntentFilter(ACTION_REFRESH));
	}

	/** 注销广播 */
	public void unRegisterReceiver() {
		if (mbc != null) {
			activity.unregisterReceiver(mbc);
			mbc = null;
		}
	}
}
