/*
 * Supplies a new member-list footer adapter each time it is invoked, never a shared one.
 */
package com.app.micaihu.view.army.activity

import com.app.micaihu.army.member.ArmyMemberFooterAdapter

/**
 * 创建成员列表底部适配器
 */
internal object ArmyMemberFooterAdapterFactory : () -> ArmyMemberFooterAdapter {
    override fun invoke(): ArmyMemberFooterAdapter {
        return ArmyMemberFooterAdapter()
    }
}
