/*
 * Finds the express-ad loader registered for a NativeAd's id, creating it through AdManager when
 * absent, and hands one ad to the listener together with the caller's viewId. A cached ad from the
 * loader is delivered synchronously. Otherwise a network load starts, and the listener is called
 * later and only when an ad actually arrives.
 */
package com.app.micaihu.ad.loader;

import android.app.Activity;

import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.sdk.ad.AdManager;
import com.app.micaihu.sdk.ad.ExpressAdLoader;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * 为详情页的一个位置加载一条模板广告
 */
public class AdLoader {
    private AdLoadListener adLoadListener;

    public void setAdLoadListener(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    /**
     * @param viewId 广告展示的位置，随广告回调给监听者
     */
    public void loadAd(Activity activity, NativeAd nativeAd, final String viewId) {
        if (activity == null || nativeAd == null) {
            return;
        }
        ExpressAdLoader loader = AdManager.getInstance().getLoader(nativeAd.getAdId());
        if (loader == null) {
            AdManager.getInstance().createLoader(activity, nativeAd);
            loader = AdManager.getInstance().getLoader(nativeAd.getAdId());
        }
        // If creation left no loader registered for this id, nothing is loaded or reported.
        if (loader == null) {
            return;
        }
        TTNativeExpressAd cached = loader.takeAd(activity);
        if (cached != null) {
            if (adLoadListener != null) {
                adLoadListener.adLoad(cached, viewId);
            }
            return;
        }
        loader.loadAd(activity, nativeAd.getAdId(), new ExpressAdLoader.NativeAdLoadListener() {
            @Override
            public void onNativeAdLoad(TTNativeExpressAd ad, boolean isLoad) {
                if (ad != null && isLoad && adLoadListener != null) {
                    adLoadListener.adLoad(ad, viewId);
                }
            }
        });
    }
}
