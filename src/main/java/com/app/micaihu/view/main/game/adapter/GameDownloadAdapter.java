/*
 * Renders game entries as download list rows. Each bind logs a game_exposed analytics event with
 * the my-game tracking data and gives the row's LoadingView the entity and that tracking data. It
 * also loads the logo into a drawee with rounded corners and fills in the name, description and
 * size text.
 */
package com.app.micaihu.view.main.game.adapter;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameDownloadEntity;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.utils.common.image.ImageLoader;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.generic.RoundingParams;

public class GameDownloadAdapter extends BaseQuickAdapter<GameDownloadEntity, BaseViewHolder> {
    public GameDownloadAdapter() {
        super(R.layout.item_game_download);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, GameDownloadEntity item) {
        // The exposure event is sent on every bind, including each time a recycled row is rebound
        // while scrolling, so it counts row displays rather than distinct games.
        AnalyticsUtils.trackEventObject("game_exposed", TrackingEvents.INSTANCE.getMygame());
        LoadingView loadingView = (LoadingView) helper.getView(R.id.game_download);
        // The tag is replaced on every bind, so a recycled row's download control never keeps the
        // game it showed before.
        loadingView.setTag(item);
        loadingView.setEventData(TrackingEvents.INSTANCE.getMygame());
        CustomImageView cvPicture = (CustomImageView) helper.getView(R.id.game_logo);
        ImageLoader.getInstance().loadDraweeFile(cvPicture,item.getLogo());
        // The corner radius is applied through the drawee hierarchy on each bind, so every reused
        // logo view gets the same rounding.
        RoundingParams pictureParams = new RoundingParams().setCornersRadius(28.0f);
        cvPicture.getHierarchy().setRoundingParams(pictureParams);

        helper.setText(R.id.game_title, item.getName());
        helper.setText(R.id.game_desc, item.getDescribe());
        helper.setText(R.id.game_size, item.getAppSize());
    }
}
