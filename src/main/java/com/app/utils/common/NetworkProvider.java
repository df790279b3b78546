/*
 * Holds one shared Gson for converting network data to and from JSON; getQueue returns that Gson,
 * not a request queue.
 */
package com.app.utils.common;

import com.google.gson.Gson;

/**
 * 网络数据解析用的 Gson
 */
public class NetworkProvider {
	private static final NetworkProvider INSTANCE = new NetworkProvider();
	private final Gson gson = new Gson();

	public static NetworkProvider getInstance() {
		return INSTANCE;
	}

	public Gson getQueue() {
		return gson;
	}

	public String serialize(Object object) {
		return gson.toJson(object);
	}
}
