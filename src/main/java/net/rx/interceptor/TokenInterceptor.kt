/*
 * When the stored token is non-empty, adds token and uid headers, replacing any existing values;
 * otherwise the request goes on unchanged.
 */
package net.rx.interceptor

import com.app.utils.prefs.UserDataStore
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 已登录时带上用户的 token 和 uid
 */
class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = UserDataStore.instance.token
        if (token.isEmpty()) {
            return chain.proceed(chain.request())
        }
        val request = chain.request().newBuilder()
            .header("token", token)
            .header("uid", UserDataStore.instance.uid)
            .build()
        return chain.proceed(request)
    }
}
