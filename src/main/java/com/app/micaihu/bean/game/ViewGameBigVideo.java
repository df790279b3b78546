/*
 * Large-video row that binds exactly like the one-image holder, with one thumbnail.
 */
package com.app.micaihu.bean.game;

import android.view.View;

/**
 * 游戏攻略列表：大图视频样式
 */
public class ViewGameBigVideo extends ViewGameOneImg {

    public ViewGameBigVideo(View convertView) {
        super(convertView);
    }
}
