/*
 * Generic response envelope. Its success test compares code with CODE_SUCCESS, so a null code or
 * any other string counts as failure.
 */
package com.app.http.bean

/**
 * Retrofit 接口返回的数据：code 为 "0" 时成功
 */
open class BaseBean<out T>(
    val code: String? = null,
    val msg: String? = null,
    val data: T? = null
) {
    /** 请求是否成功 */
    val isSuccess: Boolean
        get() = CODE_SUCCESS == code

    override fun toString(): String {
        return "BaseBean(code=$code, msg=$msg, data=$data)"
    }

    companion object {
        const val CODE_SUCCESS = "0"
    }
}
