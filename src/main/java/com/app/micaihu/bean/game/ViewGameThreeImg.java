/*
 * Three-image row that looks up item_image_0 to item_image_2 and fills up to three thumbnails.
 */
package com.app.micaihu.bean.game;

import android.view.View;

/**
 * 游戏攻略列表：三张小图样式
 */
public class ViewGameThreeImg extends ViewGameOneImg {

    public ViewGameThreeImg(View convertView) {
        super(convertView, 3);
    }
}
