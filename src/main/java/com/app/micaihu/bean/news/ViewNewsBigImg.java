/*
 * A one-thumbnail news row that binds the first thumbnail to the big image view.
 */
package com.app.micaihu.bean.news;

import android.view.View;

import com.app.micaihu.R;

/**
 * 新闻列表：一张大图样式
 */
public class ViewNewsBigImg extends ViewNewsOneImg {

    public ViewNewsBigImg(View convertView) {
        super(convertView, R.id.item_big_image);
    }
}
