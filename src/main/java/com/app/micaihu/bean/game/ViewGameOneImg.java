/*
 * Guide row holder with a fixed number of image slots. The constructor looks up the first
 * imageCount ids from IMAGE_IDS. loadData sets the title through the base class, then fills each
 * slot from the article's thumbnail list and hides any slot that has no url.
 */
package com.app.micaihu.bean.game;

import android.view.View;

import com.app.micaihu.R;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

/**
 * 游戏攻略列表：一张小图样式
 */
public class ViewGameOneImg extends ViewGameNoImg {
    /**
     * Only three ids exist, so an imageCount above 3 throws ArrayIndexOutOfBoundsException in the
     * constructor.
     */
    private static final int[] IMAGE_IDS = {R.id.item_image_0, R.id.item_image_1, R.id.item_image_2};
    public CustomImageView[] images;

    public ViewGameOneImg(View convertView) {
        this(convertView, 1);
    }

    /**
     * @param imageCount 布局中的图片个数（item_image_0 起依次排列）
     */
    protected ViewGameOneImg(View convertView, int imageCount) {
        super(convertView);
        images = new CustomImageView[imageCount];
        for (int i = 0; i < imageCount; i++) {
            images[i] = (CustomImageView) convertView.findViewById(IMAGE_IDS[i]);
        }
    }

    @Override
    public void loadData(GameRaidersEntity data) {
        super.loadData(data);
        List<String> thumbs = data.getArticleThumb();
        for (int i = 0; i < images.length; i++) {
            // For example, three slots and two urls show slots 0 and 1 and hide slot 2. INVISIBLE
            // keeps the slot's space, so row height stays fixed, and a recycled row's stale image
            // is hidden.
            if (thumbs != null && i < thumbs.size()) {
                images[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadDraweeFile(images[i], thumbs.get(i));
            } else {
                images[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
