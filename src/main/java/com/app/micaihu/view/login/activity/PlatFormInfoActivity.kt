/*
 * Runs a third-party sign-in for the platform named in the launch bundle and trades the returned
 * profile for an app account. handleArguments stores the platform, initData checks that the
 * platform's client is installed and asks UMShareAPI for the profile, and onActivityResult passes
 * results back so the SDK can call umAuthListener. The listener picks the profile fields for that
 * platform and hands them to LoginPresenter, whose reply arrives in onBindPhone. A missing
 * platform, an auth error or a cancel finishes the activity.
 */
package com.app.micaihu.view.login.activity

import android.content.Intent
import android.os.Bundle
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.constant.MilitaryConfig.IntentKeys
import com.app.micaihu.utils.AnalyticsUtils
import com.app.micaihu.view.login.contract.Contract
import com.app.micaihu.view.login.utils.LoginFlowCloser
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.app.utils.common.ToastUtils2
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import lib.mvp.BaseMvpActivity

/// 获取 微信 QQ 微博账号信息
class PlatFormInfoActivity : BaseMvpActivity<Contract.LoginView, LoginPresenter>(),Contract.LoginView {
    /**
     * Set once by handleArguments and read by initData and umAuthListener.onComplete; null makes
     * initData finish at once.
     */
    private var platform  //分享平台
            : SHARE_MEDIA? = null

    /**
     * Receives the presenter's reply to loginWithOpenId. A null reply only shows the network error
     * toast and the activity stays open; a successful reply with null data does nothing at all; a
     * failed reply finishes first and then shows the server message.
     */
    override fun onBindPhone(resultBean: BaseBean<UserInfor?>?) {
        if (resultBean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
        } else {
            if (resultBean.isSuccess) {
                resultBean.data?.let {
                    UserInfoManager.getInstance().setCurrentUser(it)
                    UserInfoManager.getInstance().saveUserInfo(it)
                    UserInfoManager.getInstance().refreshTaskCenter(this, true)
                    // Screens observing the "loginSuccess" key hear about the login before the
                    // login screens are closed below.
                    LiveEventBus.get<Boolean>("loginSuccess").post(true)
                    // Only an account with an empty mobile number is sent on to BindPhoneActivity,
                    // with the skip option turned on; the login screens are closed in both cases.
                    if (it.mobile.isEmpty()) {
                        val bundleExtra = Bundle()
                        bundleExtra.putBoolean(IntentKeys.showSkip, true)
                        openActivity(BindPhoneActivity::class.java, bundleExtra)
                    }
                    LoginFlowCloser.finishLoginActivities()
                }
            } else {

                finish()
                ToastUtils2.showText(resultBean.msg)
            }
        }
    }

    override fun handleArguments(bundle: Bundle) {
        // The nullable cast yields null when the key is absent, which initData treats as nothing
        // to do.
        platform = (bundle.getSerializable(IntentKeys.NAME) as SHARE_MEDIA?)
    }

    override fun initView() {
    }

    override fun getLayoutId(): Int = R.layout.login_first_activity


    override fun createPresenter(): LoginPresenter = LoginPresenter()


    /**
     * Each supported platform records its event before the install check, then fetches the profile
     * only if the client is installed; otherwise it shows a toast and the activity stays open. Any
     * other platform falls through to the empty else branch.
     */
    protected override fun initData() {
        if (platform == null) {
            finish()
            return
        }
        val shareAPI = UMShareAPI.get(mActivity)
        when (platform) {
            SHARE_MEDIA.QQ -> {
                AnalyticsUtils.trackEvent("login_qq", "成功")
                StatService.onEvent(mActivity, "login_qq", "成功", 1)
                if(shareAPI.isInstall(mActivity, SHARE_MEDIA.QQ)){
                    shareAPI.getPlatformInfo(mActivity, platform, umAuthListener)
                }else{
                    StatService.onEvent(mActivity, "login_qq", "请先安装QQ客户端", 1)
                    AnalyticsUtils.trackEvent("login_qq", "请先安装QQ客户端")
                    ToastUtils2.showText("请先安装QQ客户端")
                }
            }
            SHARE_MEDIA.WEIXIN -> {
                StatService.onEvent(mActivity, "login_weixin", "成功", 1)
                AnalyticsUtils.trackEvent("login_weixin", "成功")
                if(shareAPI.isInstall(mActivity, SHARE_MEDIA.WEIXIN)){
                    shareAPI.getPlatformInfo(mActivity, platform, umAuthListener)
                }else{
                    AnalyticsUtils.trackEvent("login_weixin", "请先安装微信客户端")
                    StatService.onEvent(mActivity, "login_weixin", "请先安装微信客户端", 1)
                    ToastUtils2.showText("请先安装微信客户端")
                }
            }
            SHARE_MEDIA.SINA -> {
                StatService.onEvent(mActivity, "login_sina", "成功", 1)
                AnalyticsUtils.trackEvent("login_sina", "成功")
                if(shareAPI.isInstall(mActivity, SHARE_MEDIA.SINA)){
                    shareAPI.getPlatformInfo(mActivity, platform, umAuthListener)
                }else{
                    AnalyticsUtils.trackEvent("login_sina", "请先安装微博客户端")
                    StatService.onEvent(mActivity, "login_sina", "请先安装微博客户端", 1)
                    ToastUtils2.showText("请先安装微博客户端")
                }
            }
            else -> {}
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The SDK only gets the sign-in result through this forwarding, so without it
        // umAuthListener would never be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    private val umAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {
            LogUtils.i(getTag(), "platform onStart()" + share_media)
        }

        // The fields start as empty strings, so a platform outside the three cases sends empty
        // values, and a key the map lacks gives null. SINA reads "id" and "cover_image_phone"
        // where the other two read "openid" and "profile_image_url".
        override fun onComplete(share_media: SHARE_MEDIA, code: Int, map: Map<String?, String?>) {
            LogUtils.i(
                getTag(),
                "platform onComplete()" + share_media + "  " + map.keys.toString()
            )
            var nickName: String? = ""
            var headerImg: String? = ""
            var openID: String? = ""
            var registSource = ""
            when (platform) {
                SHARE_MEDIA.WEIXIN -> {
                    openID = map["openid"]
                    nickName = map["screen_name"]
                    headerImg = map["profile_image_url"]
                    registSource = "1" //微信
                }
                SHARE_MEDIA.QQ -> {
                    openID = map["openid"]
                    nickName = map["screen_name"]
                    headerImg = map["profile_image_url"]
                    registSource = "2"  //QQ
                }
                SHARE_MEDIA.SINA -> {
                    openID = map["id"]
                    nickName = map["screen_name"]
                    headerImg = map["cover_image_phone"]
                    registSource = "4"
                }
                else -> {}
            }
            // If mPresenter is null, nothing is sent and the activity stays open with no feedback.
            mPresenter?.loginWithOpenId(openID, nickName, headerImg, registSource)
        }

        override fun onError(share_media: SHARE_MEDIA, code: Int, throwable: Throwable) {
            LogUtils.i(
                getTag(),
                "platform onError()" + share_media + "  " + code + "   " + throwable
            )
            // An auth failure closes the screen without a toast, and the error only appears in the
            // log.
            finish()
        }

        override fun onCancel(share_media: SHARE_MEDIA, code: Int) {

            LogUtils.i(getTag(), "platform onCancel()" + share_media + "  " + code + "  ")
            // A cancelled sign-in also just closes the screen, so the user goes back to where they
            // started.
            finish()
        }
    }

}
