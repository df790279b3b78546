/*
 * Returns the stored user's uid from UserDataStore, read afresh on every call.
 */
package com.app.micaihu.view.army.activity

import com.app.utils.prefs.UserDataStore

/**
 * uid工厂类
 */
internal object ArmyMemberUidFactory : () -> String {
    override fun invoke(): String {
        return UserDataStore.instance.uid
    }
}
