package com.app.micaihu.view.bean

/**
 * 某一官职当前任职的成员
 */
class ArmyCurrentMember(
    val currentLevel: String = "",
    val currentNum: Int = 0,
    val totleNum: Int = 0,
    val memberList: List<ArmyMember.Member>? = null
)
