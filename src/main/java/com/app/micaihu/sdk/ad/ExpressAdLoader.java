/*
 * Ad loader for one slot that keeps loaded template ads in a first-in, first-out queue. loadAd
 * asks the ad manager for ads and adds every result to the queue. When a listener is given, it
 * receives the oldest ad in the queue, and takeAd hands out later ads in the same order.
 */
package com.app.micaihu.sdk.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * 一个广告位的模板广告加载器，加载到的广告先缓存再取用
 */
public class ExpressAdLoader {
	private final Deque<TTNativeExpressAd> cache = new ArrayDeque<>();

	public interface NativeAdLoadListener {
		void onNativeAdLoad(TTNativeExpressAd ad, boolean isLoad);
	}

	public int getCachedCount() {
		return cache.size();
	}

	/**
	 * 取出一条缓存的广告，没有时为 null
	 */
	public TTNativeExpressAd takeAd(Context context) {
		// The context is not used; an empty queue returns null.
		return cache.poll();
	}

	/**
	 * 加载广告：有 listener 时交给它第一条，其余缓存
	 */
	public void loadAd(Context context, String adId, final NativeAdLoadListener listener) {
		TTAdManager manager = AdManagerHolder.get();
		// Before the SDK is set up, the listener is told at once that nothing loaded.
		if (manager == null) {
			if (listener != null) {
				listener.onNativeAdLoad(null, false);
			}
			return;
		}
		AdSlot slot = new AdSlot.Builder().setCodeId(adId).setSupportDeepLink(true).build();
		manager.createAdNative(context).loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				// On an error the queue is left as it is, and only a listener, if there is one,
				// hears about it.
				if (listener != null) {
					listener.onNativeAdLoad(null, false);
				}
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				cache.addAll(ads);
				if (listener != null) {
					// The listener gets the oldest ad in the queue, which may be left from an
					// earlier load: if ad A is waiting and B and C arrive, the listener gets A and
					// B and C stay. isLoad is false only when the queue is empty.
					TTNativeExpressAd ad = cache.poll();
					listener.onNativeAdLoad(ad, ad != null);
				}
			}
		});
	}
}
