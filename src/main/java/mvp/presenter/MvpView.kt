/*
 * Methods a view exposes to its presenter; bindAutoDispose returns null and onRequestFinished does
 * nothing unless overridden, and showLoading's text defaults to empty.
 */
package mvp.presenter

import autodispose2.AutoDisposeConverter
import lifecycle.LifecycleTransformer

/**
 * MVP 视图接口
 */
interface MvpView {
    fun showLoading(loadingText: String = "")

    fun hideLoading()

    fun showError(error: String)

    fun onError(throwable: Throwable?)

    /** 绑定生命周期的转换器，不支持时返回 null */
    fun <T> bindLifecycle(): LifecycleTransformer<T>?

    /** 自动解除订阅的转换器，不支持时返回 null */
    fun <T> bindAutoDispose(): AutoDisposeConverter<T>? = null

    /** 一次请求结束（成功或失败） */
    fun onRequestFinished() {}
}
