package com.app.micaihu.view.login.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.AppConfigManager
import com.app.micaihu.account.UserInforManager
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
import com.blankj.utilcode.util.a
import com.blankj.utilcode.util.b1
import com.blankj.utilcode.util.f_2
import com.blankj.utilcode.util.i1
import com.blankj.utilcode.util.k0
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


    private var isShowPassWord = false
    //强制登录时，返回需判断快捷登录页是否仍在栈中
    var forceLogin = false

    override fun setListeners() {
        ivBack.setOnClickListener {
            if (forceLogin){
                if (a.V(QuickLoginActivity::class.java)){
                    finish()
                }else {
                    a.i()
                }
            }else{
                finish()
            }
        }
        tvLogin.setOnClickListener {
            presenter?.run {
                loginWithPassword(etPhone.text.toString(),etPassWord.text.toString())
            }
        }
        tvLoginCode.setOnClickListener {
           launchActivity(PhoneLoginActivity::class.java)
        }
        ivPassWord.setOnClickListener {
            if (this.isShowPassWord ){
                etPassWord.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                ivPassWord.setImageResource(R.mipmap.login_password_hint)
            }else{
                etPassWord.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                ivPassWord.setImageResource(R.mipmap.login_password_show)
            }
            etPassWord.setSelection(etPassWord.text.toString().length)
            this.isShowPassWord = !this.isShowPassWord
        }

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
          launchActivity(ForgetPasswordActivity::class.java)
       }

        ivQQLogin.setOnClickListener {
            if (!cbAgree.isChecked){
                ToastUtils.S("请勾选同意后再进行登录")
                return@setOnClickListener
            }
            val shareAPI: UMShareAPI = UMShareAPI.get(hostActivity)
            platform = SHARE_MEDIA.QQ
            if (shareAPI.isInstall(hostActivity, platform)) {
                shareAPI.getPlatformInfo(hostActivity,platform,umAuthListener)
            } else {
                ToastUtils2.showText("请先安装QQ客户端")
            }
        }

        ivWxLogin.setOnClickListener {
            if (!cbAgree.isChecked){
                ToastUtils.S("请勾选同意后再进行登录")
                return@setOnClickListener
            }

            val shareAPI: UMShareAPI = UMShareAPI.get(hostActivity)
            AnalyticsUtils.logEvent("login_weixin", "成功")
            platform = SHARE_MEDIA.WEIXIN
            if (shareAPI.isInstall(hostActivity, platform)) {
                shareAPI.getPlatformInfo(hostActivity,platform,umAuthListener)
            } else {
                AnalyticsUtils.logEvent("login_weixin", "请先安装微信客户端")
                StatService.onEvent(hostActivity, "login_weixin", "请先安装微信客户端", 1)
                ToastUtils2.showText("请先安装微信客户端")
            }
        }

        ivSinaLogin.setOnClickListener {

            if (!cbAgree.isChecked){
                ToastUtils.S("请勾选同意后再进行登录")
                return@setOnClickListener
            }
            val shareAPI: UMShareAPI = UMShareAPI.get(hostActivity)
            StatService.onEvent(hostActivity, "login_sina", "成功", 1)
            AnalyticsUtils.logEvent("login_sina", "成功")
            platform = SHARE_MEDIA.SINA
            if (shareAPI.isInstall(hostActivity, platform)) {
                shareAPI.getPlatformInfo(hostActivity,platform,umAuthListener)
            } else {
                ToastUtils2.showText("请先安装微博客户端")
            }
        }


        tvUserProtocol.setOnClickListener {
            val userAgreementUrl: String? = AppConfigManager.getInstance().sharedPrefs.getString(PreferenceKeys.userAgreementUrl, "")
            val bundle = Bundle().apply {
                putString(MilitaryConfig.IntentKeys.URL, userAgreementUrl)
            }
            launchActivityWithBundle(WebActivity::class.java, bundle)
        }

        tvPrivacyProtocol.setOnClickListener {
            val privateAgreementUrl: String? = AppConfigManager.getInstance().sharedPrefs.getString(PreferenceKeys.privateAgreementUrl, "")
            val bundle = Bundle().apply {
                putString(MilitaryConfig.IntentKeys.URL, privateAgreementUrl)
            }
            launchActivityWithBundle(WebActivity::class.java, bundle)
        }

    }

    override fun onVerifyResult(bean: BaseBean<UserInfor>?) {
        Contract.LoginView.LoginViewHelper.onVerifyResult(this,bean)
    }

    /**
     * 登录结果回调
     * @param bean 登录响应，为null时提示网络错误
     */
    override fun onBindPhone(bean: BaseBean<UserInfor>?) {
        if (bean == null){
            ToastUtils.W(getString(R.string.net_error))
            return
        }
        if (bean.isSuccess){
            val data = bean.data ?: return
            //保存用户信息
            UserInforManager.getInstance().currentUser = data
            val userInfoManager = UserInforManager.getInstance()
            userInfoManager.saveUserInfo(data)
            if(forceLogin){
                UserInforManager.getInstance().refreshTaskCenter(this, false)
            }else{
                UserInforManager.getInstance().refreshTaskCenter(this, true)
            }
            LiveEventBus.get("loginSuccess").post(true)
            if (data.mobile.isEmpty()) {
                val bundle = Bundle().apply {
                    putBoolean(MilitaryConfig.IntentKeys.showSkip, true)
                }
                launchActivityWithBundle(BindPhoneActivity::class.java,bundle)
            }
            LoginFlowCloser.close()
        }else{
            ToastUtils2.showShortText(bean.msg)
        }
    }

    override fun getLayoutId() = R.layout.login_account_activity

    override fun initData() {
        f_2.a(ivBack)
        forceLogin = b1.i().e(PreferenceKeys.forceLogin)
        val armyId = UserDataStore.getInstance().getArmyId()
        if(i1.g(armyId).not()){
            tvTitle.text = "欢迎来到云帆" + MilitaryConfig.armyNames[(armyId.toInt() - 1)]
        }else{
            tvTitle.text = "欢迎来到云帆"
        }

    }

    private var platform: SHARE_MEDIA? = null
    private val umAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
            k0.o(
                pageName,
                "platform onCancel()" + share_media + "  " + i + "  "
            )
        }

        override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
            k0.o(
                pageName,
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
            presenter?.loginWithOpenId(openId,name,icon,platForm)
        }

        override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
            k0.o(
                pageName,
                "platform onError()" + share_media + "  " + i + "   " + throwable
            )
        }

        override fun onStart(share_media: SHARE_MEDIA) {
            k0.o(
                pageName,
                "platform onStart()" + share_media
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(
            this
        ).onActivityResult(requestCode, resultCode, data)
    }

    override fun createPresenter() = LoginPresenter()

    override fun onCodeResult(bean: BaseBean<Any>?) {
        Contract.LoginView.LoginViewHelper.onCodeResult(this,bean)
    }

    override fun onCheckSuccess(bean: BaseBean<Any>?) {
        Contract.LoginView.LoginViewHelper.onCheckSuccess(this,bean)
    }

    override fun onBindResult(bean: BaseBean<Any>?) {
        Contract.LoginView.LoginViewHelper.onBindResult(this,bean)
    }

    override fun onLoginResult(bean: BaseBean<UserInfor>?) {
        Contract.LoginView.LoginViewHelper.onLoginResult(this,bean)
    }

    override fun onAccountConflict(bean: BaseBean<AccountConflict>?) {
        Contract.LoginView.LoginViewHelper.onAccountConflict(this,bean)
    }

    override fun onAccountConflictResolve(bean: BaseBean<AccountConflict>?) {
        Contract.LoginView.LoginViewHelper.onAccountConflictResolve(this,bean)
    }

    override fun onSendCode(bean: BaseBean<UserInfor>?) {
        Contract.LoginView.LoginViewHelper.onSendCode(this,bean)
    }

    override fun onUnbind(bean: BaseBean<UserInfor>?) {
        Contract.LoginView.LoginViewHelper.onUnbind(this, bean)
    }

    override fun onBackPressed() {
        if (forceLogin){
            if (a.V(QuickLoginActivity::class.java)){
                super@AccountLoginActivity.onBackPressed()
            }else {
                a.i()
            }
        }else{
            super@AccountLoginActivity.onBackPressed()
        }
    }

}
