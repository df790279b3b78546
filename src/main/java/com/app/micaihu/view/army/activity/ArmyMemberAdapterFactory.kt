/*
 * Supplies a new, empty member-list adapter each time it is invoked.
 */
package com.app.micaihu.view.army.activity

import com.app.micaihu.army.adapter.ArmyMemberAdapter

/**
 * 创建成员列表适配器
 */
internal object ArmyMemberAdapterFactory : () -> ArmyMemberAdapter {
    override fun invoke(): ArmyMemberAdapter {
        return ArmyMemberAdapter()
    }
}
