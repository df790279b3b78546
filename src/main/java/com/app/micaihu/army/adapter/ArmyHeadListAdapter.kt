/*
 * Quick adapter for selectable icons. The selection lives in each item's select flag, which
 * convert turns into the visibility of the ivSelect view.
 */
package com.app.micaihu.army.adapter

import android.widget.ImageView
import com.app.micaihu.R
import com.app.micaihu.image.loadImage
import com.app.micaihu.view.bean.ArmyIcon
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 创建军团时可选的头像，单选
 */
class ArmyHeadListAdapter : BaseQuickAdapter<ArmyIcon, BaseViewHolder>(R.layout.army_create_head_item) {

    override fun convert(holder: BaseViewHolder, item: ArmyIcon) {
        holder.getView<ImageView>(R.id.ivHead).loadImage(item.icon)
        holder.setVisible(R.id.ivSelect, item.select)
    }

    fun setSelectedPosition(position: Int) {
        // Every other flag is cleared, so at most one item stays selected; an out-of-range
        // position clears them all.
        data.forEachIndexed { index, icon ->
            icon.select = index == position
        }
        notifyDataSetChanged()
    }

    fun getSelectedIcon(): String {
        return data.firstOrNull { it.select }?.icon ?: ""
    }
}
