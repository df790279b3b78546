/*
 * Item provider for message-list rows of view type 1. It shows the app icon, time, army number and
 * message text, and the status decides which controls appear.
 */
package com.app.micaihu.army.adapter.message

import android.widget.ImageView
import com.app.micaihu.R
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.view.bean.ArmyMessage
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 入团申请：待处理时可通过或拒绝
 */
class ArmyApplyProvider : BaseItemProvider<ArmyMessage>() {
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.army_message_list_apply_item

    override fun convert(helper: BaseViewHolder, item: ArmyMessage) {
        helper.getView<ImageView>(R.id.ivSysIcon).loadCircleImage(R.mipmap.icon)
        helper.setText(R.id.tvTime, item.datetime)
        helper.setText(R.id.tvArmyNumber, "番号 ${item.gid}")
        helper.setText(R.id.tvArmyCreate, item.msg)
        // Status 0 shows the agree and reject buttons and hides the state label; 1 and 2 hide both
        // buttons and show the label with its text. Any other status changes no visibility, so a
        // reused row keeps its earlier controls.
        when (item.status) {
            0 -> {
                helper.setVisible(R.id.tvAgree, true)
                helper.setVisible(R.id.tvReject, true)
                helper.setGone(R.id.tvState, true)
            }
            1 -> {
                helper.setGone(R.id.tvAgree, true)
                helper.setGone(R.id.tvReject, true)
                helper.setVisible(R.id.tvState, true)
                helper.setText(R.id.tvState, "已通过")
            }
            2 -> {
                helper.setGone(R.id.tvAgree, true)
                helper.setGone(R.id.tvReject, true)
                helper.setVisible(R.id.tvState, true)
                helper.setText(R.id.tvState, "已拒绝")
            }
        }
    }
}
