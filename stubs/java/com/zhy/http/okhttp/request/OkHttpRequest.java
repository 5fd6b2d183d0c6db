/*
 * Stand-in for okhttputils' OkHttpRequest (com.zhy.http.okhttp.request, hongyang's early Builder API),
 * a library no registry serves. Builder.post sends the params as an application/x-www-form-urlencoded
 * POST with OkHttp 2.7.5 and calls the callback on the main thread. When the system property yzw.server
 * is set, it replaces scheme, host and port of the URL, keeping path and query (the rule of
 * com.xm.myutil.HttpUtil.toServer).
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class OkHttpRequest {
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	static {
		CLIENT.setConnectTimeout(15, TimeUnit.SECONDS);
		CLIENT.setReadTimeout(15, TimeUnit.SECONDS);
	}

	public static class Builder {
		private String url;
		private Map<String, String> params;

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder params(Map<String, String> params) {
			this.params = params;
			return this;
		}

		/** ResultCallback<String> only (the body text is handed on as it is). */
		public <T> void post(final ResultCallback<T> callback) {
			FormEncodingBuilder form = new FormEncodingBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
			}
			final Request request = new Request.Builder().url(toServer(url)).post(form.build()).build();
			CLIENT.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request r, IOException e) {
					deliver(callback, request, null, e);
				}

				@Override
				public void onResponse(Response response) {
					try {
						String body = response.body().string();
						if (!response.isSuccessful()) {
							throw new IOException("HTTP " + response.code());
						}
						deliver(callback, request, body, null);
					} catch (IOException e) {
						deliver(callback, request, null, e);
					}
				}
			});
		}
	}

	private static <T> void deliver(final ResultCallback<T> callback, final Request request, final String body, final Exception error) {
		MAIN.post(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				if (error != null) {
					callback.onError(request, error);
				} else {
					// Only body text is passed on. A callback typed other than String fails with
					// ClassCastException, whereas okhttputils converts the body to T.
					callback.onResponse((T) body);
				}
			}
		});
	}

	private static String toServer(String url) {
		String server = System.getProperty("yzw.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		return server + (path < 0 ? "/" : url.substring(path));
	}
}
