/*
 * Small-video row that binds exactly like the one-image holder, with one thumbnail.
 */
package com.app.micaihu.bean.game;

import android.view.View;

/**
 * 游戏攻略列表：小图视频样式
 */
public class ViewGameSmallVideo extends ViewGameOneImg {

    public ViewGameSmallVideo(View convertView) {
        super(convertView);
    }
}
