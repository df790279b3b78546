package com.app.micaihu.view.login.activity

import android.os.Bundle
import android.widget.ProgressBar
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.UserInforManager
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.constant.PreferenceKeys
import com.app.micaihu.view.login.conflict.LoginDialog
import com.app.micaihu.view.login.contract.Contract
import com.app.micaihu.view.login.utils.LoginFlowCloser
import com.app.micaihu.view.login.helper.ui.OneKeyLoginUi
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.app.utils.prefs.UserDataStore
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.b1
import com.blankj.utilcode.util.f0
import com.blankj.utilcode.util.i0
import com.blankj.utilcode.util.i1
import com.blankj.utilcode.util.k0
import com.blankj.utilcode.util.t1
import com.chuanglan.shanyan_sdk.h.g
import com.chuanglan.shanyan_sdk.h.h
import com.jeremyliao.liveeventbus.LiveEventBus
import lib.mvp.BaseMvpActivity

class QuickLoginActivity : BaseMvpActivity<Contract.LoginView, LoginPresenter>(),
    Contract.LoginView {

    var bundle: Bundle = Bundle()
    private var forceLogin = false

    override fun layoutId(): Int {
        return R.layout.login_first_activity
    }

    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        this.bundle = bundle
    }

    override fun initData() {
        forceLogin = b1.i().e(PreferenceKeys.forceLogin)
        com.chuanglan.shanyan_sdk.a.f().t(OneKeyLoginUi.buildConfig(getActivityContext(), forceLogin), null)
        val userJson = UserDataStore.getInstance().userInfoJson
        if (i1.g(userJson)) {
            initOneKeyLogin()
        } else {
            val userInfor = f0.h(userJson, UserInfor::class.java)
            if (userInfor != null) {
                openActivity(LastLoginActivity::class.java, bundle)
            } else {
                openActivity(PhoneLoginActivity::class.java, bundle)
            }
            finish()
        }
    }

    override fun bindListeners() {

    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    private fun initOneKeyLogin() {
        com.chuanglan.shanyan_sdk.a.f().n(false, object : h {
            override fun a(code: Int, result: String) {
                if (1000 == code) {
                    k0.o("VVV", "拉起授权页成功： _code==$code   _result==$result")
                    if (forceLogin) {
                        t1.e(object : Runnable {
                            override fun run() {
                                var dialog = LoginDialog(this@QuickLoginActivity)
                                dialog.setOnItemSelectListener(object : LoginDialog.OnItemSelectListener {
                                    override fun onItemSelected(index: Int) {
                                        var tips = OneKeyLoginUi.getTipsView()
                                        tips?.text =
                                            "欢迎来到示例社区" + MilitaryConfig.armyNames[index - 1]
                                    }
                                })
                                dialog.show()
                            }
                        }, 200)

                    }
                } else {
                    k0.o("VVV", "拉起授权页失败： _code==$code   _result==$result")
                    com.chuanglan.shanyan_sdk.a.f().c()
                    com.chuanglan.shanyan_sdk.a.f().o()
                    openActivity(PhoneLoginActivity::class.java, bundle)
                    findViewById<ProgressBar>(R.id.progressBar).postDelayed({
                        finish()
                    }, 200)
                }
            }
        }, object : g {
            override fun a(code: Int, result: String) {
                if (1011 == code) {
                    k0.o("VVV", "用户点击授权页返回： _code==$code   _result==$result")
                    if (forceLogin) {//强制登录
                        com.chuanglan.shanyan_sdk.a.f().c()
                        com.chuanglan.shanyan_sdk.a.f().o()
                        com.blankj.utilcode.util.a.i()
                    } else {//可选退出
                        finish()
                    }
                } else if (1000 == code) {
                    k0.o(
                        "VVV",
                        "用户点击登录获取token成功： _code==$code"
                    )
                    var token = i0.w(result, "token")
                    k0.o("token->******")
                    if (i1.g(token)) {
                        openActivity(PhoneLoginActivity::class.java, bundle)
                    } else {
                        mPresenter?.verifyToken(token)
                    }
                } else {
                    k0.o(
                        "VVV",
                        "用户点击登录获取token失败： _code==$code   _result==$result"
                    )
                    openActivity(PhoneLoginActivity::class.java, bundle)
                    findViewById<ProgressBar>(R.id.progressBar).postDelayed({
                        finish()
                    }, 200)
                }
                com.chuanglan.shanyan_sdk.a.f().c()
                com.chuanglan.shanyan_sdk.a.f().o()
            }
        })
    }

    override fun onUnbind(login: BaseBean<UserInfor?>?) {
        if (login == null) {
            ToastUtils.W(getString(R.string.net_error))
            return
        }
        if (login.isSuccess) {
            val userInfor = login.data
            if (userInfor != null) {
                UserInforManager.getInstance().currentUser = userInfor
                UserInforManager.getInstance().saveUserInfo(userInfor)
                if (forceLogin) {//强制登录
                    UserInforManager.getInstance().refreshTaskCenter(this, false)
                } else {//可选退出
                    UserInforManager.getInstance().refreshTaskCenter(this, true)
                }
                LiveEventBus.get("loginSuccess").post(true)
                val phoneNumber = userInfor.mobile
                if (phoneNumber.isEmpty()) {
                    var bundle = Bundle()
                    bundle.putBoolean(MilitaryConfig.IntentKeys.showSkip, true)
                    openActivity(BindPhoneActivity::class.java, bundle)
                }
                LoginFlowCloser.closeFlow()
            }
        } else {
            ToastUtils.W(login.msg)
        }

    }

    override fun onBackPressed() {
        if (forceLogin) {//强制登录
            com.chuanglan.shanyan_sdk.a.f().c()
            com.chuanglan.shanyan_sdk.a.f().o()
            com.blankj.utilcode.util.a.i()
        } else {//可选退出
            super.onBackPressed()
        }
    }
}
