/*
 * Builds the one-key login auth page config with a greeting view. It keeps a weak handle to that
 * view so the view can be updated later without the singleton holding the page's context.
 */
package com.app.micaihu.view.login.helper.ui

import android.content.Context
import android.widget.TextView
import com.app.micaihu.constant.MilitaryConfig
import com.app.utils.prefs.UserDataStore
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import java.lang.ref.WeakReference

/**
 * 一键登录授权页的界面：页面上的欢迎语（随所选军种变化）
 */
object OneKeyLoginUi {

    private var tipsViewRef: WeakReference<TextView>? = null

    /**
     * @param forceLogin 强制登录时不显示返回按钮
     */
    fun buildConfig(context: Context, forceLogin: Boolean): ShanYanUIConfig {
        val tipsView = TextView(context)
        // A stored "3" picks militaryNames[2]. Empty, non-numeric, 0 or too-large values give the
        // plain greeting.
        val armyIndex = UserDataStore.instance.military.toIntOrNull() ?: 0
        tipsView.text = if (armyIndex in 1..MilitaryConfig.militaryNames.size) {
            "欢迎来到迷彩虎" + MilitaryConfig.militaryNames[armyIndex - 1]
        } else {
            "欢迎来到迷彩虎"
        }
        // Each build replaces the handle, so getTipsView refers to the view from the latest page.
        tipsViewRef = WeakReference(tipsView)
        return ShanYanUIConfig.Builder()
            .addCustomView(tipsView)
            .setNavReturnImgHidden(forceLogin)
            .build()
    }

    /** 授权页上的欢迎语，授权页已不存在时为 null */
    fun getTipsView(): TextView? = tipsViewRef?.get()
}
