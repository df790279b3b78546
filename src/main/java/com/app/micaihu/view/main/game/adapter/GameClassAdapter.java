/*
 * Binds each game category to a header grid cell: the icon URL is loaded into the ivPic view as a
 * possibly animated image, and the category name goes into tvName.
 */
package com.app.micaihu.view.main.game.adapter;

import android.widget.ImageView;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameCenterList;
import com.app.micaihu.utils.ImageLoader;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class GameClassAdapter extends BaseQuickAdapter<GameCenterList.ClassList, BaseViewHolder> {
    /**
     * The one layout passed here is inflated by the base adapter for every item, so all categories
     * share the same cell shape.
     */
    public GameClassAdapter() {
        super(R.layout.game_list_header_item);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, GameCenterList.ClassList item) {
        ImageView ivPic = (ImageView) helper.getView(R.id.ivPic);
        ImageLoader.loadGif(item.iconUrl, ivPic);
        helper.setText(R.id.tvName, item.name);
    }
}
