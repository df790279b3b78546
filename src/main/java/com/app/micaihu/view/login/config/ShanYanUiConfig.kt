/*
 * Builds the UI config for the one-key phone binding auth page. When showSkip is false, no custom
 * view is added and the builder's defaults apply.
 */
package com.app.micaihu.view.login.config

import android.content.Context
import android.widget.TextView
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

/**
 * 一键绑定手机号授权页的界面
 */
object ShanYanUiConfig {

    /**
     * @param showSkip 是否显示"跳过"，点击后关闭授权页
     */
    fun buildUiConfig(context: Context, showSkip: Boolean): ShanYanUIConfig {
        val builder = ShanYanUIConfig.Builder()
        if (showSkip) {
            val skipView = TextView(context)
            skipView.text = "跳过"
            // Skip only closes the auth page through the SDK; nothing else is done here.
            skipView.setOnClickListener { OneKeyLoginManager.getInstance().finishAuthActivity() }
            builder.addCustomView(skipView)
        }
        return builder.build()
    }
}
