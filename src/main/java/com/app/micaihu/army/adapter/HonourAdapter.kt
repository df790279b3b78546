/*
 * Quick adapter that fills each medal row with the icon and name from an ArmyHonour.Honour item.
 * It adds no click handling or state of its own.
 */
package com.app.micaihu.army.adapter

import android.widget.ImageView
import com.app.micaihu.R
import com.app.micaihu.image.loadImage
import com.app.micaihu.view.bean.ArmyHonour
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 勋章
 */
class HonourAdapter : BaseQuickAdapter<ArmyHonour.Honour, BaseViewHolder>(R.layout.army_honour_item) {

    override fun convert(holder: BaseViewHolder, item: ArmyHonour.Honour) {
        holder.getView<ImageView>(R.id.ivHonour).loadImage(item.icon)
        holder.setText(R.id.tvHonourName, item.name)
    }
}
