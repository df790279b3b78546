/*
 * Account-and-password login screen that also offers QQ, WeChat and Weibo sign-in through the
 * UMeng share SDK. Password logins go through LoginPresenter.loginWithPassword. Third-party logins
 * start with getPlatformInfo, and the SDK's callback feeds openId, name and icon to
 * LoginPresenter.loginWithOpenId. The forceLogin flag is read from SPUtils in initData, and both
 * back paths check it at press time. The result arrives in onBindPhone, which stores the user,
 * posts a loginSuccess event and closes the login flow.
 */
package com.app.micaihu.view.login.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.PrefsManager
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.constant.PreferenceKeys
import com.app.micaihu.utils.AnalyticsUtils
import com.app.micaihu.view.bean.AccountConflict
import com.app.micaihu.view.login.contract.Contract
import com.app.micaihu.view.login.utils.LoginFlowCloser
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.app.micaihu.view.user.userinfo.activity.WebActivity
import com.app.utils.common.ToastUtils2
import com.app.utils.prefs.UserDataStore
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.login_account_activity.*
import lib.mvp.BaseMvpActivity

/**
 *  账号登录页面
 */
class AccountLoginActivity :  BaseMvpActivity<Contract.LoginView, LoginPresenter>(), Contract.LoginView {


    /**
     * Tracks whether the password is currently shown in plain text; it starts hidden and is
     * flipped after each tap on ivPassWord.
     */
    private var isShowPassWord = false
    //强制登录时，返回需判断快捷登录页是否仍在栈中
    var forceLogin = false

