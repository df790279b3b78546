package com.app.micaihu.ad.loader;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * 详情页广告加载完成的回调
 */
public interface AdLoadListener {
    /**
     * @param ad     加载到的模板广告
     * @param viewId 广告展示的位置
     */
    void adLoad(TTNativeExpressAd ad, String viewId);
}
