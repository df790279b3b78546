/*
 * Holds the two accounts involved when a phone number is already bound elsewhere: the signed-in
 * account and the account that owns the number. Every field is nullable, so either side may be
 * absent.
 */
package com.app.micaihu.view.bean

/**
 * 绑定手机时的账号冲突：当前账号与手机号已绑定的账号
 */
data class AccountConflict(
    val currentUser: AccountInfo?,
    val clashUser: AccountInfo?
) {
    data class AccountInfo(
        val uid: String?,
        val headPic: String?,
        val nickName: String?,
        val militaryTime: String?,
        val score: String?,
        val gold: String?,
        val rankIcon: String?,
        val rankName: String?,
        val registerTime: String?,
        val clashDesc: String?
    )
}
