/*
 * Stand-in for okhttputils' ResultCallback (com.zhy.http.okhttp.callback, hongyang's early Builder API),
 * a library no registry serves: what OkHttpRequest.Builder.post calls on the main thread. The app uses
 * ResultCallback<String> only: onResponse gets the body text.
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class ResultCallback<T> {
	public abstract void onError(Request request, Exception e);

	public abstract void onResponse(T response);
}
