/*
 * Binds each army group in an apply list to a row of the army_join_no_list_item layout, with
 * load-more paging enabled through LoadMoreModule. The single convert override logs an exposure
 * event and fills in the icon, name, description, member count, gid, war zone and level. It then
 * lays out up to three tag labels, with dividers between them. No state is kept between rows, and
 * every value comes from the bound item.
 */
package com.app.micaihu.army.adapter

import android.widget.ImageView
import android.widget.TextView
import com.app.micaihu.R
import com.app.micaihu.image.loadImage
import com.app.micaihu.utils.StatHelper
import com.app.micaihu.view.bean.ArmyList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule

class ArmyApplyListAdapter :
    BaseQuickAdapter<ArmyList.ArmyGroup, BaseViewHolder>(R.layout.army_join_no_list_item, null), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ArmyList.ArmyGroup) {
        // Runs on every bind, so a row that scrolls out and back in is logged again.
        StatHelper.logEvent("teamlistapply_exposure", "军团_申请列表曝光")

        holder.apply {
            getView<ImageView>(R.id.ivThumb).loadImage(item.icon)
            setText(R.id.tvArmyName, item.title)
            setText(R.id.tvContent, item.description)
            // Shown as current over limit, e.g. member 12 and memberLimit 50 give "12/50".
            setText(R.id.tvMember, item.member.toString() + "/" + item.memberLimit)
            setText(R.id.tvGid, "番号 " + item.gid)
            setText(R.id.tvWarZone, item.warZone)
            setText(R.id.tvLevel, item.level)
            getView<TextView>(R.id.tvMember)
                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.army_member_icon, 0, 0, 0)

            val armyTagList = item.tag
            // A null or empty tag list hides the whole tag container.
            if (armyTagList.isNullOrEmpty()) {
                setGone(R.id.llArmyTag, true)
            } else {
                setVisible(R.id.llArmyTag, true)

                // Rows are recycled, so each branch sets the visibility of every tag and divider
                // view itself. A divider shows only when a tag follows it, e.g. two tags show
                // tvArmyTag1, viewArmyTag1 and tvArmyTag2 and hide viewArmyTag2 and tvArmyTag3.
                when (armyTagList.size) {
                    1 -> {
                        setVisible(R.id.tvArmyTag1, true)
                        setText(R.id.tvArmyTag1, armyTagList[0])
                        setGone(R.id.viewArmyTag1, true)
                        setGone(R.id.tvArmyTag2, true)
                        setGone(R.id.viewArmyTag2, true)
                        setGone(R.id.tvArmyTag3, true)
                    }
                    2 -> {
                        setVisible(R.id.tvArmyTag1, true)
                        setText(R.id.tvArmyTag1, armyTagList[0])
                        setVisible(R.id.viewArmyTag1, true)
                        setVisible(R.id.tvArmyTag2, true)
                        setText(R.id.tvArmyTag2, armyTagList[1])
                        setGone(R.id.viewArmyTag2, true)
                        setGone(R.id.tvArmyTag3, true)
                    }
                    3 -> {
                        setVisible(R.id.tvArmyTag1, true)
                        setText(R.id.tvArmyTag1, armyTagList[0])
                        setVisible(R.id.viewArmyTag1, true)
                        setVisible(R.id.tvArmyTag2, true)
                        setText(R.id.tvArmyTag2, armyTagList[1])
                        setVisible(R.id.viewArmyTag2, true)
                        setVisible(R.id.tvArmyTag3, true)
                        setText(R.id.tvArmyTag3, armyTagList[2])
                    }
                }

            }
        }
    }
}
