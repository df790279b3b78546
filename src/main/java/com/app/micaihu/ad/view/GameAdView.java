/*
 * Subclass of GameImgAdView whose second constructor can fix the thumbnail's aspect ratio.
 */
package com.app.micaihu.ad.view;

import android.content.Context;

import java.util.HashMap;

/**
 * Description: 游戏广告的普通频道样式，可按给定宽高比显示大图
 **/
public class GameAdView extends GameImgAdView {

    public GameAdView(Context context, HashMap<String, Object> trackParams) {
        super(context, trackParams);
    }

    public GameAdView(Context context, boolean fixedRatio, int ratioWidth, int ratioHeight, HashMap<String, Object> trackParams) {
        super(context, trackParams);
        // The ratio is width over height, e.g. 16 and 9 give about 1.78; any non-positive side
        // leaves the ratio untouched.
        if (fixedRatio && ratioWidth > 0 && ratioHeight > 0) {
            thumbView.setAspectRatio((float) ratioWidth / ratioHeight);
        }
    }
}
