/*
 * Group members, split into admins and ordinary members. Only Member implements IAttUser: the
 * follow target maps to uid and the follow state to attentionStatus. attentionStatus is mutable,
 * so a follow change updates the item in place. select and showSelect are plain flags that default
 * to false and are stored with the data.
 */
package com.app.micaihu.view.bean

import com.app.micaihu.bean.speak.IAttUser
import java.io.Serializable

/**
 * 军团成员：管理员与普通成员
 */
class ArmyMember(
    val adminList: List<Admin> = emptyList(),
    val memberList: List<Member>? = null
) {
    class Admin(
        val uid: String = "",
        val avatar: String = "",
        val nickname: String = "",
        val grade: String = ""
    )

    class Member(
        val uid: String = "",
        val avatar: String = "",
        val nickname: String = "",
        //官职名称
        val grade: String = "",
        //1:已任职
        val position: String = "",
        //0 未关注 1 已关注 2 相互关注
        var attentionStatus: String = "0",
        var select: Boolean = false,
        var showSelect: Boolean = false
    ) : Serializable, IAttUser {
        override fun getIToUid(): String = uid

        override fun getIAttType(): String = attentionStatus

        override fun setIAttType(attType: String) {
            attentionStatus = attType
        }
    }
}
