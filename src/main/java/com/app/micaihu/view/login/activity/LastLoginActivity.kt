/*
 * Offers one-tap login as the last signed-in account. initView reads the force-login flag and the
 * stored last-user JSON, then shows that user's avatar and nickname. Tapping login asks the
 * presenter for that uid's user info; the answer arrives in onBindPhone and goes through
 * onUserLoginResult. If no uid is stored, or the user picks another method, the screen hands over
 * to PhoneLoginActivity and closes itself.
 */
package com.app.micaihu.view.login.activity

import android.content.Intent
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.constant.PreferenceKeys
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.view.login.contract.Contract
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.app.utils.prefs.UserDataStore
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import kotlinx.android.synthetic.main.login_last_activity.*
import lib.mvp.BaseMvpActivity

/**
 * 上次登录的账号：一键用该账号登录，或换其他方式登录
 */
class LastLoginActivity : BaseMvpActivity<Contract.LoginView, LoginPresenter>(), Contract.LoginView {

    private var forceLogin = false
    private var lastUser: UserInfor? = null

    override fun getLayoutId(): Int = R.layout.login_last_activity

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    override fun initView() {
        forceLogin = SPUtils.getInstance().getBoolean(PreferenceKeys.forceLogin)
        val userJson = UserDataStore.instance.lastUserInfo
        // An empty stored string skips parsing and leaves lastUser null. Then nothing is shown,
        // and the login button falls through to openOtherLogin.
        if (userJson.isNotEmpty()) {
            lastUser = GsonUtils.fromJson(userJson, UserInfor::class.java)
        }
        lastUser?.let {
            ivHead.loadCircleImage(it.headPic, R.mipmap.image_default_round)
            tvNickName.text = it.nickName
        }
    }

    override fun initListener() {
        tvLogin.setOnClickListener {
            val uid = lastUser?.uid
            if (uid.isNullOrEmpty()) {
                openOtherLogin()
            } else {
                mPresenter?.fetchUserInfo(uid)
            }
        }
        tvOtherLogin.setOnClickListener { openOtherLogin() }
    }

    private fun openOtherLogin() {
        val phoneLogin = Intent(this, PhoneLoginActivity::class.java)
        // The extras this screen was started with are passed on, so the phone login screen
        // receives the same arguments.
        intent.extras?.let { phoneLogin.putExtras(it) }
        startActivity(phoneLogin)
        finish()
    }

    override fun onBindPhone(bean: BaseBean<UserInfor?>?) {
        onUserLoginResult(bean, forceLogin)
    }

    override fun onBackPressed() {
        // Under forced login, back closes every activity instead of returning to a screen behind
        // the login.
        if (forceLogin) {
            ActivityUtils.finishAllActivities()
        } else {
            super.onBackPressed()
        }
    }
}
