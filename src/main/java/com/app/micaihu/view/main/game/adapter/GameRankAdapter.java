/*
 * Binds game-ranking rows, each showing the game's icon, title, slogan, a star rating derived from
 * its score, its genre, and a rank badge. The badge is a medal image for the top three positions
 * and a number below that. Views are looked up once per inflated row and kept in a ViewHolder
 * stored as the row's tag. Every bind also sends a "game_exposed" event to both analytics
 * trackers.
 */
package com.app.micaihu.view.main.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.RatingBarView;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.image.ImageLoader;
import com.baidu.mobstat.StatService;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class GameRankAdapter extends BaseListAdapter<GameCenterEntity> {

    public GameRankAdapter(List<GameCenterEntity> dataSets, Context context) {
        super(dataSets, context);
    }

    /**
     * 获得对应索引的单组件 View
     *
     * @param position
     * @param convertView
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_game_rank, null);
            holder = new ViewHolder(convertView);
            // The holder is stored in the tag here so later binds of a recycled row skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Fires on every call, before the null check, so each bind, including rebinds after
        // scrolling, counts as an exposure.
        AnalyticsUtils.trackEventObject("game_exposed", TrackingEvents.INSTANCE.getGamecenter());
        StatService.onEvent(context, "game_exposed", "排行榜", 1);
        GameCenterEntity item = items.get(position);
        if (null == item) {
            return convertView;
        }
        ImageLoader.getInstance().loadDraweeFile(holder.icon, item.getAppIcon());
        holder.title.setText(item.getArticleTitle());
        holder.desc.setText(item.getSlogan());
        // The score string is parsed as a float (0 if it can't be parsed) and halved to fit the
        // star bar; for example "8.6" gives 4.3 stars.
        holder.ratingBar.setStar(NumberUtils.parseFloat(item.getGradeScore(), 0) / 2);
        holder.score.setText(item.getGradeScore());
        holder.gameType.setText(item.getGameType());
        // The divider next to the genre is hidden when there is no genre text.
        if (TextUtils.isEmpty(item.getGameType())) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Both badge views are reset on every bind because a recycled row may still show another
        // position's badge state.
        holder.rankNum.setVisibility(View.INVISIBLE);
        holder.rankIcon.setVisibility(View.VISIBLE);
        if (position == 0) {
            holder.rankIcon.setImageResource(R.drawable.game_ranking_a);
        } else if (position == 1) {
            holder.rankIcon.setImageResource(R.drawable.game_ranking_b);
        } else if (position == 2) {
            holder.rankIcon.setImageResource(R.drawable.game_ranking_c);
        } else {
            holder.rankNum.setVisibility(View.VISIBLE);
            holder.rankIcon.setVisibility(View.INVISIBLE);
            // Positions from 3 on show a one-based number instead of a medal; position 3 shows
            // "4".
            holder.rankNum.setText(position + 1 + "");
        }
        // The entity is stored on the download view's tag, so code that reads that view's tag gets
        // this row's game.
        holder.download.setTag(item);
        return convertView;
    }

    /**
     * ViewHolder
     * 列表的单个组件内容
     */
    private class ViewHolder {

        CustomImageView icon;
        TextView title;
        TextView desc;
        LoadingView download;
        TextView rankNum;
        TextView score;
        TextView gameType;
        ImageView rankIcon;
        RatingBarView ratingBar;
        View divider;

        public ViewHolder(View view) {
            icon = (CustomImageView) view.findViewById(R.id.game_logo);
            title = (TextView) view.findViewById(R.id.game_title);
            desc = (TextView) view.findViewById(R.id.game_desc);
            download = (LoadingView) view.findViewById(R.id.game_download);
            rankNum = (TextView) view.findViewById(R.id.tv_rank_num);
            score = (TextView) view.findViewById(R.id.game_score);
            gameType = (TextView) view.findViewById(R.id.game_type);
            rankIcon = (ImageView) view.findViewById(R.id.iv_rank_num);
            ratingBar = (RatingBarView) view.findViewById(R.id.rb_score);
            divider = view.findViewById(R.id.vertical_line);
            // Icon corners are rounded once per holder with a 28-pixel radius.
            icon.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(28f));
        }
    }
}
