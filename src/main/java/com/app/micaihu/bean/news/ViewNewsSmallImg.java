package com.app.micaihu.bean.news;

import android.view.View;

import com.app.micaihu.R;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

/**
 * 新闻列表：右侧一张小图样式
 */
public class ViewNewsSmallImg extends ViewNewsParent {
    public CustomImageView smallImg;

    public ViewNewsSmallImg(View convertView) {
        initView(convertView);
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        smallImg = (CustomImageView) convertView.findViewById(R.id.item_small_image);
        convertView.setTag(this);
    }

    @Override
    public void loadData(NewsEntity data) {
        super.loadData(data);
        if (data.getArticleThumb() != null && data.getArticleThumb().length > 0) {
            ImageLoader.getInstance().loadDraweeFile(smallImg, data.getArticleThumb()[0]);
        }
    }

    public void loadData(NewsEntity data, String key) {
        loadData(data);
        matchTitle(data.getArticleTitle(), key);
    }
}
