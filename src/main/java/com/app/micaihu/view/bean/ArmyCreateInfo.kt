package com.app.micaihu.view.bean

/**
 * @功能描述 创建部落的默认信息
 */
data class ArmyCreateInfo(
    val mobileStatus: Boolean,
    val postStatus: Boolean,
    val signStatus: Boolean,
    val notice: String,
    val noticeImg: String,
    val tag: List<String>?,
    val armyIcon: List<String>?,
    val warZone: List<String>?,

    )
