/*
 * Binds each AttentionAndFansBean to one list row, showing a round avatar with a default head
 * image, the nickname and an invite label. LoadMoreModule adds the library's load-more paging to
 * the list.
 */
package com.app.micaihu.army.adapter

import com.app.micaihu.R
import com.app.micaihu.bean.infor.AttentionAndFansBean
import com.app.micaihu.image.loadCircleImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule

class AttentionListAdapter : BaseQuickAdapter<AttentionAndFansBean, BaseViewHolder>(R.layout.army_user_fans_list_item),
    LoadMoreModule {


    override fun convert(
        holder: BaseViewHolder,
        item: AttentionAndFansBean
    ) {
        // user avatar
        holder.getView<android.widget.ImageView>(2131296830).loadCircleImage(item.headPic,R.drawable.user_head_def)
        holder.setText(R.id.tvTitle, item.nickName)

        // Any value other than "1", null included, shows the invite label. Each branch sets
        // visibility explicitly because a recycled row would otherwise keep the last row's state.
        if ("1" == item.isArmyStatus) {
            holder.setGone(R.id.tvInvite, true)
        } else {
            holder.setVisible(R.id.tvInvite, true)
        }
    }
}
