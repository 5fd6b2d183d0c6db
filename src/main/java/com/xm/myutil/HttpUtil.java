package com.xm.myutil;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.solbedor.activity.AppInfomation;

/**
 * 网络请求 (xUtils HttpUtils)
 * The system property yzw.server (e.g. http://127.0.0.1:8080), when set, takes the place of
 * scheme, host and port of every URL; path and query stay.
 */
public class HttpUtil {
	private static HttpUtil instance;
	private final HttpUtils httpUtils = new HttpUtils();

	public static synchronized HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/** token, platform, version */
	public static RequestParams getTPVParams(Context context) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(context, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(context) + "");
		return params;
	}

	public void sendGET(String url, RequestParams params, RequestCallBack<String> callBack) {
		httpUtils.send("GET", toServer(url), params, callBack);
	}

	public void sendPOST(String url, RequestParams params, RequestCallBack<String> callBack) {
		httpUtils.send("POST", toServer(url), params, callBack);
	}

	/** the URL with scheme and host of the yzw.server setting, when it is set */
	public static String toServer(String url) {
		String server = System.getProperty("yzw.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		return server + (path < 0 ? "/" : url.substring(path));
	}
}
