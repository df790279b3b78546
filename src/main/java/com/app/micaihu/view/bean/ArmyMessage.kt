/*
 * One group message. status is a var, so it can be changed on the item after the item is created.
 */
package com.app.micaihu.view.bean

/**
 * 军团消息
 */
class ArmyMessage(
    //1:入团申请 2:我的申请 4:入团邀请
    val type: Int = 0,
    val gid: Int = 0,
    val to_uid: String = "",
    //0:待处理 1:已通过 2:已拒绝 4:创建被拒绝
    var status: Int = 0,
    val datetime: String = "",
    val msg: String = "",
    val armyInfo: ArmyInfo? = null
) {
    class ArmyInfo(
        val title: String = "",
        val war_zone: String = "",
        val level: String = ""
    )
}
