package net.rx

/**
 * 请求结果回调
 */
abstract class ResultCallback<T> {
    //请求成功
    abstract fun onSuccess(t: T?)

    //请求失败
    abstract fun onFailure(e: Throwable?)
}
