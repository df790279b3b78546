/*
 * Logs the URL before sending and the URL with its status code after the response arrives; when
 * proceed throws, the second log is skipped.
 */
package net.rx.interceptor

import com.blankj.utilcode.util.LogUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 输出请求地址和结果码
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        LogUtils.i("url", request.url)
        val response = chain.proceed(request)
        LogUtils.i("result", "${request.url} -> ${response.code}")
        return response
    }
}
