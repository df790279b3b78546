package com.app.micaihu.view.login.presenter

import mvp.presenter.MvpPresenter
import net.rx.ResultCallback
import com.app.http.bean.BaseBean
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.image.StringValueMap
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.AccountConflict
import com.app.micaihu.view.login.contract.Contract
import com.app.utils.common.AppUtils
import com.app.utils.prefs.UserDataStore

open class LoginPresenter : MvpPresenter<Contract.LoginView>(),Contract.Presenter {

    override fun loginWithOpenId(openId: String?, nickName: String?, headPic: String?, fromType: String) {
        view?.showLoading()
        val map = StringValueMap()
        map.putAsString("nickname", nickName)
        map.putAsString("openid", openId)
        map.putAsString("avatar", headPic)
        map.putAsString("fromType", fromType)
        map.putAsString("thirdInfo", "")
        map.putAsString("imei", AppUtils.getImei())
        map.putAsString("type", "1")
        map.putAsString("version", AppUtils.getVersion())
        if(UserDataStore.getInfo().getMilitary().length > 0 ) {
            map.putAsString("military", UserDataStore.getInfo().getMilitary())
        }
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().loginThirdParty(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                view?.hideLoading()
                view?.onBindPhone(bean)
            }

            override fun onFailure(e: Throwable?) {
                view?.onBindPhone(null)
                view?.hideLoading()
                view?.onError(e)
            }
        })
    }


    override fun loginWithToken(token: String) {
        val map = StringValueMap()
        map.putAsString("uid", UserDataStore.getInfo().getUid());
        map.putAsString("token", token);
        map.putAsString("version", AppUtils.getVersion());
        map.putAsString("imei", AppUtils.getImei());
        map.putAsString("type", "1");
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().loginByToken(map),object :ResultCallback<BaseBean<AccountConflict>>(){
            override fun onSuccess(bean: BaseBean<AccountConflict>?) {
                view?.hideLoading()
                view?.onAccountConflictResolve(bean)
            }

            override fun onFailure(e: Throwable?) {
                view?.onAccountConflictResolve(null)
                view?.hideLoading()
                view?.onError(e)
            }
        })
    }

    override fun verifyToken(token: String) {
        view?.showLoading()
        val map = StringValueMap()
        map.putAsString("token", token);
        map.putAsString("imei", AppUtils.getImei());
        map.putAsString("type", "1");
        map.putAsString("version", AppUtils.getVersion());
        if(UserDataStore.getInfo().getMilitary().length > 0 ) {
            map.putAsString("military", UserDataStore.getInfo().getMilitary())
        }
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().verifyToken(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                view?.hideLoading()
                view?.onTokenVerified(bean)
            }

            override fun onFailure(e: Throwable?) {
                view?.onTokenVerified(null)
                view?.hideLoading()
                view?.onError(e)
            }
        })
    }

    override fun loginWithPassword(mobile: String, password: String) {
        view?.showLoading()
        val map = StringValueMap()
        map.putAsString("mobile", mobile)
        map.putAsString("password", password)
        // 将本地的军队信息发送给服务端
        if(UserDataStore.getInfo().getMilitary().length > 0 ) {
            map.putAsString("military", UserDataStore.getInfo().getMilitary())
        }
        map.putAsString("imei", AppUtils.getImei())
        map.putAsString("version", AppUtils.getVersion())
        map.putAsString("type", "1")
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().loginWithPassword(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                view?.hideLoading()
                view?.onBindPhone(bean)
            }

            override fun onFailure(e: Throwable?) {
                view?.onBindPhone(null)
                view?.hideLoading()
                view?.onError(e)
            }
        })
    }

    override fun loginWithCaptcha(mobile: String, captcha: String) {
        view?.showLoading()
        val map = StringValueMap()
        map.putAsString("mobile", mobile)
        map.putAsString("captcha", captcha)
        map.putAsString("imei", AppUtils.getImei())
        map.putAsString("type", "1")
        map.putAsString("version", AppUtils.getVersion())
        if(UserDataStore.getInfo().getMilitary().length > 0 ) {
            map.putAsString("military", UserDataStore.getInfo().getMilitary())
        }
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().loginWithCaptcha(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                view?.hideLoading()
                view?.onCaptchaLogin(bean)
            }

            override fun onFailure(e: Throwable?) {
                view?.onCaptchaLogin(null)
                view?.hideLoading()
                view?.onError(e)
            }
        })
    }

    override fun requestSmsCode(mobile: String) {
        val map = StringValueMap()
        map.putAsString("mobile", mobile)
        map.putAsString("type", "1")
        map.putAsString("newMobile", "")
        map.putAsString("uid", UserDataStore.getInfo().getUid())
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().sendSmsCode(map),object :ResultCallback<BaseBean<Any>>(){
            override fun onSuccess(bean: BaseBean<Any>?) {
                view?.hideLoading()
                view?.onSendCode(bean)
            }

            override fun onFailure(e: Throwable?) {
                view?.onSendCode(null)
                view?.hideLoading()
                view?.onError(e)
            }
        })
    }

    override fun registerWithOpenId(openId: String?, nickName: String?, headPic: String?, fromType: String) {
        view?.showLoading()
        val map = StringValueMap()
        map.putAsString("nickname", nickName)
        map.putAsString("openid", openId)
        map.putAsString("avatar", headPic)
        map.putAsString("fromType", fromType)
        map.putAsString("thirdInfo", "")
        map.putAsString("masterUid", UserDataStore.getInfo().getUid())
        map.putAsString("imei", AppUtils.getImei())
        map.putAsString("type", "1")
        map.putAsString("version", AppUtils.getVersion())
        if(UserDataStore.getInfo().getMilitary().length > 0 ) {
            map.putAsString("military", UserDataStore.getInfo().getMilitary())
        }
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().registerThirdParty(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                view?.hideLoading()
                view?.onVerifyResult(bean)
            }

            override fun onFailure(e: Throwable?) {
                view?.onVerifyResult(null)
                view?.hideLoading()
                view?.onError(e)
            }
        })
    }

    override fun bindPhoneWithCaptcha(mobile: String, captcha: String, password: String) {
        val map = StringValueMap()
        map.putAsString("uid", UserDataStore.getInfo().getUid())
        map.putAsString("captcha", captcha)
        map.putAsString("mobile", mobile)
        map.putAsString("password", password)
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().bindAccountCheck(map),object :ResultCallback<BaseBean<AccountConflict>>(){
            override fun onSuccess(bean: BaseBean<AccountConflict>?) {
                view?.hideLoading()
                view?.onAccountConflict(bean)
            }

            override fun onFailure(e: Throwable?) {
                view?.onAccountConflict(null)
                view?.hideLoading()
                view?.onError(e)
            }
        })
    }

    override fun bindNewPhone(mobile: String,
                              captcha: String,
                              password: String,
                              type: String) {
        val map = StringValueMap()
        map.putAsString("mobile", mobile)
        map.putAsString("password", password)
        map.putAsString("type", type)
        map.putAsString("captcha", captcha)
        map.putAsString("uid", UserDataStore.getInfo().getUid())
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().bindNewPhone(map),object :ResultCallback<BaseBean<Any>>(){
            override fun onSuccess(bean: BaseBean<Any>?) {
                view?.hideLoading()
                view?.onCodeResult(bean)
            }

            override fun onFailure(e: Throwable?) {
                view?.onCodeResult(null)
                view?.hideLoading()
                view?.onError(e)
            }
        })
    }

    override fun fetchUserInfo(userId: String) {
        val map = StringValueMap()
        map.putAsString("uid", userId)
        map.putAsString("version", AppUtils.getVersion())
        map.putAsString("imei", AppUtils.getImei())
        map.putAsString("type", "1")
        if(UserDataStore.getInfo().getMilitary().length > 0 ) {
            map.putAsString("military", UserDataStore.getInfo().getMilitary())
        }
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().fetchUserInfo(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                view?.hideLoading()
                view?.onBindPhone(bean)
            }

            override fun onFailure(e: Throwable?) {
                view?.onBindPhone(null)
                view?.hideLoading()
                view?.onError(e)
            }
        })
    }

    override fun mergeAccounts(masterUid: String, slaveUid: String) {
        val map = StringValueMap()
        map.putAsString("masterUid", masterUid)
        map.putAsString("slaveUid", slaveUid)
        map.putAsString("version", AppUtils.getVersion())
        map.putAsString("imei", AppUtils.getImei())
        map.putAsString("type", "1")
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().mergeAccounts(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                view?.hideLoading()
                view?.onLoginResult(bean)
            }

            override fun onFailure(e: Throwable?) {
                view?.onLoginResult(null)
                view?.hideLoading()
                view?.onError(e)
            }
        })
    }

    override fun bindByType(mobile: String, type: String) {
        view?.showLoading()
        val map = StringValueMap()
        map.putAsString("mobile", mobile)
        map.putAsString("type", type)
        map.putAsString("newMobile", "")
        map.putAsString("uid", "")
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().sendBindCode(map),object :ResultCallback<BaseBean<Any>>(){
            override fun onSuccess(bean: BaseBean<Any>?) {
                view?.hideLoading()
                view?.onUnbind(bean)
            }

            override fun onFailure(e: Throwable?) {
                view?.onUnbind(null)
                view?.hideLoading()
                view?.onError(e)
            }
        })
    }


}