    /**
     * Wires every view listener; none of them fire a request until the user acts, so forceLogin
     * set later in initData is already in place when they run.
     */
    override fun initListener() {
        ivBack.setOnClickListener {
            // Under forced login, closing this page only returns if QuickLoginActivity is still
            // below it; otherwise every activity is finished so the user cannot reach the app
            // without logging in. onBackPressed repeats the same rule.
            if (forceLogin){
                if (ActivityUtils.isActivityExistsInStack(QuickLoginActivity::class.java)){
                    finish()
                }else {
                    ActivityUtils.finishAllActivities()
                }
            }else{
                finish()
            }
        }
        tvLogin.setOnClickListener {
            mPresenter?.run {
                loginWithPassword(etPhone.text.toString(),etPassWord.text.toString())
            }
        }
        tvLoginCode.setOnClickListener {
           openActivity(PhoneLoginActivity::class.java)
        }
        // Toggles visibility: while shown, the tap restores the password input type; while hidden,
        // it switches to the visible-password type. The flag is flipped only after the branch
        // runs.
        ivPassWord.setOnClickListener {
            if (this.isShowPassWord ){
                etPassWord.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                ivPassWord.setImageResource(R.mipmap.login_password_hint)
            }else{
                etPassWord.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                ivPassWord.setImageResource(R.mipmap.login_password_show)
            }
            // Puts the cursor back at the end of the text after the input type changes.
            etPassWord.setSelection(etPassWord.text.toString().length)
            this.isShowPassWord = !this.isShowPassWord
        }

        // The same three-part check is repeated in both text watchers and the checkbox listener,
        // so a change to either field or to the agreement box recomputes it. The button is enabled
        // only when the phone and password are both non-empty and the agreement is checked.
        etPhone.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                tvLogin.isEnabled = etPhone.text.toString().isNotEmpty() && etPassWord.text.toString().isNotEmpty() && cbAgree.isChecked
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        etPassWord.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                tvLogin.isEnabled = etPhone.text.toString().isNotEmpty() && etPassWord.text.toString().isNotEmpty() && cbAgree.isChecked
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        cbAgree.setOnCheckedChangeListener { compoundButton, b ->  tvLogin.isEnabled = etPhone.text.toString().isNotEmpty() && etPassWord.text.toString().isNotEmpty() && cbAgree.isChecked}

        tvForgetPassWard.setOnClickListener {
          openActivity(ForgetPasswordActivity::class.java)
       }

        // All three social buttons first require the agreement box to be checked. Each one stores
        // the chosen platform in the platform field before calling getPlatformInfo, because
        // onComplete reads that field, not its own share_media argument, to pick the response
        // keys.
        ivQQLogin.setOnClickListener {
            if (!cbAgree.isChecked){
                ToastUtils.showLong("请勾选同意后再进行登录")
                return@setOnClickListener
            }
            val shareAPI: UMShareAPI = UMShareAPI.get(mActivity)
            platform = SHARE_MEDIA.QQ
            if (shareAPI.isInstall(mActivity, platform)) {
                shareAPI.getPlatformInfo(mActivity,platform,umAuthListener)
            } else {
                ToastUtils2.showText("请先安装QQ客户端")
            }
        }

        // Unlike QQ, the WeChat path records its analytics event before it checks whether the
        // client is installed, and it records a second event when the client is missing.
        ivWxLogin.setOnClickListener {
            if (!cbAgree.isChecked){
                ToastUtils.showLong("请勾选同意后再进行登录")
                return@setOnClickListener
            }

            val shareAPI: UMShareAPI = UMShareAPI.get(mActivity)
            AnalyticsUtils.trackEvent("login_weixin", "成功")
            platform = SHARE_MEDIA.WEIXIN
            if (shareAPI.isInstall(mActivity, platform)) {
                shareAPI.getPlatformInfo(mActivity,platform,umAuthListener)
            } else {
                AnalyticsUtils.trackEvent("login_weixin", "请先安装微信客户端")
                StatService.onEvent(mActivity, "login_weixin", "请先安装微信客户端", 1)
                ToastUtils2.showText("请先安装微信客户端")
            }
        }

        // Weibo records its success events with both StatService and AnalyticsUtils before the
        // install check.
        ivSinaLogin.setOnClickListener {

            if (!cbAgree.isChecked){
                ToastUtils.showLong("请勾选同意后再进行登录")
                return@setOnClickListener
            }
            val shareAPI: UMShareAPI = UMShareAPI.get(mActivity)
            StatService.onEvent(mActivity, "login_sina", "成功", 1)
            AnalyticsUtils.trackEvent("login_sina", "成功")
            platform = SHARE_MEDIA.SINA
            if (shareAPI.isInstall(mActivity, platform)) {
                shareAPI.getPlatformInfo(mActivity,platform,umAuthListener)
            } else {
                ToastUtils2.showText("请先安装微博客户端")
            }
        }


        // Both agreement links read their URL from preferences at click time and pass it to
        // WebActivity under the URL intent key.
        tvUserProtocol.setOnClickListener {
            val userAgreementUrl: String? = PrefsManager.getInstance().preferences.getString(PreferenceKeys.userAgreementUrl, "")
            val bundle = Bundle().apply {
                putString(MilitaryConfig.IntentKeys.URL, userAgreementUrl)
            }
            openActivity(WebActivity::class.java, bundle)
        }

        tvPrivacyProtocol.setOnClickListener {
            val privateAgreementUrl: String? = PrefsManager.getInstance().preferences.getString(PreferenceKeys.privateAgreementUrl, "")
            val bundle = Bundle().apply {
                putString(MilitaryConfig.IntentKeys.URL, privateAgreementUrl)
            }
            openActivity(WebActivity::class.java, bundle)
        }

    }

    override fun onVerifyResult(bean: BaseBean<UserInfor?>?) {
        super.onVerifyResult(bean)
    }

