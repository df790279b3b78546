/*
 * Picks the login entry path and runs the carrier one-key login flow. On start it reads the
 * force-login flag and applies the auth page theme. If a last-user record is stored, it forwards
 * to LastLoginActivity or PhoneLoginActivity and closes; otherwise it opens the SDK auth page. A
 * token from the SDK goes to the presenter's verifyToken, and the answer arrives in
 * onVerifyResult, which stores the user, posts loginSuccess and calls LoginFlowCloser. The
 * forceLogin flag decides whether backing out closes every activity or only this one.
 */
package com.app.micaihu.view.login.activity

import android.os.Bundle
import android.widget.ProgressBar
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.UserInfoManager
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
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ViewUtils
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.jeremyliao.liveeventbus.LiveEventBus
import lib.mvp.BaseMvpActivity

class QuickLoginActivity : BaseMvpActivity<Contract.LoginView, LoginPresenter>(),
    Contract.LoginView {

    /**
     * Holds the arguments received in handleArguments and passes them on to the login screens this
     * activity forwards to. It stays an empty Bundle if handleArguments is never called.
     */
    var bundle: Bundle = Bundle()
    private var forceLogin = false

    override fun getLayoutId(): Int {
        return R.layout.login_first_activity
    }

    override fun handleArguments(bundle: Bundle) {
        super.handleArguments(bundle)
        this.bundle = bundle
    }

    override fun initData() {
        // This is read before the theme is built, because buildConfig takes the flag.
        forceLogin = SPUtils.getInstance().getBoolean(PreferenceKeys.forceLogin)
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setAuthThemeConfig(OneKeyLoginUi.buildConfig(mActivity, forceLogin), null)
        val userJson = UserDataStore.instance.lastUserInfo
        // With no stored user JSON the one-key flow starts. Otherwise, a parse that yields null
        // falls back to phone login.
        if (StringUtils.isEmpty(userJson)) {
            initOneKeyLogin()
        } else {
            val userInfor = GsonUtils.fromJson(userJson, UserInfor::class.java)
            if (userInfor != null) {
                openActivity(LastLoginActivity::class.java, bundle)
            } else {
                openActivity(PhoneLoginActivity::class.java, bundle)
            }
            // Both stored-user branches finish, so this activity does not stay under the screen it
            // opened.
            finish()
        }
    }

    override fun initListener() {

    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    private fun initOneKeyLogin() {
        // The first listener reports whether the auth page opened. The second reports what the
        // user did on that page.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().openLoginAuth(false, object : OpenLoginAuthListener {
            override fun getOpenLoginAuthStatus(code: Int, result: String) {
                if (1000 == code) {
                    LogUtils.i("VVV", "拉起授权页成功： _code==$code   _result==$result")
                    if (forceLogin) {
                        // Only under forced login, a dialog is shown 200 ms after the auth page
                        // opens.
                        ViewUtils.runOnUiThreadDelayed(object : Runnable {
                            override fun run() {
                                var dialog = LoginDialog(this@QuickLoginActivity)
                                dialog.setOnItemSelectListener(object : LoginDialog.OnItemSelectListener {
                                    override fun onItemSelected(index: Int) {
                                        var tips = OneKeyLoginUi.getTipsView()
                                        // The index is treated as 1-based: selecting 1 appends
                                        // militaryNames[0]. The text is set only if the tips view
                                        // exists.
                                        tips?.text =
                                            "欢迎来到示例社区" + MilitaryConfig.militaryNames[index - 1]
                                    }
                                })
                                dialog.show()
                            }
                        }, 200)

                    }
                } else {
                    LogUtils.i("VVV", "拉起授权页失败： _code==$code   _result==$result")
                    // If the page fails to open, the SDK page is closed and its listeners dropped
                    // before falling back to phone login. This activity finishes 200 ms later
                    // through a post on the progress bar.
                    com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity()
                    com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().removeAllListener()
                    openActivity(PhoneLoginActivity::class.java, bundle)
                    findViewById<ProgressBar>(R.id.progressBar).postDelayed({
                        finish()
                    }, 200)
                }
            }
        }, object : OneKeyLoginListener {
            override fun getOneKeyLoginStatus(code: Int, result: String) {
                // Code 1011 is the user backing out of the auth page. Forced login closes all
                // activities, while optional login closes only this one.
                if (1011 == code) {
                    LogUtils.i("VVV", "用户点击授权页返回： _code==$code   _result==$result")
                    if (forceLogin) {//强制登录
                        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity()
                        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().removeAllListener()
                        com.blankj.utilcode.util.ActivityUtils.finishAllActivities()
                    } else {//可选退出
                        finish()
                    }
                } else if (1000 == code) {
                    LogUtils.i(
                        "VVV",
                        "用户点击登录获取token成功： _code==$code"
                    )
                    // The token is read from the result JSON. An empty token opens phone login
                    // without finishing this activity.
                    var token = JsonUtils.getString(result, "token")
                    LogUtils.i("token->******")
                    if (StringUtils.isEmpty(token)) {
                        openActivity(PhoneLoginActivity::class.java, bundle)
                    } else {
                        // If mPresenter is null, nothing happens. Otherwise the result comes back
                        // in onVerifyResult.
                        mPresenter?.verifyToken(token)
                    }
                } else {
                    LogUtils.i(
                        "VVV",
                        "用户点击登录获取token失败： _code==$code   _result==$result"
                    )
                    openActivity(PhoneLoginActivity::class.java, bundle)
                    findViewById<ProgressBar>(R.id.progressBar).postDelayed({
                        finish()
                    }, 200)
                }
                // This runs after every branch, so the auth page is closed and its listeners
                // removed whatever the code.
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity()
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().removeAllListener()
            }
        })
    }

    /**
     * A null response shows a network error, and a failed one shows the server message. A success
     * with null data does nothing at all.
     */
    override fun onVerifyResult(login: BaseBean<UserInfor?>?) {
        if (login == null) {
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        if (login.isSuccess) {
            val userInfor = login.data
            if (userInfor != null) {
                UserInfoManager.getInstance().setCurrentUser(userInfor)
                UserInfoManager.getInstance().saveUserInfo(userInfor)
                if (forceLogin) {//强制登录
                    // The second argument is false under forced login and true when login is
                    // optional.
                    UserInfoManager.getInstance().refreshTaskCenter(this, false)
                } else {//可选退出
                    UserInfoManager.getInstance().refreshTaskCenter(this, true)
                }
                LiveEventBus.get<Boolean>("loginSuccess").post(true)
                val phoneNumber = userInfor.mobile
                // An empty mobile opens BindPhoneActivity with showSkip set, using a fresh Bundle
                // rather than the received arguments. The login screens are closed afterward in
                // either case.
                if (phoneNumber.isEmpty()) {
                    var bundle = Bundle()
                    bundle.putBoolean(MilitaryConfig.IntentKeys.showSkip, true)
                    openActivity(BindPhoneActivity::class.java, bundle)
                }
                LoginFlowCloser.finishLoginActivities()
            }
        } else {
            ToastUtils.showShort(login.msg)
        }

    }

    override fun onBackPressed() {
        // Back mirrors the 1011 handling: forced login closes every activity, while optional login
        // uses the default behaviour.
        if (forceLogin) {//强制登录
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity()
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().removeAllListener()
            com.blankj.utilcode.util.ActivityUtils.finishAllActivities()
        } else {//可选退出
            super.onBackPressed()
        }
    }
}
