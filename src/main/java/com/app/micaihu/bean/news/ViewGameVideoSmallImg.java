/*
 * Adds nothing to ViewGameVideoOne; the slots it fills depend on the ids in the given view.
 */
package com.app.micaihu.bean.news;

import android.view.View;

/**
 * 游戏视频：一张小图，带作者与下载按钮
 */
public class ViewGameVideoSmallImg extends ViewGameVideoOne {

    public ViewGameVideoSmallImg(View convertView) {
        super(convertView);
    }
}
