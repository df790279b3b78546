/*
 * Builds one shared Retrofit instance on an OkHttp client and creates service implementations from
 * it. The client adds the header, request and token interceptors in that order, uses ten-second
 * connect, read and write timeouts, and retries on connection failure.
 */
package net.rx

import okhttp3.Interceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import net.rx.interceptor.HeaderInterceptor
import net.rx.interceptor.RequestInterceptor
import net.rx.interceptor.TokenInterceptor
import java.util.concurrent.TimeUnit

/**
 *  网络请求客户端
 */
class RetrofitClient {
    private val retrofit: Retrofit

    init {
        val okHttpClient = okhttp3.OkHttpClient.Builder()
                .addInterceptor(createHeaderInterceptor())
                .addInterceptor(createInterceptor())
                .addInterceptor(createTokenInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
        // Set on the dispatcher after build; this allows up to twenty concurrent requests to one
        // host.
        okHttpClient.dispatcher.maxRequestsPerHost = 20
        retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
    }

    private fun createHeaderInterceptor(): Interceptor {
        return HeaderInterceptor()
    }

    private fun createInterceptor(): Interceptor {
        return RequestInterceptor()
    }

    private fun createTokenInterceptor(): Interceptor {
        return TokenInterceptor()
    }

    /**
     * Retrofit generates the implementation of the given interface, with Gson parsing the bodies
     * and RxJava 3 types allowed as return types.
     */
    fun <T> createService(service: Class<T>): T {
        return retrofit.create(service)
    }

    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers get the same client.
         */
        val instance: RetrofitClient by lazy (LazyThreadSafetyMode.SYNCHRONIZED){ RetrofitClient() }
    }
}
