/*
 * The same video row as ViewVideoSmallImg, but bound to the big image view through the protected
 * constructor.
 */
package com.app.micaihu.bean.news;

import android.view.View;

import com.app.micaihu.R;

/**
 * 新闻列表：视频大图样式（点击进入视频详情播放）
 */
public class ViewVideoBigImgOne extends ViewVideoSmallImg {

    public ViewVideoBigImgOne(View convertView) {
        super(convertView, R.id.item_big_image);
    }
}
