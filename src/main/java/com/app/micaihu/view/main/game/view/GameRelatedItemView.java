/*
 * Builds one related-game cell for a game detail page by inflating its layout into this
 * FrameLayout and showing an icon with corner radius 10 and a title; the view gets a fixed id and
 * carries the article id as its tag for the click handling elsewhere.
 */
package com.app.micaihu.view.main.game.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameRelated;
import com.app.micaihu.utils.ImageLoader;

/**
 * 游戏详情页的相关游戏条目，tag 为游戏id
 */
public class GameRelatedItemView extends FrameLayout {

    public GameRelatedItemView(Context context, GameRelated related, int position) {
        super(context);
        inflate(context, R.layout.item_game_related, this);
        setId(R.id.relatedview);
        setTag(related.getArticleId());
        ImageView iconView = findViewById(R.id.ivPic);
        TextView nameView = findViewById(R.id.tvName);
        ImageLoader.loadRounded(related.getAppIcon(), iconView, 10);
        nameView.setText(related.getArticleTitle());
    }
}
