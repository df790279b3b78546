package com.app.micaihu.bean.ad;

/**
 * 视频中插入的广告
 */
public class NativeAdVideo {
}
