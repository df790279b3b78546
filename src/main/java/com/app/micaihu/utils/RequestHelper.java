/*
 * Static helpers that sign request parameters and put Volley requests onto a shared queue. Each
 * request is queued under a tag, so cancelRequest can drop every request with that tag. JSON
 * requests call the callback's onStart before queueing and use its success and error listeners.
 * The only difference between the Map-based helpers is whether Volley may cache the response.
 */
package com.app.micaihu.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.network.request.GsonRequest;
import com.app.micaihu.network.request.ParamsGsonRequest;
import com.app.utils.common.NetworkProvider;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.http.RequestQueueHolder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;

/**
 * 网络请求帮助类
 */
public class RequestHelper {	

	
	/**
	 * 签名参数
	 * @param params
	 */
	public static void signParams(EncodedParams params) {
		if(params==null) {
			return;
		}
		// Added before the keys are collected, so the timestamp is covered by the signature.
		params.putEncoded("timestamp", System.currentTimeMillis() + "");

		Object[] keys = params.keySet().toArray();
		if (keys == null || keys.length == 0) {
			return;
		}

		// Keys are sorted in ascending order and then read backwards, so the string is built in
		// descending key order. For example, keys a, timestamp and uid give
		// "uid=…&timestamp=…&a=…&" followed by a fixed key suffix.
		Arrays.sort(keys);
		StringBuffer sb = new StringBuffer();
		for (int i = keys.length - 1; i >= 0; i--) {
			sb.append(keys[i] + "=" + params.get(keys[i]) + "&");
		}
		sb.append("X0uouBpmEW1zul6F");
		String md5 = NumberUtils.sign(sb.toString());

		// Added with put after signing, so verifyMsg is not part of its own signature. A second
		// call re-signs with verifyMsg among the keys.
		params.put("verifyMsg", md5);
	}

	/**
	 * 发送请求
	 * @param url
	 * @param responseType
	 * @param requestTag
	 * @param callback
	 */
	public static void sendTypedRequest(@NonNull String url, @NonNull Type responseType,String requestTag ,HttpCallback<?> callback) {
		// A null callback still sends the request, but there is no way to receive its result.
		GsonRequest<?> request = null;
		if(callback == null) {
			request = new	GsonRequest<>(url, responseType, NetworkProvider.getInstance().getQueue(), null, null);			
		}
		else {
			callback.onStart();
			request = new	GsonRequest<>(url, responseType, NetworkProvider.getInstance().getQueue(), callback.getSucesListener(), callback.getErrorListener());
		}
		// Turns off Volley's response cache, so every call goes to the network.
		request.setShouldCache(false);
		RequestQueueHolder.getInstance().addToQueue(request,requestTag);
	}
	

	/**
	 * A maxWidth and maxHeight of 0 ask Volley for the full-size image. RGB_565 uses 2 bytes per
	 * pixel with no alpha. Errors are ignored, so the view keeps its current image.
	 */
	public static void loadImage(@NonNull String url, @NonNull final ImageView imageView,final String tag) {
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				if(response!=null&&imageView!=null){
					imageView.setImageBitmap(response);					
				}
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				
			}
		});
		
		request.setShouldCache(true);
		RequestQueueHolder.getInstance().addToQueue(request,tag);		
	}

	/**
	 * Volley scales the decoded bitmap down to fit within maxWidth by maxHeight, where 0 means no
	 * limit on that side.
	 */
	public static void loadImageSized(@NonNull String url,String tag, int maxWidth, int maxHeight, @NonNull Response.Listener<Bitmap> response, Response.ErrorListener e) {
		ImageRequest request = new ImageRequest(url, response, maxWidth, maxHeight, Bitmap.Config.RGB_565, e);
		request.setShouldCache(true);
		RequestQueueHolder.getInstance().addToQueue(request,tag);		
	}
	
	/**
	 * 发送请求（Map参数）
	 * @param url
	 * @param responseType
	 * @param requestTag
	 * @param params
	 * @param callback
	 */
	public static void sendMappedCachedRequest(@NonNull String url,@NonNull Type responseType,String requestTag,Map<String,String> params, HttpCallback<?> callback) {
		ParamsGsonRequest<?> request = null;
		if(callback == null) {
			request = new	ParamsGsonRequest<>(url,params, responseType, NetworkProvider.getInstance().getQueue(), null, null);			
		}
		else {
			callback.onStart();
			request = new	ParamsGsonRequest<>(url,params, responseType, NetworkProvider.getInstance().getQueue(), callback.getSucesListener(), callback.getErrorListener());
		}
		// Lets Volley serve a cached response. This is the only difference from sendMappedRequest,
		// which sets false.
		request.setShouldCache(true);
		RequestQueueHolder.getInstance().addToQueue(request,requestTag);
	}
	
	/**
	 * 发送请求（Map参数）
	 * @param url
	 * @param responseType
	 * @param requestTag
	 * @param params
	 * @param callback
	 */
	public static void sendMappedRequest(@NonNull String url,@NonNull Type responseType,String requestTag,Map<String,String> params, HttpCallback<?> callback) {
		ParamsGsonRequest<?> request = null;
		if(callback == null) {
			request = new	ParamsGsonRequest<>(url,params, responseType, NetworkProvider.getInstance().getQueue(), null, null);			
		}
		else {
			callback.onStart();
			request = new	ParamsGsonRequest<>(url,params, responseType, NetworkProvider.getInstance().getQueue(), callback.getSucesListener(), callback.getErrorListener());
		}
		request.setShouldCache(false);
		RequestQueueHolder.getInstance().addToQueue(request,requestTag);
	}
	
	/**
	 * 取消tag请求
	 * @param tag
	 */
	public static void cancelRequest(@NonNull String tag) {
		// Cancels every queued or running request with this tag through the shared queue holder.
		RequestQueueHolder.getInstance().cancel(tag);
	}
}
