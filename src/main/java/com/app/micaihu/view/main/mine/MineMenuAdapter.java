/*
 * Binds each menu entry to an item_mine_fragment cell, with its icon, label and red dot. The data
 * list is the one passed in at construction.
 */
package com.app.micaihu.view.main.mine;

import com.app.micaihu.R;
import com.app.micaihu.bean.message.MineSetList;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MineMenuAdapter extends BaseQuickAdapter<MineSetList, BaseViewHolder> {

    public MineMenuAdapter(List<MineSetList> data) {
        super(R.layout.item_mine_fragment,data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MineSetList item) {
        helper.setImageResource(R.id.iv_icon,item.itemDrawableId);
        helper.setText(R.id.str,item.itemString);
        // Any value above 0 shows the dot; 0 or less removes it with setGone, so it also takes up
        // no space.
        if(item.itemRedDot > 0){
            helper.setVisible(R.id.reddot,true);
        }else{
            helper.setGone(R.id.reddot,true);
        }

    }
}
