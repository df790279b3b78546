/*
 * Adapts a typed callback to Volley's pair of listeners. A request is given getSucesListener and
 * getErrorListener, which forward to onSuccess and onError. Before a success is delivered, a
 * DataBean reply whose code equals UserInfoManager.CODE_SOFT_ERROR also sends a broadcast inside
 * the app.
 */
package com.app.micaihu.http;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.receiver.NoticeReceiver;

/**
 * 网络请求回调：onStart 在请求发出时，onSuccess / onError 在主线程回调；
 * 登录已失效（账号在其他设备登录）的结果同时通知 NoticeReceiver，由它提示重新登录
 */
public abstract class HttpCallback<T> {

	private final Response.Listener<T> successListener = new Response.Listener<T>() {
		@Override
		public void onResponse(T response) {
			// Only DataBean replies are checked, and calling equals on the constant means a null
			// code does not throw.
			if (response instanceof DataBean && UserInfoManager.CODE_SOFT_ERROR.equals(((DataBean<?>) response).getCode())) {
				Context context = AppApplication.getContext();
				// setPackage keeps the ordered broadcast inside this app, and the reply is still
				// passed on to onSuccess afterwards.
				context.sendOrderedBroadcast(new Intent(NoticeReceiver.ERROR_TOKEN_ACTION).setPackage(context.getPackageName()), null);
			}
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

	/**
	 * Errors are dropped unless a subclass overrides this method.
	 */
	public void onError(VolleyError error) {
	}

	public Response.Listener<T> getSucesListener() {
		return successListener;
	}

	public Response.ErrorListener getErrorListener() {
		return errorListener;
	}
}
