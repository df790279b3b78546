/*
 * Adds nothing to ViewGameVideoOne; the slots it fills depend on the ids in the given view.
 */
package com.app.micaihu.bean.news;

import android.view.View;

/**
 * 游戏视频：三张图，带作者与下载按钮
 */
public class ViewGameVideoThree extends ViewGameVideoOne {

    public ViewGameVideoThree(View convertView) {
        super(convertView);
    }
}
