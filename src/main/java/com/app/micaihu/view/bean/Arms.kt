/*
 * Arms library data. A missing list stays null, and each arm's fields default to empty strings.
 */
package com.app.micaihu.view.bean

/**
 * 兵器库数据：兵器分类与其中的兵器
 */
class Arms(
    val armsList: List<Arm>? = null
) {
    class Arm(
        val id: String = "",
        val name: String = "",
        val icon: String = ""
    )
}
