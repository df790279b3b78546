/*
 * Holder for a text-only guide row and base of the image row holders. loadData sets the title.
 */
package com.app.micaihu.bean.game;

import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;

/**
 * 游戏攻略列表：无图样式
 */
public class ViewGameNoImg {
    public TextView title;

    public ViewGameNoImg(View convertView) {
        title = (TextView) convertView.findViewById(R.id.item_public_title);
        // Stores itself as the row's tag, so a recycled view hands this holder back.
        convertView.setTag(this);
    }

    public void loadData(GameRaidersEntity data) {
        title.setText(data.getArticleTitle());
    }
}
