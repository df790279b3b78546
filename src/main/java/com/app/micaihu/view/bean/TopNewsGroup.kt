/*
 * Headline news grouped by date. Each group holds its articles' time, title and summary.
 */
package com.app.micaihu.view.bean

/**
 * 要闻：按日期分组
 */
class TopNewsGroup(
    val date: String = "",
    val news: List<TopNewsChild>? = null
) {
    class TopNewsChild(
        val articleTime: String = "",
        val articleTitle: String = "",
        val articleSummary: String = ""
    )
}
