package net.rx

import l.w
import n.u
import n.z.a.h_2
import n.a0.a.a
import net.rx.interceptor.HeaderInterceptor
import net.rx.interceptor.RequestInterceptor
import net.rx.interceptor.TokenInterceptor
import java.util.concurrent.TimeUnit

/**
 *  网络请求客户端
 */
class RetrofitClient {
    private val retrofit: u

    init {
        val okHttpClient = l.b0.a()
                .c(createHeaderInterceptor())
                .c(createInterceptor())
                .c(createTokenInterceptor())
                .k(10, TimeUnit.SECONDS)
                .j0(10, TimeUnit.SECONDS)
                .R0(10, TimeUnit.SECONDS)
                .l0(true)
                .f()
        okHttpClient.P().t(20)
        retrofit = u.b()
                .j(okHttpClient)
                .c("https://api.service.example/")
                .b(a.f())
                .a(h_2.d())
                .f()
    }

    private fun createHeaderInterceptor(): w {
        return HeaderInterceptor()
    }

    private fun createInterceptor(): w {
        return RequestInterceptor()
    }

    private fun createTokenInterceptor(): w {
        return TokenInterceptor()
    }

    fun <T> createService(service: Class<T>): T {
        return retrofit.g(service)
    }

    companion object {
        val instance: RetrofitClient by lazy (LazyThreadSafetyMode.SYNCHRONIZED){ RetrofitClient() }
    }
}
