/*
 * Supplies a new member section adapter each time it is invoked, never a shared one.
 */
package com.app.micaihu.view.army.activity

import com.app.micaihu.army.member.ArmyMemberSectionAdapter

/**
 * 创建成员分组适配器
 */
internal object ArmyMemberSectionAdapterFactory : () -> ArmyMemberSectionAdapter {
    override fun invoke(): ArmyMemberSectionAdapter {
        return ArmyMemberSectionAdapter()
    }
}
