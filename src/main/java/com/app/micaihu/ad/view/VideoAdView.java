/*
 * Subclass of GameVideoAdView that adds nothing and only forwards the context and tracking
 * parameters to it.
 */
package com.app.micaihu.ad.view;

import android.content.Context;

import java.util.HashMap;

/**
 * Description: 游戏视频广告，按视频频道样式显示
 **/
public class VideoAdView extends GameVideoAdView {

    public VideoAdView(Context context, HashMap<String, Object> trackParams) {
        super(context, trackParams);
    }
}
