/*
 * Base for single-thumbnail news rows: subclasses pass the image view id, initView looks it up
 * after the parent's views, and loadData shows the first thumbnail.
 */
package com.app.micaihu.bean.news;

import android.view.View;

import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

/**
 * 新闻列表：带一张缩略图的样式（大图或右侧小图，由布局中的图片 id 决定）
 */
public abstract class ViewNewsOneImg extends ViewNewsParent {
    private final int imageId;
    public CustomImageView image;

    protected ViewNewsOneImg(View convertView, int imageId) {
        // Assigned before initView because initView reads imageId to find the view; swapping these
        // lines would look up id 0.
        this.imageId = imageId;
        initView(convertView);
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        image = (CustomImageView) convertView.findViewById(imageId);
        convertView.setTag(this);
    }

    @Override
    public void loadData(NewsEntity data) {
        super.loadData(data);
        // Only the first thumbnail is used; when there are none, the image view is left as it was.
        if (data.getArticleThumb() != null && data.getArticleThumb().length > 0) {
            ImageLoader.getInstance().loadDraweeFile(image, data.getArticleThumb()[0]);
        }
    }

    public void loadData(NewsEntity data, String key) {
        loadData(data);
        matchTitle(data.getArticleTitle(), key);
    }
}
