/*
 * Quick adapter whose rows each show one string in tvFooter; it keeps no state besides the
 * adapter's data list.
 */
package com.app.micaihu.army.member

import com.app.micaihu.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 成员列表底部的提示
 */
class ArmyMemberFooterAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.army_member_footer_item) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvFooter, item)
    }
}
