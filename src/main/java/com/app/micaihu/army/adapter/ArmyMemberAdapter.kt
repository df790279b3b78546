/*
 * Binds army members to rows showing avatar, nickname, an optional grade and an optional select
 * icon, with load-more paging. Selection lives on the items themselves. convert reads each item's
 * showSelect and select flags, setAllShowSelect changes showSelect on every item and redraws, and
 * getSelectedUids collects the uids of items whose select flag is set.
 */
package com.app.micaihu.army.adapter

import com.app.micaihu.R
import com.app.micaihu.custom.view.AttentionView
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.view.bean.ArmyMember
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule

class ArmyMemberAdapter :
    BaseQuickAdapter<ArmyMember.Member, BaseViewHolder>(R.layout.army_member_list_item, null),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ArmyMember.Member) {
        val attentionView = holder.getView<AttentionView>(R.id.tvAttention)
        // The follow view carries the bound member in its tag.
        attentionView.setTag(item)

        holder.getView<android.widget.ImageView>(R.id.ivHead).loadCircleImage(item.avatar, R.drawable.user_head_def)

        holder.setText(R.id.tvNickName, item.nickname)
        if (item.grade.isEmpty()) {
            holder.setGone(R.id.tvGrade, true)
        } else {
            holder.setVisible(R.id.tvGrade, true)
            holder.setText(R.id.tvGrade, item.grade)
        }

        // showSelect decides whether the icon appears at all; select only picks the on or off
        // image.
        if (item.showSelect) {
            holder.setVisible(R.id.ivSelect, true)
            if (item.select) {
                holder.setImageResource(R.id.ivSelect, R.mipmap.army_member_select_on)
            } else {
                holder.setImageResource(R.id.ivSelect, R.mipmap.army_member_select_off)
            }
        } else {
            holder.setGone(R.id.ivSelect, true)
        }
    }

    // Comma-separated uids of the selected members
    fun getSelectedUids(): String {
        // Joins in list order with no trailing comma, e.g. selected uids 5 and 9 give "5,9"; with
        // nothing selected the result is empty.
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

    fun setAllShowSelect(show: Boolean) {
        data.forEach {
            it.showSelect = show
        }
        notifyDataSetChanged()
    }
}
