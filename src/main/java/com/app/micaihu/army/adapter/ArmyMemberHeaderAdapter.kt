/*
 * Binds each admin to a row: the avatar is loaded as a circle image with the user_head_def
 * drawable, and the nickname and grade are set as text. The adapter adds no click handling or
 * state of its own.
 */
package com.app.micaihu.army.adapter

import android.widget.ImageView
import com.app.micaihu.R
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.view.bean.ArmyMember
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 军团创始人与管理员
 */
class ArmyMemberHeaderAdapter :
    BaseQuickAdapter<ArmyMember.Admin, BaseViewHolder>(R.layout.army_member_header_item) {

    override fun convert(holder: BaseViewHolder, item: ArmyMember.Admin) {
        holder.getView<ImageView>(R.id.ivHead).loadCircleImage(item.avatar, R.drawable.user_head_def)
        holder.setText(R.id.tvNickName, item.nickname)
        holder.setText(R.id.tvGrade, item.grade)
    }
}
