/*
 * List adapter over GameCenterEntity items with two row types. An entity whose isRankList equals
 * "0" becomes a fixed ranking entry that opens GameRankingActivity. Every other entity becomes a
 * game row with icon, title, slogan, size and a download control. getItemViewType picks the type,
 * and getItemView reuses convertView per type, keeping a ViewHolder in the tag of game rows only.
 */
package com.app.micaihu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.view.main.game.GameRankingActivity;
import com.app.utils.common.image.ImageLoader;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

/**
 * 游戏中心列表：普通游戏条目，以及插在列表中的排行榜入口
 */
public class GameListAdapter extends BaseListAdapter<GameCenterEntity> {
    private static final int TYPE_GAME = 0;
    private static final int TYPE_RANK = 1;

    public GameListAdapter(List<GameCenterEntity> items, Context context) {
        super(items, context);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns (TYPE_GAME and
        // TYPE_RANK), so the list recycles a row only into a row of the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        GameCenterEntity entity = items.get(position);
        // A null entity falls through to TYPE_GAME, and getItemView then returns the game row
        // without binding it.
        if (entity != null && TextUtils.equals(entity.getIsRankList(), "0")) {
            return TYPE_RANK;
        }
        return TYPE_GAME;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_RANK) {
            // Ranking rows carry no item data, so a recycled rank view is returned as is, and its
            // click listener is attached only once, at inflation.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_game_center_rank, null);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, GameRankingActivity.class));
                    }
                });
            }
            return convertView;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_game_class, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GameCenterEntity item = items.get(position);
        if (item == null) {
            return convertView;
        }
        ImageLoader.getInstance().loadDraweeFile(holder.icon, item.getAppIcon());
        holder.title.setText(item.getArticleTitle());
        holder.desc.setText(item.getSlogan());
        holder.size.setText(item.getAppSize());
        // The download control receives the bound entity through its tag. This is set again on
        // every bind, so a recycled row never keeps an earlier row's game.
        holder.download.setTag(item);
        holder.download.setEventData(TrackingEvents.INSTANCE.getList());
        return convertView;
    }

    private static class ViewHolder {
        CustomImageView icon;
        TextView title;
        TextView desc;
        TextView size;
        LoadingView download;

        ViewHolder(View view) {
            icon = (CustomImageView) view.findViewById(R.id.game_logo);
            title = (TextView) view.findViewById(R.id.game_title);
            desc = (TextView) view.findViewById(R.id.game_desc);
            size = (TextView) view.findViewById(R.id.game_size);
            download = (LoadingView) view.findViewById(R.id.game_download);
            // Rounding with a corner radius of 28 is applied once per inflated row, not on every
            // bind.
            icon.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(28f));
        }
    }
}
