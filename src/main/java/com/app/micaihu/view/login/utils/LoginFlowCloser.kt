package com.app.micaihu.view.login.utils

import com.app.micaihu.view.login.activity.AccountLoginActivity
import com.app.micaihu.view.login.activity.BindPhoneActivity
import com.app.micaihu.view.login.activity.BindPhoneByCodeActivity
import com.app.micaihu.view.login.activity.BindPhoneByCodeConfirmActivity
import com.app.micaihu.view.login.activity.ForgetPasswordActivity
import com.app.micaihu.view.login.activity.ForgetPasswordConfirmActivity
import com.app.micaihu.view.login.activity.LastLoginActivity
import com.app.micaihu.view.login.activity.PhoneCodeActivity
import com.app.micaihu.view.login.activity.PhoneLoginActivity
import com.app.micaihu.view.login.activity.PlatFormInfoActivity
import com.app.micaihu.view.login.activity.QuickLoginActivity

class LoginFlowCloser {
    companion object {
        /**
         * 关闭登录相关页面
         */
        fun finishLoginActivities() {
            com.chuanglan.shanyan_sdk.a.f().o()
            com.chuanglan.shanyan_sdk.a.f().c()
            com.blankj.utilcode.util.a.f(AccountLoginActivity::class.java)
            com.blankj.utilcode.util.a.f(ForgetPasswordActivity::class.java)
            com.blankj.utilcode.util.a.f(ForgetPasswordConfirmActivity::class.java)
            com.blankj.utilcode.util.a.f(LastLoginActivity::class.java)
            com.blankj.utilcode.util.a.f(PhoneCodeActivity::class.java)
            com.blankj.utilcode.util.a.f(PhoneLoginActivity::class.java)
            com.blankj.utilcode.util.a.f(PlatFormInfoActivity::class.java)
            com.blankj.utilcode.util.a.f(QuickLoginActivity::class.java)
        }

        /**
         * 关闭绑定手机号码相关页面
         */
        fun finishBindPhoneActivities() {
            com.chuanglan.shanyan_sdk.a.f().o()
            com.chuanglan.shanyan_sdk.a.f().c()
            com.blankj.utilcode.util.a.f(BindPhoneActivity::class.java)
            com.blankj.utilcode.util.a.f(BindPhoneByCodeActivity::class.java)
            com.blankj.utilcode.util.a.f(BindPhoneByCodeConfirmActivity::class.java)
        }
    }
}
