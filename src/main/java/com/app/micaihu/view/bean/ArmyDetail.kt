/*
 * Group detail response: the group's info, the current user's relation to the group as a status
 * code, and a member list. Missing fields fall back to empty strings, 0 or null. The group's
 * honours reuse the ArmyHonour.Honour shape.
 */
package com.app.micaihu.view.bean

/**
 * 军团详情
 */
class ArmyDetail(
    val armyGroupInfo: ArmyGroupInfo? = null,
    //0:未加入可申请 1:已加入 2:已申请其他军团 3:已加入其他军团 4:已申请等待通过 5:已拒绝 6:转让军团
    val userArmyGroupStatus: Int = 0,
    val memberList: List<Member>? = null
) {
    class ArmyGroupInfo(
        val id: String = "",
        val title: String = "",
        val icon: String = "",
        val description: String = "",
        val member: String = "",
        val war_zone: String = "",
        val gold: String = "",
        val level: String = "",
        val addtime: String = "",
        //0:等待审核 1:已通过 2、4:已拒绝
        val status: Int = 0,
        val honour: List<ArmyHonour.Honour>? = null
    )

    class Member(
        val uid: String = "",
        val avatar: String = ""
    )
}
