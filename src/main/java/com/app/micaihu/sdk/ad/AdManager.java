/*
 * Keeps one ExpressAdLoader per ad slot id in a single shared map. createLoader starts a preload
 * that fills the loader's cache, and callers later look up the loader with getLoader to take
 * cached ads.
 */
package com.app.micaihu.sdk.ad;

import android.content.Context;

import com.app.micaihu.bean.ad.NativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 按广告位 id 管理模板广告的加载器
 */
public class AdManager {
	private static final AdManager INSTANCE = new AdManager();
	private final Map<String, ExpressAdLoader> loaders = new HashMap<>();

	public static AdManager getInstance() {
		return INSTANCE;
	}

	public ExpressAdLoader getLoader(String adId) {
		// Returns null for an id that has no loader yet.
		return loaders.get(adId);
	}

	/**
	 * 为广告位创建加载器并预加载
	 */
	public void createLoader(Context context, NativeAd ad) {
		// A second call for an id that is already known does nothing, so each slot is only
		// preloaded once.
		if (ad == null || ad.getAdId() == null || loaders.containsKey(ad.getAdId())) {
			return;
		}
		ExpressAdLoader loader = new ExpressAdLoader();
		// The loader is stored before loading starts, so a repeated call during loading does not
		// start a second load.
		loaders.put(ad.getAdId(), loader);
		// With no listener, every ad that loads goes into the loader's cache.
		loader.loadAd(context, ad.getAdId(), null);
	}
}
