/*
 * Adds the app version and a fixed referer header to every request; header() replaces any value
 * the request already had under those names.
 */
package net.rx.interceptor

import com.app.utils.common.AppUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 公共请求头：客户端版本和来源
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("cv", AppUtils.getVersionName())
            .header("referer", "http://api.example")
            .build()
        return chain.proceed(request)
    }
}
