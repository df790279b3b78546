/*
 * Adds nothing to ViewGameVideoOne; which image slots get filled depends on the ids the given view
 * contains.
 */
package com.app.micaihu.bean.news;

import android.view.View;

/**
 * 游戏视频：图集频道的大图，带作者与下载按钮
 */
public class ViewGameVideoFour extends ViewGameVideoOne {

    public ViewGameVideoFour(View convertView) {
        super(convertView);
    }
}
