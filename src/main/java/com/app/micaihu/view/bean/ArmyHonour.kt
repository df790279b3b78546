/*
 * Medal wall data for one user. The user's own medals, group medals and activity medals share one
 * Honour shape. Each list has its own count, carried as a string field separate from the list.
 */
package com.app.micaihu.view.bean

/**
 * 勋章墙：个人、军团与活动勋章
 */
class ArmyHonour(
    val userInfo: UserInfo? = null,
    val userHonour: List<Honour>? = null,
    val armyHonour: List<Honour>? = null,
    val activityHonour: List<Honour>? = null,
    val userHonourNum: String = "",
    val armyHonourNum: String = "",
    val activityNum: String = ""
) {
    class UserInfo(
        val uid: String = "",
        val nickName: String = "",
        val headPic: String = ""
    )

    class Honour(
        val id: String = "",
        val name: String = "",
        val icon: String = ""
    )
}
