/*
 * Sends the army actions of ArmyActionView to the server and reports each outcome to the attached
 * ArmyInfoListener view. Every method starts from RequestSigner's common parameters, adds its own
 * fields, and hands the API call to subscribe with a ResultCallback. On success the loading
 * indicator is hidden and the response bean is passed on. On failure the indicator is hidden, the
 * same result method receives null, and onError gets the throwable, so views must treat a null
 * bean as a failed request. Only leaveArmy and inviteMember show the loading indicator themselves.
 */
package com.app.micaihu.army.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.army.callback.ArmyDetailContract.ArmyActionView
import com.app.micaihu.army.callback.ArmyDetailContract.ArmyInfoListener
import com.app.micaihu.bean.news.ShareBean
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.ArmyDetail
import com.app.micaihu.view.bean.ArmyUpgrade
import com.app.utils.prefs.UserDataStore
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

/**
 * 军团操作 Presenter
 */
open class ArmyPresenter : MvpPresenter<ArmyInfoListener>(), ArmyActionView {

    /**
     * The sender is always the logged-in user from UserDataStore, while gid and msg go into the
     * request exactly as given.
     */
    override fun sendArmyMessage(gid: String, msg: String) {
        val params = RequestSigner.getCommonParams()
        params.put("gid", gid)
        params.put("msg", msg)
        params.put("uid", UserDataStore.instance.uid)

        subscribe(
            ApiServiceHolder.getApiService().sendArmyMessage(params),
            object : ResultCallback<BaseBean<Any>>() {
                // getView() may return null once the view has detached, so every view call is
                // null-safe and the response is then simply not shown.
                override fun onSuccess(bean: BaseBean<Any>?) {
                    getView()?.hideLoading()
                    getView()?.onLeaveResult(bean)
                }

                override fun onFailure(e: Throwable?) {
                    getView()?.hideLoading()
                    // The null result is delivered before onError, so a view that handles both
                    // sees them in that order.
                    getView()?.onLeaveResult(null)
                    getView()?.onError(e)
                }
            }
        )
    }

    /**
     * Loading is shown before the request is built, so the hideLoading in either callback closes
     * it.
     */
    override fun leaveArmy(gid: String) {
        getView()?.showLoading()

        val params = RequestSigner.getCommonParams()
        params.put("gid", gid)
        params.put("uid", UserDataStore.instance.uid)

        subscribe(
            ApiServiceHolder.getApiService().leaveArmy(params),
            object : ResultCallback<BaseBean<ArmyUpgrade>>() {
                override fun onSuccess(bean: BaseBean<ArmyUpgrade>?) {
                    getView()?.hideLoading()
                    getView()?.onUpgradeResult(bean)
                }

                override fun onFailure(e: Throwable?) {
                    getView()?.hideLoading()
                    getView()?.onUpgradeResult(null)
                    getView()?.onError(e)
                }
            }
        )
    }

    /**
     * uid is the acting user and to_uid the member being removed, so the two values must not be
     * swapped.
     */
    override fun removeMember(gid: String, toUid: String) {
        val params = RequestSigner.getCommonParams()
        params.put("gid", gid)
        params.put("to_uid", toUid)
        params.put("uid", UserDataStore.instance.uid)

        subscribe(
            ApiServiceHolder.getApiService().removeMember(params),
            object : ResultCallback<BaseBean<Any>>() {
                override fun onSuccess(bean: BaseBean<Any>?) {
                    getView()?.hideLoading()
                    getView()?.onDisbandResult(bean)
                }

                override fun onFailure(e: Throwable?) {
                    getView()?.hideLoading()
                    getView()?.onDisbandResult(null)
                    getView()?.onError(e)
                }
            }
        )
    }

    /**
     * No army id is sent, and the request carries only the logged-in user's uid.
     */
    override fun dissolveArmy() {
        val params = RequestSigner.getCommonParams()
        params.put("uid", UserDataStore.instance.uid)

        subscribe(
            ApiServiceHolder.getApiService().dissolveArmy(params),
            object : ResultCallback<BaseBean<ShareBean>>() {
                override fun onSuccess(bean: BaseBean<ShareBean>?) {
                    getView()?.hideLoading()
                    getView()?.onShareResult(bean)
                }

                override fun onFailure(e: Throwable?) {
                    getView()?.hideLoading()
                    getView()?.onShareResult(null)
                    getView()?.onError(e)
                }
            }
        )
    }

    override fun inviteMember(toUid: String, gid: String) {
        getView()?.showLoading()

        val params = RequestSigner.getCommonParams()
        params.put("gid", gid)
        params.put("uid", toUid)

        subscribe(
            ApiServiceHolder.getApiService().getArmyDetail(params),
            object : ResultCallback<BaseBean<ArmyDetail>>() {
                override fun onSuccess(bean: BaseBean<ArmyDetail>?) {
                    getView()?.hideLoading()
                    getView()?.onDetailLoaded(bean)
                }

                override fun onFailure(e: Throwable?) {
                    getView()?.hideLoading()
                    getView()?.onDetailLoaded(null)
                    getView()?.onError(e)
                }
            }
        )
    }
}
