package com.app.micaihu.view.bean

/**
 * 军团官职
 */
class ArmyGrade(
    //1:有任命权限
    val permission: Int = 0,
    val level: String = "",
    val name: String = ""
)
