package com.app.micaihu.bean.game;

import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

/**
 * 游戏攻略列表：小图视频样式
 */
public class ViewGameSmallVideo {
    public TextView title;
    public CustomImageView[] images = new CustomImageView[1];

    public ViewGameSmallVideo(View convertView) {
        title = (TextView) convertView.findViewById(R.id.item_public_title);
        images[0] = (CustomImageView) convertView.findViewById(R.id.item_image_0);
        convertView.setTag(this);
    }

    public void loadData(GameRaidersEntity data) {
        title.setText(data.getArticleTitle());
        List<String> thumbs = data.getArticleThumb();
        for (int i = 0; i < images.length; i++) {
            if (thumbs != null && i < thumbs.size()) {
                images[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadDraweeFile(images[i], thumbs.get(i));
            } else {
                images[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
