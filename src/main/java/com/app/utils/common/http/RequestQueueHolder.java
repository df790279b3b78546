package com.app.utils.common.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.app.micaihu.app.AppApplication;

/**
 * 持有 Volley 请求队列，按 tag 取消请求
 */
public class RequestQueueHolder {
	private static RequestQueueHolder instance;
	private final RequestQueue queue;

	private RequestQueueHolder() {
		queue = Volley.newRequestQueue(AppApplication.getContext());
	}

	public static synchronized RequestQueueHolder getInstance() {
		if (instance == null) {
			instance = new RequestQueueHolder();
		}
		return instance;
	}

	public <T> Request<T> addToQueue(Request<T> request, String tag) {
		request.setTag(tag);
		return queue.add(request);
	}

	public void cancel(String tag) {
		queue.cancelAll(tag);
	}
}
