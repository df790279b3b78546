/*
 * Binds game strategy and article rows to five layouts, chosen from each entity's article type,
 * thumbnail count and UI type, plus an empty placeholder layout for everything else.
 * getItemViewType makes that choice. getItemView uses it both to inflate a new row and to pick
 * which view-object class to read from a recycled row's tag before calling its loadData with the
 * entity. The optional highlightSelected flag is fixed at construction and only adds a selector
 * background to newly inflated rows.
 */
package com.app.micaihu.view.main.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.game.GameRaidersEntity;
import com.app.micaihu.bean.game.ViewGameBigVideo;
import com.app.micaihu.bean.game.ViewGameNoImg;
import com.app.micaihu.bean.game.ViewGameOneImg;
import com.app.micaihu.bean.game.ViewGameSmallVideo;
import com.app.micaihu.bean.game.ViewGameThreeImg;

import java.util.List;

public class GameRaidersAdapter extends BaseListAdapter<GameRaidersEntity> implements View.OnClickListener {
    private static final int TYPE_NO_IMG = 0;
    private static final int TYPE_ONE_IMG = 1;
    private static final int TYPE_THREE_IMG = 2;
    private static final int TYPE_SMALL_VIDEO = 3;
    private static final int TYPE_BIG_VIDEO = 4;
    private static final int TYPE_GONE = 5;
    /**
     * Set only by the three-argument constructor; it stays false with the two-argument one.
     */
    private boolean highlightSelected;

    public GameRaidersAdapter(List<GameRaidersEntity> dataSets, Context context) {
        super(dataSets, context);
    }

    public GameRaidersAdapter(List<GameRaidersEntity> dataSets, Context context, boolean highlightSelected) {
        super(dataSets, context);
        this.highlightSelected = highlightSelected;
    }

    @Override
    public int getViewTypeCount() {
        // Seven type slots are reported to the list, while getItemViewType returns only values
        // from 0 to 5.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, a missing or unknown article type, or a video without thumbnails all end
        // in TYPE_GONE, which renders the empty placeholder layout.
        GameRaidersEntity entity = items.get(position);
        if (entity == null) {
            return TYPE_GONE;
        }
        String articleType = entity.getArticleType();
        // A null article type is mapped to an empty string so the string switch doesn't throw; the
        // empty string matches no case and goes to default.
        switch (articleType == null ? "" : articleType) {
            // Type "24" picks by thumbnail count: none gives the no-image layout, one or two give
            // the single-image layout, and three or more give the three-image layout; for example
            // two thumbnails return TYPE_ONE_IMG.
            case "24":
                if ((entity.getArticleThumb() == null || entity.getArticleThumb().size() <= 0)) {
                    return TYPE_NO_IMG;
                } else if (entity.getArticleThumb().size() < 3 && entity.getArticleThumb().size() > 0) {
                    return TYPE_ONE_IMG;
                }
                return TYPE_THREE_IMG;
            // Type "25" needs at least one thumbnail; then uiType "0" selects the small video
            // layout and "1" or "2" the big one, while any other uiType, including null, hides the
            // row.
            case "25":
                if (entity.getArticleThumb() == null || entity.getArticleThumb().size() == 0) {
                    return TYPE_GONE;
                } else {
                    if ("0".equals(entity.getUiType())) {
                        return TYPE_SMALL_VIDEO;
                    } else if ("1".equals(entity.getUiType())
                            || "2".equals(entity.getUiType())) {
                        return TYPE_BIG_VIDEO;
                    } else {
                        return TYPE_GONE;
                    }
                }
            default:
                return TYPE_GONE;
        }
    }

