/*
 * Builds the parameter maps for phone, password, token and third-party login, for registration,
 * SMS codes, phone binding and account merging, and sends each to the shared API service. Every
 * method fills a StringValueMap, signs it with RequestSigner, then passes the call and a
 * ResultCallback to the base presenter's subscribe. On success the view gets hideLoading and then
 * one result method with the bean. On failure that same result method gets null, followed by
 * hideLoading and onError. Device fields come from AppUtils, and the stored uid and military come
 * from the UserDataStore singleton.
 */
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

/**
 * Presenter for Contract.LoginView; it is open, so subclasses can override any request. Each view
 * call goes through getView()?., so all view updates are skipped while getView() returns null.
 */
open class LoginPresenter : MvpPresenter<Contract.LoginView>(),Contract.Presenter {

    /**
     * Logs in with a third-party identity whose openId, nickname and avatar may be null; fromType
     * is required. thirdInfo is always sent as an empty value. The reply goes to onBindPhone, the
     * same view method used by the password login, captcha login and fetchUserInfo.
     */
    override fun loginWithOpenId(openId: String?, nickName: String?, headPic: String?, fromType: String) {
        getView()?.showLoading()
        val map = StringValueMap()
        map.putAsString("nickname", nickName)
        map.putAsString("openid", openId)
        map.putAsString("avatar", headPic)
        map.putAsString("fromType", fromType)
        map.putAsString("thirdInfo", "")
        map.putAsString("imei", AppUtils.getImei())
        map.putAsString("type", "1")
        map.putAsString("version", AppUtils.getVersion())
        // The military key is added only when the stored value is non-empty, so with "" the key is
        // left out entirely rather than sent blank. This check repeats in each request that sends
        // military.
        if(UserDataStore.instance.military.length > 0 ) {
            map.putAsString("military", UserDataStore.instance.military)
        }
        // Runs after the last put, so every field, including the optional military, is already in
        // the map when it is signed.
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().loginThirdParty(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                getView()?.hideLoading()
                getView()?.onBindPhone(bean)
            }

            // Failure order is result-with-null, then hideLoading, then onError, so the view's
            // result handler must accept a null bean.
            override fun onFailure(e: Throwable?) {
                getView()?.onBindPhone(null)
                getView()?.hideLoading()
                getView()?.onError(e)
            }
        })
    }


    /**
     * Token login sends the stored uid together with the given token. Unlike verifyToken, it does
     * not call showLoading, although its callbacks still call hideLoading. The reply reaches
     * onAccountConflictResolve, typed as AccountConflict rather than UserInfor.
     */
    override fun loginWithToken(token: String) {
        val map = StringValueMap()
        map.putAsString("uid", UserDataStore.instance.uid);
        map.putAsString("token", token);
        map.putAsString("version", AppUtils.getVersion());
        map.putAsString("imei", AppUtils.getImei());
        map.putAsString("type", "1");
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().loginByToken(map),object :ResultCallback<BaseBean<AccountConflict>>(){
            override fun onSuccess(bean: BaseBean<AccountConflict>?) {
                getView()?.hideLoading()
                getView()?.onAccountConflictResolve(bean)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.onAccountConflictResolve(null)
                getView()?.hideLoading()
                getView()?.onError(e)
            }
        })
    }

    /**
     * Checks a token without sending any uid, only device fields and military. Both this reply and
     * the reply from registerWithOpenId go to onVerifyResult.
     */
    override fun verifyToken(token: String) {
        getView()?.showLoading()
        val map = StringValueMap()
        map.putAsString("token", token);
        map.putAsString("imei", AppUtils.getImei());
        map.putAsString("type", "1");
        map.putAsString("version", AppUtils.getVersion());
        if(UserDataStore.instance.military.length > 0 ) {
            map.putAsString("military", UserDataStore.instance.military)
        }
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().verifyToken(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                getView()?.hideLoading()
                getView()?.onVerifyResult(bean)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.onVerifyResult(null)
                getView()?.hideLoading()
                getView()?.onError(e)
            }
        })
    }

    /**
     * Password login; its fields are put in a different order from the other logins, but it
     * carries the same device fields and optional military.
     */
    override fun loginWithPassword(mobile: String, password: String) {
        getView()?.showLoading()
        val map = StringValueMap()
        map.putAsString("mobile", mobile)
        map.putAsString("password", password)
        // 将本地的军队信息发送给服务端
        if(UserDataStore.instance.military.length > 0 ) {
            map.putAsString("military", UserDataStore.instance.military)
        }
        map.putAsString("imei", AppUtils.getImei())
        map.putAsString("version", AppUtils.getVersion())
        map.putAsString("type", "1")
        RequestSigner.signParams(map)
        // Like the other logins, it reports through onBindPhone, so that handler cannot tell which
        // request produced a given bean.
        super.subscribe(ApiServiceHolder.getApiService().loginWithPassword(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                getView()?.hideLoading()
                getView()?.onBindPhone(bean)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.onBindPhone(null)
                getView()?.hideLoading()
                getView()?.onError(e)
            }
        })
    }

    /**
     * Captcha login mirrors loginWithPassword, with captcha sent in place of password.
     */
    override fun loginWithCaptcha(mobile: String, captcha: String) {
        getView()?.showLoading()
        val map = StringValueMap()
        map.putAsString("mobile", mobile)
        map.putAsString("captcha", captcha)
        map.putAsString("imei", AppUtils.getImei())
        map.putAsString("type", "1")
        map.putAsString("version", AppUtils.getVersion())
        if(UserDataStore.instance.military.length > 0 ) {
            map.putAsString("military", UserDataStore.instance.military)
        }
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().loginWithCaptcha(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                getView()?.hideLoading()
                getView()?.onBindPhone(bean)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.onBindPhone(null)
                getView()?.hideLoading()
                getView()?.onError(e)
            }
        })
    }

    /**
     * Requests an SMS code with type fixed at "1", newMobile empty and the stored uid. It does not
     * call showLoading, and the outcome goes to onCheckSuccess.
     */
    override fun requestSmsCode(mobile: String) {
        val map = StringValueMap()
        map.putAsString("mobile", mobile)
        map.putAsString("type", "1")
        map.putAsString("newMobile", "")
        map.putAsString("uid", UserDataStore.instance.uid)
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().sendSmsCode(map),object :ResultCallback<BaseBean<Any>>(){
            override fun onSuccess(bean: BaseBean<Any>?) {
                getView()?.hideLoading()
                getView()?.onCheckSuccess(bean)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.onCheckSuccess(null)
                getView()?.hideLoading()
                getView()?.onError(e)
            }
        })
    }

    /**
     * Differs from loginWithOpenId only in the endpoint and in masterUid, taken from the uid
     * currently held in UserDataStore. The reply is routed to onVerifyResult instead of
     * onBindPhone.
     */
    override fun registerWithOpenId(openId: String?, nickName: String?, headPic: String?, fromType: String) {
        getView()?.showLoading()
        val map = StringValueMap()
        map.putAsString("nickname", nickName)
        map.putAsString("openid", openId)
        map.putAsString("avatar", headPic)
        map.putAsString("fromType", fromType)
        map.putAsString("thirdInfo", "")
        map.putAsString("masterUid", UserDataStore.instance.uid)
        map.putAsString("imei", AppUtils.getImei())
        map.putAsString("type", "1")
        map.putAsString("version", AppUtils.getVersion())
        if(UserDataStore.instance.military.length > 0 ) {
            map.putAsString("military", UserDataStore.instance.military)
        }
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().registerThirdParty(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                getView()?.hideLoading()
                getView()?.onVerifyResult(bean)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.onVerifyResult(null)
                getView()?.hideLoading()
                getView()?.onError(e)
            }
        })
    }

    /**
     * Sends only uid, captcha, mobile and password; no imei, version or type is added. The server
     * answer is typed AccountConflict and goes to onAccountConflict.
     */
    override fun bindPhoneWithCaptcha(mobile: String, captcha: String, password: String) {
        val map = StringValueMap()
        map.putAsString("uid", UserDataStore.instance.uid)
        map.putAsString("captcha", captcha)
        map.putAsString("mobile", mobile)
        map.putAsString("password", password)
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().bindAccountCheck(map),object :ResultCallback<BaseBean<AccountConflict>>(){
            override fun onSuccess(bean: BaseBean<AccountConflict>?) {
                getView()?.hideLoading()
                getView()?.onAccountConflict(bean)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.onAccountConflict(null)
                getView()?.hideLoading()
                getView()?.onError(e)
            }
        })
    }

    /**
     * Unlike most requests here, type comes from the caller rather than being fixed at "1". No
     * device fields are sent, and the result reaches onCodeResult.
     */
    override fun bindNewPhone(mobile: String,
                              captcha: String,
                              password: String,
                              type: String) {
        val map = StringValueMap()
        map.putAsString("mobile", mobile)
        map.putAsString("password", password)
        map.putAsString("type", type)
        map.putAsString("captcha", captcha)
        map.putAsString("uid", UserDataStore.instance.uid)
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().bindNewPhone(map),object :ResultCallback<BaseBean<Any>>(){
            override fun onSuccess(bean: BaseBean<Any>?) {
                getView()?.hideLoading()
                getView()?.onCodeResult(bean)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.onCodeResult(null)
                getView()?.hideLoading()
                getView()?.onError(e)
            }
        })
    }

    /**
     * Uses the userId argument as uid instead of the stored uid, so it can fetch any account's
     * info. The reply goes to onBindPhone.
     */
    override fun fetchUserInfo(userId: String) {
        val map = StringValueMap()
        map.putAsString("uid", userId)
        map.putAsString("version", AppUtils.getVersion())
        map.putAsString("imei", AppUtils.getImei())
        map.putAsString("type", "1")
        if(UserDataStore.instance.military.length > 0 ) {
            map.putAsString("military", UserDataStore.instance.military)
        }
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().fetchUserInfo(map),object :ResultCallback<BaseBean<UserInfor>>(){
            override fun onSuccess(bean: BaseBean<UserInfor>?) {
                getView()?.hideLoading()
                getView()?.onBindPhone(bean)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.onBindPhone(null)
                getView()?.hideLoading()
                getView()?.onError(e)
            }
        })
    }

    /**
     * Passes both uids through unchanged and, unlike most requests, omits military. The merged
     * account's UserInfor goes to onLoginResult.
     */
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
                getView()?.hideLoading()
                getView()?.onLoginResult(bean)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.onLoginResult(null)
                getView()?.hideLoading()
                getView()?.onError(e)
            }
        })
    }

    /**
     * Sends a code by caller-given type, with uid and newMobile both sent as empty values rather
     * than the stored uid. It shows loading first and reports through onBindResult.
     */
    override fun bindByType(mobile: String, type: String) {
        getView()?.showLoading()
        val map = StringValueMap()
        map.putAsString("mobile", mobile)
        map.putAsString("type", type)
        map.putAsString("newMobile", "")
        map.putAsString("uid", "")
        RequestSigner.signParams(map)
        super.subscribe(ApiServiceHolder.getApiService().sendBindCode(map),object :ResultCallback<BaseBean<Any>>(){
            override fun onSuccess(bean: BaseBean<Any>?) {
                getView()?.hideLoading()
                getView()?.onBindResult(bean)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.onBindResult(null)
                getView()?.hideLoading()
                getView()?.onError(e)
            }
        })
    }


}
