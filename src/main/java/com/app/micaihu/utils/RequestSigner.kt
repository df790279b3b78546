/*
 * Signs a parameter map in place by adding a timestamp and a verifyMsg digest computed over the
 * current entries.
 */
package com.app.micaihu.utils

import androidx.collection.ArrayMap
import com.app.micaihu.image.StringValueMap
import com.app.utils.common.NumberUtils
import java.util.Arrays

/**
 * 请求签名工具类：签名可以生成一个验证信息（verifyMsg），用于验证请求的有效性。
 */
object RequestSigner {
    @JvmStatic
    fun signParams(paramsMap: StringValueMap?) {
        if (paramsMap == null) return
        // The timestamp is added before the keys are collected, so it is signed too.
        paramsMap.putAsString("timestamp", "" + System.currentTimeMillis())
        val parames: Collection<Any> = paramsMap.keys
        val arr: Array<Any> = parames.toTypedArray()
        if (arr.isNotEmpty()) {
            Arrays.sort(arr)
            val paramsBuffer = StringBuffer()
            var i = arr.size
            // The check runs before the decrement, so indices go from size-1 down to 0 and pairs
            // come in descending key order. For example, keys a and timestamp give
            // "timestamp=…&a=…&" followed by the salt.
            while (i-- >= 1) {
                paramsBuffer.append(arr[i].toString() + "=" + paramsMap[arr[i]] + "&")
            }
            paramsBuffer.append("YOUR_SIGN_SALT")
            paramsMap.putAsString("verifyMsg", NumberUtils.sign(paramsBuffer.toString()))
        }
    }
    /**
     * 公共请求参数
     */
    @JvmStatic
    fun getCommonParams(): ArrayMap<String, Any?> {
            return ArrayMap<String, Any?>()
        }
}
