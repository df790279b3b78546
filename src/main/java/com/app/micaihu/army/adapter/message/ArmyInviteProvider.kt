/*
 * Renders invitation messages inside a multi-type message list. The adapter hands this provider
 * the rows whose item type is 4 and inflates the invite layout for them. convert fills a fixed app
 * icon, the time, the gid, the message text and, when present, the army title, zone and level. It
 * then picks which controls show from item.status.
 */
package com.app.micaihu.army.adapter.message

import com.app.micaihu.R
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.view.bean.ArmyMessage
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ArmyInviteProvider : BaseItemProvider<ArmyMessage>() {
    override val itemViewType: Int
        get() = 4
    override val layoutId: Int
        get() = R.layout.army_message_list_invite_item

    override fun convert(
        helper: BaseViewHolder,
        item: ArmyMessage
    ) {

        helper.getView<android.widget.ImageView>(R.id.ivSysIcon).loadCircleImage(R.mipmap.icon)

        helper.setText(R.id.tvTime,item.datetime)
        helper.setText(R.id.tvArmyNumber,"番号 ${item.gid}")
        helper.setText(R.id.tvArmyCreate,item.msg)
        val armyInfo = item.armyInfo
        // With no armyInfo, the title, zone and level views keep whatever text the recycled row
        // last had.
        if (armyInfo!=null){
            helper.setText(R.id.tvTitle,armyInfo.title)
            helper.setText(R.id.tvZone,armyInfo.war_zone)
            helper.setText(R.id.tvLevel,armyInfo.level)
        }
        // Status 0 shows the reject and agree controls and hides tvState. Statuses 1 and 2 hide
        // both controls and show tvState with a fixed text. Any other value changes no visibility.
        when(item.status){
            0->{
                helper.setVisible(R.id.tvInviteReject,true)
                helper.setVisible(R.id.tvInviteAgree,true)
                helper.setGone(R.id.tvState,true)
            }
            1->{
                helper.setGone(R.id.tvInviteReject,true)
                helper.setGone(R.id.tvInviteAgree,true)
                helper.setVisible(R.id.tvState,true)
                helper.setText(R.id.tvState,"已通过")
            }
            2->{
                helper.setGone(R.id.tvInviteReject,true)
                helper.setGone(R.id.tvInviteAgree,true)
                helper.setVisible(R.id.tvState,true)
                helper.setText(R.id.tvState,"已拒绝")
            }
        }
    }
}
