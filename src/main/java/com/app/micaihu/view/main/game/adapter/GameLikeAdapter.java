/*
 * Binds recommended-game entries to list rows. Each bind logs a game_exposed event with the
 * game-like tracking data, shows the rounded app icon, title and grade score, and gives the row's
 * LoadingView download control the entity and the same tracking data.
 */
package com.app.micaihu.view.main.game.adapter;

import android.widget.ImageView;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.utils.AnalyticsUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class GameLikeAdapter extends BaseQuickAdapter<GameCenterEntity, BaseViewHolder> {
    public GameLikeAdapter() {
        super(R.layout.game_like_list_item);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, GameCenterEntity item) {
        AnalyticsUtils.trackEventObject("game_exposed", TrackingEvents.INSTANCE.getGamelike());
        ImageView ivGamePic = (ImageView) helper.getView(R.id.ivPic);
        // The last argument is the corner radius handed to the app's rounded image loader.
        ImageLoader.loadRounded(item.getIAppIcon(),ivGamePic,5);
        helper.setText(R.id.tvTitle,item.getITitle());
        helper.setText(R.id.tvGameScore,item.getGradeScore());
        LoadingView loadingView = (LoadingView) helper.getView(R.id.game_download);
        // Re-tagging on every bind keeps a recycled row's download control pointing at the current
        // game rather than the previous one.
        loadingView.setTag(item);
        loadingView.setEventData(TrackingEvents.INSTANCE.getGamelike());
    }
}
