/*
 * Builds one row of a hot-game ranking by inflating a layout into this LinearLayout and filling
 * rank, icon, title and slogan from a GameCenterEntity once, in the constructor; there is no
 * rebinding method, so each game needs its own view.
 */
package com.app.micaihu.view.main.game.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

/**
 * 热门游戏榜单中的一个游戏：名次、图标、名字、简介
 */
public class GameItemView extends LinearLayout {

    public GameItemView(Context context, GameCenterEntity game, int index) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_game_item, this, true);
        TextView rankView = (TextView) findViewById(R.id.tv_game_rank);
        CustomImageView iconView = (CustomImageView) findViewById(R.id.civ_game_icon);
        TextView titleView = (TextView) findViewById(R.id.tv_game_title);
        TextView summaryView = (TextView) findViewById(R.id.tv_game_summary);
        // index is zero-based and the rank shown starts at 1: index 0 shows "1", index 4 shows
        // "5".
        rankView.setText(String.valueOf(index + 1));
        ImageLoader.getInstance().loadDrawee(iconView, game.getAppIcon());
        titleView.setText(game.getArticleTitle());
        summaryView.setText(game.getSlogan());
    }
}
