/*
 * Shows three kinds of army message in one list; the adapter hands each row to the registered
 * provider whose item type matches ArmyMessage.type.
 */
package com.app.micaihu.module.army.adapter

import com.app.micaihu.army.adapter.message.ArmyApplyProvider
import com.app.micaihu.army.adapter.message.ArmyInviteProvider
import com.app.micaihu.army.adapter.message.ArmyUserProvider
import com.app.micaihu.view.bean.ArmyMessage
import com.chad.library.adapter.base.BaseProviderMultiAdapter

/**
 * 军团消息：入团申请、我的申请、入团邀请
 */
class ArmyMessageAdapter : BaseProviderMultiAdapter<ArmyMessage>() {

    init {
        addItemProvider(ArmyApplyProvider())
        addItemProvider(ArmyUserProvider())
        addItemProvider(ArmyInviteProvider())
    }

    override fun getItemType(data: List<ArmyMessage>, position: Int): Int {
        // The type must match the item type declared by one of the three providers.
        return data[position].type
    }
}
