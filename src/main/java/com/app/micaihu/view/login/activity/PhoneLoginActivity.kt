/*
 * Phone-number login screen that gates every login path behind the agreement checkbox. initData
 * reads the forceLogin flag and sets the welcome title from the stored military value.
 * initListener wires the rest: the code button sends the typed number to the presenter, and
 * onBindResult then opens PhoneCodeActivity. The QQ, WeChat and Sina buttons start UMShareAPI
 * authorization, and umAuthListener turns the returned fields into loginWithOpenId. onBindPhone
 * stores a returned user and broadcasts the login. The platform field links each tap to the later
 * callback, and forceLogin decides whether leaving closes the whole app.
 */
package com.app.micaihu.view.login.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.constant.PreferenceKeys
import com.app.micaihu.account.PrefsManager
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.utils.AnalyticsUtils
import com.app.micaihu.view.login.conflict.LoginDialog
import com.app.micaihu.view.login.contract.Contract
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.app.micaihu.view.login.utils.LoginFlowCloser
import com.app.micaihu.view.login.helper.ui.OneKeyLoginUi
import com.app.micaihu.view.user.userinfo.activity.WebActivity
import com.app.utils.prefs.UserDataStore
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import lib.mvp.BaseMvpActivity

/**
 * 输入手机号的页面
 */
class PhoneLoginActivity : BaseMvpActivity<Contract.LoginView, LoginPresenter>(), Contract.LoginView {

