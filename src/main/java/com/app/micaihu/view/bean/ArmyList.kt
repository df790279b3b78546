/*
 * Group list response: the user's own group, which may be null, and the groups open to
 * applications. The own group's status is a string code. List entries carry member and memberLimit
 * as integers, for example 12 members of a 50-member limit.
 */
package com.app.micaihu.view.bean

/**
 * 军团列表：我的军团与可申请的军团
 */
class ArmyList(
    val myArmyGroup: MyArmyGroup? = null,
    val armyGroupList: List<ArmyGroup> = emptyList()
) {
    class MyArmyGroup(
        val gid: String = "",
        val icon: String = "",
        val title: String = "",
        val description: String = "",
        //0:待审核 1:已通过 2、4:已拒绝
        val status: String = "",
        val warZone: String = "",
        val level: String = ""
    )

    class ArmyGroup(
        val gid: String = "",
        val icon: String = "",
        val title: String = "",
        val description: String = "",
        val member: Int = 0,
        val memberLimit: Int = 0,
        val warZone: String = "",
        val level: String = "",
        val tag: List<String>? = null
    )
}
