/*
 * Builds ApiService from the shared RetrofitClient; nothing is cached, so each call repeats
 * createService.
 */
package com.app.micaihu.utils

import com.app.micaihu.constant.ApiService
import net.rx.RetrofitClient

/**
 * apiService 被添加了 @JvmStatic 注解，Java 中可直接调用 ApiServiceHolder.getApiService()
 */
object ApiServiceHolder {
    @JvmStatic
    fun getApiService(): ApiService =
        RetrofitClient.instance.createService(ApiService::class.java)
}
