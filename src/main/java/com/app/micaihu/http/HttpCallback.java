package com.app.micaihu.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 网络请求回调：onStart 在请求发出时，onSuccess / onError 在主线程回调
 */
public abstract class HttpCallback<T> {

	private final Response.Listener<T> successListener = new Response.Listener<T>() {
		@Override
		public void onResponse(T response) {
			onSuccess(response);
		}
	};

	private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			onError(error);
		}
	};

	public void onStart() {
	}

	public abstract void onSuccess(T t);

	public void onError(VolleyError error) {
	}

	public Response.Listener<T> getSucesListener() {
		return successListener;
	}

	public Response.ErrorListener getErrorListener() {
		return errorListener;
	}
}
