package com.app.micaihu.view.login.activity

import android.content.Intent
import android.os.Bundle
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.UserInforManager
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.constant.MilitaryConfig.IntentKeys
import com.app.micaihu.utils.AnalyticsUtils
import com.app.micaihu.view.login.contract.Contract
import com.app.micaihu.view.login.utils.LoginFlowCloser
import com.app.micaihu.view.login.presenter.LoginPresenter
import com.app.utils.common.ToastUtils2
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.k0
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import lib.mvp.BaseMvpActivity

/// 获取 微信 QQ 微博账号信息
class PlatFormInfoActivity : BaseMvpActivity<Contract.LoginView, LoginPresenter>(),Contract.LoginView {
    private var platform  //分享平台
            : SHARE_MEDIA? = null

    override fun onBindPhone(resultBean: BaseBean<UserInfor>?) {
        if (resultBean == null) {
            ToastUtils.W(getString(R.string.net_error))
        } else {
            if (resultBean.isSuccess) {
                resultBean.data?.let {
                    UserInforManager.getInstance().setCurrentUser(it)
                    UserInforManager.getInstance().saveUserInfo(it)
                    UserInforManager.getInstance().refreshTaskCenter(this, true)
                    LiveEventBus.get("loginSuccess").post(true)
                    if (it.mobile.isEmpty()) {
                        val bundleExtra = Bundle()
                        bundleExtra.putBoolean(IntentKeys.showSkip, true)
                        launchActivity(BindPhoneActivity::class.java, bundleExtra)
                    }
                    LoginFlowCloser.finishAll()
                }
            } else {

                finish()
                ToastUtils2.showMessage(resultBean.msg)
            }
        }
    }

    override fun readArguments(bundle: Bundle) {
        platform = (bundle.getSerializable(IntentKeys.NAME) as SHARE_MEDIA?)
    }

    override fun initViews() {
    }

    override fun getLayoutId(): Int = R.layout.login_first_activity


    override fun createPresenter(): LoginPresenter = LoginPresenter()


    protected override fun startAuthorization() {
        if (platform == null) {
            finish()
            return
        }
        val shareAPI = UMShareAPI.get(getActivity())
        when (platform) {
            SHARE_MEDIA.QQ -> {
                AnalyticsUtils.onEvent("login_qq", "成功")
                StatService.onEvent(getActivity(), "login_qq", "成功", 1)
                if(shareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ)){
                    shareAPI.getPlatformInfo(getActivity(), platform, umAuthListener)
                }else{
                    StatService.onEvent(getActivity(), "login_qq", "请先安装QQ客户端", 1)
                    AnalyticsUtils.onEvent("login_qq", "请先安装QQ客户端")
                    ToastUtils2.showToast("请先安装QQ客户端")
                }
            }
            SHARE_MEDIA.WEIXIN -> {
                StatService.onEvent(getActivity(), "login_weixin", "成功", 1)
                AnalyticsUtils.onEvent("login_weixin", "成功")
                if(shareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)){
                    shareAPI.getPlatformInfo(getActivity(), platform, umAuthListener)
                }else{
                    AnalyticsUtils.onEvent("login_weixin", "请先安装微信客户端")
                    StatService.onEvent(getActivity(), "login_weixin", "请先安装微信客户端", 1)
                    ToastUtils2.showToast("请先安装微信客户端")
                }
            }
            SHARE_MEDIA.SINA -> {
                StatService.onEvent(getActivity(), "login_sina", "成功", 1)
                AnalyticsUtils.onEvent("login_sina", "成功")
                if(shareAPI.isInstall(getActivity(), SHARE_MEDIA.SINA)){
                    shareAPI.getPlatformInfo(getActivity(), platform, umAuthListener)
                }else{
                    AnalyticsUtils.onEvent("login_sina", "请先安装微博客户端")
                    StatService.onEvent(getActivity(), "login_sina", "请先安装微博客户端", 1)
                    ToastUtils2.showToast("请先安装微博客户端")
                }
            }
            else -> {}
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    private val umAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {
            k0.o(getLogTag(), "platform onStart()" + share_media)
        }

        override fun onComplete(share_media: SHARE_MEDIA, code: Int, map: Map<String?, String?>) {
            k0.o(
                getLogTag(),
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
            getPresenter()?.loginWithOpenId(openID, nickName, headerImg, registSource)
        }

        override fun onError(share_media: SHARE_MEDIA, code: Int, throwable: Throwable) {
            k0.o(
                getLogTag(),
                "platform onError()" + share_media + "  " + code + "   " + throwable
            )
        }

        override fun onCancel(share_media: SHARE_MEDIA, code: Int) {

            k0.o(getLogTag(), "platform onCancel()" + share_media + "  " + code + "  ")
        }
    }

}
