/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), a library no registry serves.
 * Sends the request on a worker thread with HttpURLConnection (parameters in the query string, as xUtils
 * does for RequestParams.addQueryStringParameter) and calls the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final int timeout = 15000;

	/** method is "GET" or "POST". */
	public void send(final String method, String url, RequestParams params, final RequestCallBack<String> callBack) {
		String query = params == null ? "" : params.toQueryString();
		final String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		// This send returns nothing, whereas xUtils' send returns an HttpHandler that can cancel
		// the request, so a request queued here cannot be stopped.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(fullUrl).openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					if ("POST".equals(method)) {
						conn.setDoOutput(true);
						conn.getOutputStream().close();
					}
					int code = conn.getResponseCode();
					if (code >= 300) throw new HttpException(code, conn.getResponseMessage(), null);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
					in.close();
					final ResponseInfo<String> info = new ResponseInfo<String>(out.toString("UTF-8"), code);
					if (callBack != null) mainHandler.post(new Runnable() {
						public void run() { callBack.onSuccess(info); }
					});
				} catch (final Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(0, e.toString(), e);
					if (callBack != null) mainHandler.post(new Runnable() {
						public void run() { callBack.onFailure(error, error.getMessage()); }
					});
				} finally {
					if (conn != null) conn.disconnect();
				}
			}
		});
	}
}
