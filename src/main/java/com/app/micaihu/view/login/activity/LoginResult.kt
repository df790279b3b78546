/*
 * An Activity extension, so each login screen can pass its presenter's result here along with its
 * own forceLogin flag.
 */
package com.app.micaihu.view.login.activity

import android.app.Activity
import android.content.Intent
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.view.login.utils.LoginFlowCloser
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 登录接口的结果（上次账号登录、验证码登录）：成功则保存用户、刷新任务中心并通知登录成功，
 * 没有绑定手机号时先去绑定，然后关闭登录流程的页面；失败时提示原因
 * @param forceLogin 是否强制登录（PreferenceKeys.forceLogin）
 */
internal fun Activity.onUserLoginResult(bean: BaseBean<UserInfor?>?, forceLogin: Boolean) {
    if (bean == null) {
        ToastUtils.showShort(getString(R.string.net_error))
        return
    }
    val data = bean.data
    if (!bean.isSuccess || data == null) {
        ToastUtils.showShort(bean.msg)
        return
    }
    // The user is set and saved before loginSuccess is posted, so anything that reads
    // UserInfoManager on that event finds the new user. refreshTaskCenter receives the inverse of
    // forceLogin.
    UserInfoManager.getInstance().setCurrentUser(data)
    UserInfoManager.getInstance().saveUserInfo(data)
    UserInfoManager.getInstance().refreshTaskCenter(this, !forceLogin)
    LiveEventBus.get<Boolean>("loginSuccess").post(true)
    // BindPhoneActivity is started, with the skip option on, before the login pages are closed.
    if (data.mobile.isNullOrEmpty()) {
        startActivity(Intent(this, BindPhoneActivity::class.java)
            .putExtra(MilitaryConfig.IntentKeys.showSkip, true))
    }
    LoginFlowCloser.finishLoginActivities()
}
