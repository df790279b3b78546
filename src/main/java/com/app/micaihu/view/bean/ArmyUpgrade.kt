package com.app.micaihu.view.bean

/**
 * 军团升级结果
 */
class ArmyUpgrade(
    val level: String = ""
)
