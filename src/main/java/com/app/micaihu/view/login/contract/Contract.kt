/*
 * Declares the MVP contract for login and phone binding. Presenter lists the requests a screen may
 * issue: SMS code, captcha, password, token, third-party openId login, binding, merging accounts
 * and fetching user info. LoginView lists the callbacks through which results return as nullable
 * BaseBean wrappers. Every LoginView method has an empty default body, so a screen overrides only
 * the results it handles.
 */
package com.app.micaihu.view.login.contract

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.view.bean.AccountConflict
import mvp.presenter.MvpView

interface Contract {

    interface Presenter {

        fun requestSmsCode(mobile: String)

        fun loginWithCaptcha(mobile: String, captcha: String)

        fun loginWithPassword(mobile: String, password: String)

        fun loginWithToken(token: String)

        fun bindByType(mobile: String, type: String)

        /**
         * 本机号码校验登录
         */
        fun verifyToken(token: String)

        fun bindNewPhone(mobile: String, captcha: String, password: String, type: String)

        /**
         * 账号冲突解决—合并账号
         * @param masterUid 主账号 uid
         * @param slaveUid  待合并账号 uid
         */
        fun mergeAccounts(masterUid: String, slaveUid: String)

        /**
         * openId, nickName and headPic may be null, while fromType must always be given;
         * registerWithOpenId takes the same shape.
         */
        fun loginWithOpenId(openId: String?, nickName: String?, headPic: String?, fromType: String)

        fun registerWithOpenId(openId: String?, nickName: String?, headPic: String?, fromType: String)

        fun bindPhoneWithCaptcha(mobile: String, captcha: String, password: String)

        /**
         * 根据用户id获取用户信息
         */
        fun fetchUserInfo(userId: String)
    }

    interface LoginView : MvpView {
        /**
         * A null bean reaches the view as a valid call, so implementations must handle it.
         */
        fun onLoginResult(bean: BaseBean<UserInfor?>?) {}
        fun onBindResult(bean: BaseBean<Any?>?) {}
        fun onCheckSuccess(bean: BaseBean<Any?>?) {}
        fun onSendCode(bean: BaseBean<UserInfor?>?) {}
        fun onUnbind(bean: BaseBean<UserInfor?>?) {}
        fun onBindPhone(bean: BaseBean<UserInfor?>?) {}
        fun onAccountConflict(bean: BaseBean<AccountConflict?>?) {}
        fun onCodeResult(bean: BaseBean<Any?>?) {}
        /** 本机号码校验登录结果 */
        fun onVerifyResult(bean: BaseBean<UserInfor?>?) {}
        /** 账号冲突—合并解决结果 */
        fun onAccountConflictResolve(bean: BaseBean<AccountConflict?>?) {}

    }

}
