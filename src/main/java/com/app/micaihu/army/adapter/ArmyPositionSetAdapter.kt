/*
 * Binds army members to rows for setting positions, showing avatar, nickname, an optional grade
 * and a select icon. The adapter-wide showSelect property decides for all rows whether select
 * icons show. Each item's own select flag picks the on or off image. getSelectedCount and
 * getSelectedUids both read those select flags across all data.
 */
package com.app.micaihu.army.adapter

import android.view.View
import android.widget.ImageView
import com.app.micaihu.R
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.view.bean.ArmyMember
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ArmyPositionSetAdapter(var showSelect: Boolean) :
    BaseQuickAdapter<ArmyMember.Member, BaseViewHolder>(R.layout.army_official_position_set_list_item, null) {
    override fun convert(holder: BaseViewHolder, item: ArmyMember.Member) {

        holder.getView<ImageView>(R.id.ivHead).loadCircleImage(item.avatar, R.drawable.user_head_def)

        holder.setText(R.id.tvNickName, item.nickname)
        if (item.grade.isEmpty()) {
            holder.setGone(R.id.tvGrade, true)
        } else {
            holder.setVisible(R.id.tvGrade, true)
            holder.setText(R.id.tvGrade, item.grade)
        }

        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        if (showSelect) {
            // With showSelect on, a member whose position is "1" gets INVISIBLE instead of GONE.
            // This keeps the icon's space so the row lines up with the others, but shows no icon.
            if (item.position == "1") {
                ivSelect.visibility = View.INVISIBLE
            } else {
                ivSelect.visibility = View.VISIBLE
            }
        } else {
            ivSelect.visibility = View.GONE
        }

        // The image is set even when the icon is hidden, so it is already correct once showSelect
        // is turned on and the list is rebound.
        if (item.select) {
            holder.setImageResource(R.id.ivSelect, R.mipmap.army_member_select_on)
        } else {
            holder.setImageResource(R.id.ivSelect, R.mipmap.army_member_select_off)
        }
    }

    // 获取当前选中的用户数
    fun getSelectedCount(): Int {
        var count = 0
        data.forEach {
            if (it.select) {
                count++
            }
        }
        return count
    }

    // Comma-separated uids of the selected members
    fun getSelectedUids(): String {
        var selectUids = ""
        data.forEach { member ->
            if (member.select) {
                if (selectUids.isEmpty()) {
                    selectUids += member.uid
                } else {
                    selectUids += "," + member.uid
                }
            }
        }
        return selectUids
    }
}
