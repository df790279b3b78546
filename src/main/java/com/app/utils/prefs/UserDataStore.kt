/*
 * Keeps user-related strings in the default SPUtils store behind one lazily created instance. Each
 * property reads and writes the key of the same name. token and uid are not stored on their own;
 * they are parsed from the userInfo JSON on every read.
 */
package com.app.utils.prefs

import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SPUtils

/**
 * 描述:用户数据处理
 */
class UserDataStore private constructor() {

    companion object {

        /**
         * SYNCHRONIZED lazy creates the instance once, on first access, even when several threads
         * reach it at the same time.
         */
        @JvmStatic
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { UserDataStore() }
    }


    var military: String
        get() {
            // SPUtils.getString with no default returns an empty string for a missing key, so
            // these properties are never null.
            return SPUtils.getInstance().getString("military")
        }
        set(value) {
            // Passing true commits the write synchronously rather than applying it in the
            // background.
            SPUtils.getInstance().put("military", value, true)
        }

    var userTask: String
        get() {
            return SPUtils.getInstance().getString("userTask")
        }
        set(value) {
            SPUtils.getInstance().put("userTask", value, true)
        }

    var userInfo: String
        get() {
            return SPUtils.getInstance().getString("userInfo")
        }
        set(value) {
            SPUtils.getInstance().put("userInfo", value, true)
        }

    var lastUserInfo: String
        get() {
            return SPUtils.getInstance().getString("lastUserInfo")
        }
        set(value) {
            SPUtils.getInstance().put("lastUserInfo", value, true)
        }



    /**
     * 获取token
     */
    val token: String
        get() {
            val user = userInfo
            // When userInfo is empty, "" is returned without parsing. When the JSON has no token,
            // the "" default is used.
            return if (user.isNotEmpty()) JsonUtils.getString(user, "token", "") else ""
        }

    /**
     * 获取用户uid
     */
    val uid: String
        get() {
            // Reads uid from the same userInfo JSON, with the same empty-string fallbacks as
            // token.
            val user = userInfo
            return if (user.isNotEmpty()) JsonUtils.getString(user, "uid", "") else ""
        }


}
