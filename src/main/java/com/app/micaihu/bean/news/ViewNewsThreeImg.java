/*
 * Binds a news row with three thumbnail slots, filling each slot from the article's thumbnails and
 * hiding the slots that have none.
 */
package com.app.micaihu.bean.news;

import android.view.View;

import com.app.micaihu.R;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

/**
 * 新闻列表：三张小图样式
 */
public class ViewNewsThreeImg extends ViewNewsParent {
    /**
     * Fixed at three slots; the layout must contain all three ids, since loadData uses each slot
     * without a null check.
     */
    public CustomImageView[] images = new CustomImageView[3];

    public ViewNewsThreeImg(View convertView) {
        initView(convertView);
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        images[0] = (CustomImageView) convertView.findViewById(R.id.item_image_0);
        images[1] = (CustomImageView) convertView.findViewById(R.id.item_image_1);
        images[2] = (CustomImageView) convertView.findViewById(R.id.item_image_2);
        convertView.setTag(this);
    }

    @Override
    public void loadData(NewsEntity data) {
        super.loadData(data);
        String[] thumbs = data.getArticleThumb();
        // Slots without a thumbnail become INVISIBLE rather than GONE, so they still take their
        // space. With two thumbnails, slots 0 and 1 show and slot 2 is hidden, and a null array
        // hides all three.
        for (int i = 0; i < images.length; i++) {
            if (thumbs != null && i < thumbs.length) {
                images[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadDraweeFile(images[i], thumbs[i]);
            } else {
                images[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    public void loadData(NewsEntity data, String key) {
        loadData(data);
        matchTitle(data.getArticleTitle(), key);
    }
}
