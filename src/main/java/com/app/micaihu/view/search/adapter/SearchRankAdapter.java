/*
 * Binds game entries to search_rank_item rows in the search ranking list. Each bind records an
 * exposure event and loads the app icon into a rounded image view. It then hands the entry and the
 * search-box tracking data to the row's download view and sets the title text.
 */
package com.app.micaihu.view.search.adapter;

import androidx.annotation.NonNull;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.utils.common.image.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.generic.RoundingParams;

public class SearchRankAdapter extends BaseQuickAdapter<GameCenterEntity, BaseViewHolder> {
    public SearchRankAdapter() {
        super(R.layout.search_rank_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GameCenterEntity item) {
        // 曝光数据埋点
        AnalyticsUtils.trackEventObject("game_exposed",TrackingEvents.INSTANCE.getSearchbox());
        CustomImageView article_img = (CustomImageView) helper.getView(R.id.game_logo);

        // Rounding is set on the image's drawee hierarchy before the icon loads, with a corner
        // radius of 28 pixels.
        RoundingParams roundingParams = new RoundingParams()
                .setCornersRadius(28);

        article_img.getHierarchy().setRoundingParams(roundingParams);
        ImageLoader.getInstance().loadDraweeFile(article_img, item.getAppIcon());

        LoadingView loadingView = (LoadingView) helper.getView(R.id.game_download);
        loadingView.setTag(item);

        // 传入埋点数据 - 搜索榜单游戏下载
        loadingView.setEventData(TrackingEvents.INSTANCE.getSearchbox());

        helper.setText(R.id.article_title, item.getArticleTitle());

    }


}
