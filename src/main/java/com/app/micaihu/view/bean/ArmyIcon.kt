package com.app.micaihu.view.bean

/**
 * 可选的军团头像
 */
class ArmyIcon(
    val icon: String,
    var select: Boolean
)
