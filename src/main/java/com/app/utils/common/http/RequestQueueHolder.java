/*
 * Keeps one Volley RequestQueue for the process, created and started on the first getInstance,
 * with a disk cache in DiskCache's directory. Each request is added with a string tag, so a caller
 * can cancel all its pending requests at once.
 */
package com.app.utils.common.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.app.micaihu.utils.DiskCache;

/**
 * 持有 Volley 请求队列，按 tag 取消请求；缓存的应答存在应用的缓存目录（DiskCache），设置页清除缓存时一并删除
 */
public class RequestQueueHolder {
	private static RequestQueueHolder instance;
	private final RequestQueue queue;

	private RequestQueueHolder() {
		queue = new RequestQueue(new DiskBasedCache(DiskCache.getInstance().getCacheDir()), new BasicNetwork(new HurlStack()));
		// start launches the queue's dispatcher threads; added requests only run after this.
		queue.start();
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
		// Cancels every queued or running request whose tag equals the given one.
		queue.cancelAll(tag);
	}
}
