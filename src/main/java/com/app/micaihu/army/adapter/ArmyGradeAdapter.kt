/*
 * Binds each grade entry to a row showing its level and name, choosing the name's background by
 * the permission field.
 */
package com.app.micaihu.army.adapter

import com.app.micaihu.R
import com.app.micaihu.view.bean.ArmyGrade
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ArmyGradeAdapter :
    BaseQuickAdapter<ArmyGrade, BaseViewHolder>(R.layout.army_official_position_grade_list_item, null) {

    override fun convert(holder: BaseViewHolder, item: ArmyGrade) {

        // Only a permission of exactly 1 gets the army_member_grade_bg background; every other
        // value gets the no_bg one.
        if (item.permission == 1) {
            holder.setBackgroundResource(R.id.tvGrade, R.drawable.army_member_grade_bg)
        } else {
            holder.setBackgroundResource(R.id.tvGrade, R.drawable.army_member_grade_no_bg)
        }

        holder.setText(R.id.tvLevel, item.level)
        holder.setText(R.id.tvGrade, item.name)
    }
}
