/*
 * Holds one task's display text, progress and gold reward as strings, plus a completion flag and
 * an integer type.
 */
package com.app.micaihu.view.bean

data class SignIn(
    val isFinish: Boolean,
    val taskAllProgress: String,
    val taskBtn: String,
    val taskCurrentProgress: String,
    val taskDesc: String,
    val taskGold: String,
    val taskIcon: String,
    val taskName: String,
    val type: Int
)
