/*
 * A one-thumbnail news row that binds the first thumbnail to the small image view on the right.
 */
package com.app.micaihu.bean.news;

import android.view.View;

import com.app.micaihu.R;

/**
 * 新闻列表：右侧一张小图样式
 */
public class ViewNewsSmallImg extends ViewNewsOneImg {

    public ViewNewsSmallImg(View convertView) {
        super(convertView, R.id.item_small_image);
    }
}