    /**
     * 登录结果回调
     * @param bean 登录响应，为null时提示网络错误
     */
    override fun onBindPhone(bean: BaseBean<UserInfor?>?) {
        if (bean == null){
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        if (bean.isSuccess){
            // A success without data returns silently, with no toast and with the screen left
            // open.
            val data = bean.data ?: return
            //保存用户信息
            UserInfoManager.getInstance().setCurrentUser(data)
            val userInfoManager = UserInfoManager.getInstance()
            userInfoManager.saveUserInfo(data)
            if(forceLogin){
                UserInfoManager.getInstance().refreshTaskCenter(this, false)
            }else{
                UserInfoManager.getInstance().refreshTaskCenter(this, true)
            }
            LiveEventBus.get<Boolean>("loginSuccess").post(true)
            if (data.mobile.isEmpty()) {
                val bundle = Bundle().apply {
                    putBoolean(MilitaryConfig.IntentKeys.showSkip, true)
                }
                openActivity(BindPhoneActivity::class.java,bundle)
            }
            LoginFlowCloser.finishLoginActivities()
        }else{
            ToastUtils2.showShortText(bean.msg)
        }
    }

    override fun getLayoutId() = R.layout.login_account_activity

    /**
     * Sets the title and reads the forced-login flag. The stored military value is a 1-based index
     * into militaryNames, so a stored "3" selects militaryNames[2]. An empty value gives the plain
     * welcome title.
     */
    override fun initData() {
        BarUtils.addMarginTopEqualStatusBarHeight(ivBack)
        forceLogin = SPUtils.getInstance().getBoolean(PreferenceKeys.forceLogin)
        val armyId = UserDataStore.instance.military
        if(StringUtils.isEmpty(armyId).not()){
            tvTitle.text = "欢迎来到云帆" + MilitaryConfig.militaryNames[(armyId.toInt() - 1)]
        }else{
            tvTitle.text = "欢迎来到云帆"
        }

    }

    /**
     * Holds the platform of the most recent social button tap; it stays null until one is pressed.
     */
    private var platform: SHARE_MEDIA? = null
    private val umAuthListener: UMAuthListener = object : UMAuthListener {
        // Cancel, error and start are only logged; nothing is shown to the user.
        override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
            LogUtils.i(
                getTag(),
                "platform onCancel()" + share_media + "  " + i + "  "
            )
        }

        // Maps the SDK's user map to login parameters per platform. WeChat and QQ read openid and
        // profile_image_url. Weibo reads id and cover_image_phone instead. Each sets its own
        // platForm code: 1, 2 or 4. If platform is null or another value, loginWithOpenId is still
        // called with empty strings.
        override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
            LogUtils.i(
                getTag(),
                "platform onComplete()" + share_media + "  " + map.toString()
            )
            var openId: String? = ""
            var name: String? = ""
            var icon: String? = ""
            var platForm = ""
            if (platform != null) {
                when (platform) {
                    SHARE_MEDIA.WEIXIN -> {
                        openId = map["openid"]
                        name = map["screen_name"]
                        icon = map["profile_image_url"]
                        platForm = "1"
                    }
                    SHARE_MEDIA.SINA -> {
                        openId = map["id"]
                        name = map["screen_name"]
                        icon = map["cover_image_phone"]
                        platForm = "4"
                    }
                    SHARE_MEDIA.QQ -> {
                        name = map["screen_name"]
                        icon = map["profile_image_url"]
                        openId = map["openid"]
                        platForm = "2"
                    }
                    else -> {
                    }
                }
            }
            mPresenter?.loginWithOpenId(openId,name,icon,platForm)
        }

        override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
            LogUtils.i(
                getTag(),
                "platform onError()" + share_media + "  " + i + "   " + throwable
            )
        }

        override fun onStart(share_media: SHARE_MEDIA) {
            LogUtils.i(
                getTag(),
                "platform onStart()" + share_media
            )
        }
    }


    /**
     * Forwards results to UMShareAPI, which needs them to finish the third-party authorization it
     * started and invoke umAuthListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(
            this
        ).onActivityResult(requestCode, resultCode, data)
    }

    override fun createPresenter() = LoginPresenter()

    /**
     * These LoginView callbacks only delegate to the base implementation; this screen adds
     * behavior only in onBindPhone.
     */
    override fun onCodeResult(bean: BaseBean<Any?>?) {
        super.onCodeResult(bean)
    }

    override fun onCheckSuccess(bean: BaseBean<Any?>?) {
        super.onCheckSuccess(bean)
    }

    override fun onBindResult(bean: BaseBean<Any?>?) {
        super.onBindResult(bean)
    }

    override fun onLoginResult(bean: BaseBean<UserInfor?>?) {
        super.onLoginResult(bean)
    }

    override fun onAccountConflict(bean: BaseBean<AccountConflict?>?) {
        super.onAccountConflict(bean)
    }

    override fun onAccountConflictResolve(bean: BaseBean<AccountConflict?>?) {
        super.onAccountConflictResolve(bean)
    }

    override fun onSendCode(bean: BaseBean<UserInfor?>?) {
        super.onSendCode(bean)
    }

    override fun onUnbind(bean: BaseBean<UserInfor?>?) {
        super.onUnbind(bean)
    }

    /**
     * Mirrors the ivBack rule, so the system back key and the on-screen back button behave the
     * same under forced login.
     */
    override fun onBackPressed() {
        if (forceLogin){
            if (ActivityUtils.isActivityExistsInStack(QuickLoginActivity::class.java)){
                super@AccountLoginActivity.onBackPressed()
            }else {
                ActivityUtils.finishAllActivities()
            }
        }else{
            super@AccountLoginActivity.onBackPressed()
        }
    }

}