    override fun getLayoutId(): Int = R.layout.login_phone_login_activity

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Pushes the back button down by the status bar height, so it is not drawn under the bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ivBack))
        // Read once here, and used later by the back handlers and by onBindPhone. It is false when
        // the key has never been stored.
        forceLogin = SPUtils.getInstance().getBoolean(PreferenceKeys.forceLogin)

        val army = UserDataStore.instance.military
        // An empty value gives the plain greeting with no military name appended.
        if (StringUtils.isEmpty(army)) {
            findViewById<TextView>(R.id.tvTitle).text = "欢迎来到迷彩虎"
        } else {
            // The stored value is a 1-based number held as a string, so "3" selects
            // militaryNames[2].
            val idx = army.toInt() - 1
            findViewById<TextView>(R.id.tvTitle).text = "欢迎来到迷彩虎${MilitaryConfig.militaryNames[idx]}"
        }

        // Under forced login the selection dialog opens as soon as the screen starts.
        if (forceLogin) {
            val dialog = LoginDialog(ActivityUtils.getTopActivity())
            // position is 1-based, so position 1 maps to militaryNames[0]. The one-key login tips
            // view is updated only when getTipsView returns one, and the title here is updated as
            // well.
            dialog.setOnItemSelectListener { position ->
                OneKeyLoginUi.getTipsView()?.text = "欢迎来到迷彩虎${MilitaryConfig.militaryNames[position - 1]}"
                findViewById<TextView?>(R.id.tvTitle)?.text = "欢迎来到迷彩虎${MilitaryConfig.militaryNames[position - 1]}"
            }
            dialog.show()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // Under forced login, back only returns to QuickLoginActivity if it is still in the
            // stack. Otherwise every activity is finished, so no screen is left open without a
            // login.
            if (forceLogin) {
                if (ActivityUtils.isActivityExistsInStack(QuickLoginActivity::class.java)) finish() else ActivityUtils.finishAllActivities()
            } else finish()
        }

        findViewById<TextView>(R.id.tvLoginAccount).setOnClickListener {
            openActivity(AccountLoginActivity::class.java)
        }

        findViewById<TextView>(R.id.tvChange).setOnClickListener {
            // Same selection dialog and listener as at startup, shown on demand whatever the
            // forceLogin value.
            val dialog = LoginDialog(ActivityUtils.getTopActivity())
            dialog.setOnItemSelectListener { position ->
                OneKeyLoginUi.getTipsView()?.text = "欢迎来到迷彩虎${MilitaryConfig.militaryNames[position - 1]}"
                findViewById<TextView?>(R.id.tvTitle)?.text = "欢迎来到迷彩虎${MilitaryConfig.militaryNames[position - 1]}"
            }
            dialog.show()
        }

        findViewById<TextView>(R.id.tvLoginCode).setOnClickListener {
            // The number is sent as typed, without format checks, with type code "5".
            mPresenter?.bindByType(findViewById<EditText>(R.id.etPhone).text.toString(), "5")
        }

        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // This watcher and the checkbox listener apply the same rule: the code button is
                // enabled only when the field is non-empty and the box is checked. Typing with the
                // box unchecked leaves the button disabled until it is ticked.
                findViewById<TextView>(R.id.tvLoginCode).isEnabled =
                    findViewById<EditText>(R.id.etPhone).text.toString().isNotEmpty() && findViewById<CheckBox>(R.id.cbAgree).isChecked
            }
        })

        findViewById<CheckBox>(R.id.cbAgree).setOnCheckedChangeListener { buttonView, isChecked ->
            findViewById<TextView>(R.id.tvLoginCode).isEnabled =
                findViewById<EditText>(R.id.etPhone).text.toString().isNotEmpty() && findViewById<CheckBox>(R.id.cbAgree).isChecked
        }

        findViewById<ImageView>(R.id.ivQQLogin).setOnClickListener {
            if (findViewById<CheckBox>(R.id.cbAgree).isChecked) {
                // platform must be set before getPlatformInfo, because onComplete switches on this
                // field and not on its share_media argument.
                platform = SHARE_MEDIA.QQ
                if (UMShareAPI.get(mActivity).isInstall(mActivity, platform)) {
                    UMShareAPI.get(mActivity).getPlatformInfo(mActivity, platform, umAuthListener)
                } else ToastUtils.showShort("请先安装QQ客户端")
            } else ToastUtils.showLong("请勾选同意后再进行登录")
        }

        findViewById<ImageView>(R.id.ivWxLogin).setOnClickListener {
            if (findViewById<CheckBox>(R.id.cbAgree).isChecked) {
                val instance = UMShareAPI.get(mActivity)
                // The "成功" event is sent on every tap with the box checked, before the install
                // check. If WeChat is missing, a second event records that case.
                StatService.onEvent(mActivity, "login_weixin", "成功", 1)
                AnalyticsUtils.trackEvent("login_weixin", "成功")
                platform = SHARE_MEDIA.WEIXIN
                if (instance.isInstall(mActivity, platform)) {
                    instance.getPlatformInfo(mActivity, platform, umAuthListener)
                } else {
                    AnalyticsUtils.trackEvent("login_weixin", "请先安装微信客户端")
                    StatService.onEvent(mActivity, "login_weixin", "请先安装微信客户端", 1)
                    ToastUtils.showShort("请先安装微信客户端")
                }
            } else ToastUtils.showLong("请勾选同意后再进行登录")
        }

        findViewById<ImageView>(R.id.ivSinaLogin).setOnClickListener {
            if (findViewById<CheckBox>(R.id.cbAgree).isChecked) {
                val instance = UMShareAPI.get(mActivity)
                // Same flow as WeChat, but a missing client only shows a toast and sends no extra
                // event.
                StatService.onEvent(mActivity, "login_sina", "成功", 1)
                AnalyticsUtils.trackEvent("login_sina", "成功")
                platform = SHARE_MEDIA.SINA
                if (instance.isInstall(mActivity, platform)) {
                    instance.getPlatformInfo(mActivity, platform, umAuthListener)
                } else {
                    ToastUtils.showShort("请先安装微博客户端")
                }
            } else ToastUtils.showLong("请勾选同意后再进行登录")
        }

        findViewById<TextView>(R.id.tvUserProtocol).setOnClickListener {
            // Falls back to an empty URL when no agreement address has been stored.
            val url = PrefsManager.getInstance().getPreferences().getString(PreferenceKeys.userAgreementUrl, "")
            openActivity(WebActivity::class.java, Bundle().apply { putString(MilitaryConfig.IntentKeys.URL, url) })
        }
        findViewById<TextView>(R.id.tvPrivacyProtocol).setOnClickListener {
            val url = PrefsManager.getInstance().getPreferences().getString(PreferenceKeys.privateAgreementUrl, "")
            openActivity(WebActivity::class.java, Bundle().apply { putString(MilitaryConfig.IntentKeys.URL, url) })
        }
    }

    override fun onBindPhone(bean: BaseBean<UserInfor?>?) {
        // A null bean is treated as a network failure. A success with null data does nothing at
        // all.
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
        } else if (bean.isSuccess) {
            val data = bean.data
            if (data != null) {
                val manager = UserInfoManager.getInstance()
                // The user is set as current and saved before the task center refresh and the
                // loginSuccess broadcast, so listeners see the new user.
                manager.setCurrentUser(data)
                UserInfoManager.getInstance().saveUserInfo(data)
                // The second refreshTaskCenter argument is false under forced login and true
                // otherwise.
                if (forceLogin) {
                    UserInfoManager.getInstance().refreshTaskCenter(this, false)
                } else {
                    UserInfoManager.getInstance().refreshTaskCenter(this, true)
                }
                LiveEventBus.get<Boolean>("loginSuccess").post(java.lang.Boolean.TRUE)
                // An account with no mobile number is sent to BindPhoneActivity with skipping
                // allowed. This happens before the login activities are closed.
                if (data.mobile.isEmpty()) {
                    openActivity(BindPhoneActivity::class.java, Bundle().apply { putBoolean(MilitaryConfig.IntentKeys.showSkip, true) })
                }
                LoginFlowCloser.finishLoginActivities()
            }
        } else {
            ToastUtils.showShort(bean.msg)
        }
    }

    override fun onBindResult(bean: BaseBean<Any?>?) {
        // Called first, so the loading state ends on null, success and failure alike.
        hideLoading()
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
        } else if (bean.isSuccess) {
            openActivity(PhoneCodeActivity::class.java, Bundle().apply {
                // The number is read from the field again when the result arrives, so an edit made
                // during the request is what gets passed on.
                putString(MilitaryConfig.IntentKeys.PHONE, findViewById<EditText>(R.id.etPhone).text.toString())
            })
        } else {
            ToastUtils.showShort(bean.msg)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to UMShareAPI, which the third-party authorization needs in order to
        // reach umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (forceLogin) {
            if (ActivityUtils.isActivityExistsInStack(QuickLoginActivity::class.java)) super.onBackPressed() else ActivityUtils.finishAllActivities()
        } else super.onBackPressed()
    }

    var forceLogin = false
    /**
     * Stays null until a QQ, WeChat or Sina button is tapped with the agreement checked.
     */
    private var platform: SHARE_MEDIA? = null
    private val umAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) = com.blankj.utilcode.util.LogUtils.i(getTag(), "platform onStart()$share_media")
        // Picks the id, nickname and avatar keys for each platform and sends a type code: Sina
        // "4", QQ "2", WeChat "1". Any key missing from the map yields null for that value. An
        // unmatched platform sends empty strings and an empty type.
        override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
            com.blankj.utilcode.util.LogUtils.i(getTag(), "platform onComplete()$share_media  $map")
            var user: String? = ""
            var name: String? = ""
            var url: String? = ""
            var type = ""
            when (platform) {
                SHARE_MEDIA.SINA -> {
                    user = map["id"]
                    name = map["screen_name"]
                    url = map["cover_image_phone"]
                    type = "4"
                }
                SHARE_MEDIA.QQ -> {
                    user = map["openid"]
                    name = map["screen_name"]
                    url = map["profile_image_url"]
                    type = "2"
                }
                SHARE_MEDIA.WEIXIN -> {
                    user = map["openid"]
                    name = map["screen_name"]
                    url = map["profile_image_url"]
                    type = "1"
                }
                else -> {}
            }
            mPresenter?.loginWithOpenId(user, name, url, type)
        }
        // Errors and cancellations are only logged, and the user sees no message.
        override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) = com.blankj.utilcode.util.LogUtils.i(getTag(), "platform onError()$share_media  $i   $throwable")
        override fun onCancel(share_media: SHARE_MEDIA, i: Int) = com.blankj.utilcode.util.LogUtils.i(getTag(), "platform onCancel()$share_media  $i  ")
    }
}
