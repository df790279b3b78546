package com.app.micaihu.view.main.game.adapter;

import android.widget.ImageView;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameCenterList;
import com.app.micaihu.utils.ImageLoader;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.c.a.f_2;

public class GameClassAdapter extends f_2<GameCenterList.ClassList, BaseViewHolder> {
    public GameClassAdapter() {
        super(R.layout.game_list_header_item);
    }

    @Override
    protected void I(@m.b.a.d_2 BaseViewHolder helper, GameCenterList.ClassList item) {
        ImageView ivPic = (ImageView) helper.getView(R.id.ivPic);
        ImageLoader.loadGif(item.iconUrl, ivPic);
        helper.setText(R.id.tvName, item.name);
    }
}
