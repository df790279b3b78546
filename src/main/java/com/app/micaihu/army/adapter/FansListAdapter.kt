package com.app.micaihu.army.adapter

import com.app.micaihu.R
import com.app.micaihu.bean.infor.AttentionAndFansBean
import com.app.micaihu.ui.image.loadCircleImageWithPlaceholder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.c.a.d0.e

class FansListAdapter : BaseQuickAdapter<AttentionAndFansBean, BaseViewHolder>(R.layout.army_user_fans_list_item),
    e {

    override fun convert(
        holder: BaseViewHolder,
        item: AttentionAndFansBean
    ) {

        // user avatar
        loadCircleImageWithPlaceholder(holder.getView(2131296830),item.headPic,R.drawable.user_head_def)
        holder.setText(R.id.tvTitle, item.nickName)

        if ("1" == item.isArmyStatus) {
            holder.setGone(R.id.tvInvite, true)
        } else {
            holder.setVisible(R.id.tvInvite, true)
        }

    }
}
