/*
 * Quick adapter whose rows each show one string as a section title in tvSection, with no state of
 * its own.
 */
package com.app.micaihu.army.member

import com.app.micaihu.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 成员列表的分组标题
 */
class ArmyMemberSectionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.army_member_section_item) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvSection, item)
    }
}
