package com.app.micaihu.view.bean

/**
 * 军团签到结果
 */
class ArmySign(
    val gold: String = ""
)
