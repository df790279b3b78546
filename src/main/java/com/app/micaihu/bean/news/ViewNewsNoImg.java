/*
 * A text-only news row; the keyed loadData binds as usual and then runs matchTitle with the search
 * key.
 */
package com.app.micaihu.bean.news;

import android.view.View;

/**
 * 新闻列表：无图样式
 */
public class ViewNewsNoImg extends ViewNewsParent {

    public ViewNewsNoImg(View convertView) {
        initView(convertView);
        // Tagging the row lets a recycled view hand this holder back through getTag.
        convertView.setTag(this);
    }

    @Override
    public void loadData(NewsEntity data) {
        super.loadData(data);
    }

    /**
     * 搜索结果：标题中的关键字高亮
     */
    public void loadData(NewsEntity data, String key) {
        loadData(data);
        matchTitle(data.getArticleTitle(), key);
    }
}
