package com.app.micaihu.view.bean

/**
 * 看完激励视频后补发的签到金币
 */
data class SignGold(
    val gold: String?
)