    @Override
    public View getItemView(int position, View itemView, ViewGroup parent) {
        GameRaidersEntity item = items.get(position);
        if (null == item) {
            // A null entry is swapped for an empty entity; getItemViewType already returns
            // TYPE_GONE for that position, so it only reaches the default branches, which don't
            // read it.
            item = new GameRaidersEntity();
        }
        // The same type drives both branches: it picks the layout to inflate when there is no view
        // to reuse, or the view-object class to cast the reused view's tag to.
        int viewType = getItemViewType(position);
        if (null == itemView) {
            switch (viewType) {
                case TYPE_NO_IMG:
                    // Inflating with no parent means the layout root's layout_* attributes are not
                    // resolved against the list at inflation time.
                    itemView = inflater.inflate(R.layout.item_gamelist_no_img, null);
                    ViewGameNoImg viewNoImgEntity = new ViewGameNoImg(itemView);
                    if (highlightSelected) {
                        itemView.setBackgroundResource(R.drawable.item_aboutnewslist_bg_selector);
                    }
                    viewNoImgEntity.loadData(item);
                    break;
                case TYPE_ONE_IMG:
                    itemView = inflater.inflate(R.layout.item_gamelist_one_img, null);
                    if (highlightSelected) {
                        itemView.setBackgroundResource(R.drawable.item_aboutnewslist_bg_selector);
                    }
                    ViewGameOneImg viewGameOneImg = new ViewGameOneImg(itemView);
                    viewGameOneImg.loadData(item);
                    break;
                case TYPE_THREE_IMG:
                    itemView = inflater.inflate(R.layout.item_gamelist_three_img, null);
                    ViewGameThreeImg viewGameThreeImg = new ViewGameThreeImg(itemView);
                    if (highlightSelected) {
                        itemView.setBackgroundResource(R.drawable.item_aboutnewslist_bg_selector);
                    }
                    viewGameThreeImg.loadData(item);
                    break;
                case TYPE_SMALL_VIDEO:
                    itemView = inflater.inflate(R.layout.item_gamelist_small_video, null);
                    ViewGameSmallVideo smallVideo = new ViewGameSmallVideo(itemView);
                    if (highlightSelected) {
                        itemView.setBackgroundResource(R.drawable.item_aboutnewslist_bg_selector);
                    }
                    smallVideo.loadData(item);
                    break;
                case TYPE_BIG_VIDEO:
                    itemView = inflater.inflate(R.layout.item_gamelist_big_video, null);
                    ViewGameBigVideo bigVideo = new ViewGameBigVideo(itemView);
                    if (highlightSelected) {
                        itemView.setBackgroundResource(R.drawable.item_aboutnewslist_bg_selector);
                    }
                    bigVideo.loadData(item);
                    break;
                default:
                    itemView = inflater.inflate(R.layout.item_layout_gone, null);
                    break;
            }
        } else {
            // A recycled view is expected to carry the view object for this type in its tag; both
            // the cast and the loadData call depend on that.
            switch (viewType) {
                case TYPE_NO_IMG:
                    ViewGameNoImg viewNoImgEntity = (ViewGameNoImg) itemView.getTag();
                    viewNoImgEntity.loadData(item);
                    break;
                case TYPE_ONE_IMG:
                    ViewGameOneImg viewGameOneImg = (ViewGameOneImg) itemView.getTag();
                    viewGameOneImg.loadData(item);
                    break;
                case TYPE_THREE_IMG:
                    ViewGameThreeImg viewGameThreeImg = (ViewGameThreeImg) itemView.getTag();
                    viewGameThreeImg.loadData(item);
                    break;
                case TYPE_SMALL_VIDEO:
                    ViewGameSmallVideo smallVideo = (ViewGameSmallVideo) itemView.getTag();
                    smallVideo.loadData(item);
                    break;
                case TYPE_BIG_VIDEO:
                    ViewGameBigVideo bigVideo = (ViewGameBigVideo) itemView.getTag();
                    bigVideo.loadData(item);
                    break;
                default:
                    // For a hidden row the recycled view is not reused; a fresh placeholder layout
                    // is inflated on each bind.
                    itemView = inflater.inflate(R.layout.item_layout_gone, null);
                    break;
            }
        }

        return itemView;
    }

    @Override
    public void onClick(View v) {
    }
}
