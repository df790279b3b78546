/*
 * Sends army requests: creating an army, fetching create info for the current user, and posting a
 * notice to a group. Each method follows the same path: show loading on the attached view, take
 * the common parameters from RequestSigner, add the current uid and the call's own fields, then
 * subscribe the API call to a ResultCallback. On success, the result goes to a view callback. On
 * failure, loading is hidden, that same callback gets null, and then the throwable goes to
 * onError.
 */
package com.app.micaihu.army.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.army.callback.ArmyCreateContract
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.ArmyCreateInfo
import com.app.utils.prefs.UserDataStore
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

open class ArmyCreatePresenter :
    MvpPresenter<ArmyCreateContract.CreateResultListener>(), ArmyCreateContract.ArmyCreateView {

    override fun createArmy(
        armyIcon: String, armyName: String, tag: String, warZone: String, armyDesc: String
    ) {
        // getView() may return null when no view is attached. The safe calls then skip the UI
        // updates and nothing fails.
        getView()?.showLoading()
        val params = RequestSigner.getCommonParams()
        params.put("uid", UserDataStore.instance.uid)
        params.put("armyIcon", armyIcon)
        params.put("armyName", armyName)
        params.put("tag", tag)
        params.put("warZone", warZone)
        params.put("armyDesc", armyDesc)
        subscribe(
            ApiServiceHolder.getApiService().createArmy(params),
            object : ResultCallback<BaseBean<Any>>() {
                override fun onSuccess(result: BaseBean<Any>?) {
                    getView()?.hideLoading()
                    // The create result is delivered through onQuitSuccess, so the view handles it
                    // there.
                    getView()?.onQuitSuccess(result)
                }

                override fun onFailure(t: Throwable?) {
                    getView()?.hideLoading()
                    // The listener gets a null result first and the error second, so its result
                    // handler also runs on failure.
                    getView()?.onQuitSuccess(null)
                    getView()?.onError(t)
                }
            })
    }


    /**
     * Fetches the army create info for the current uid and passes it to onCreateSuccess. No fields
     * other than the common parameters and uid are sent.
     */
    override fun onCreateCancelled() {
        getView()?.showLoading()
        val params = RequestSigner.getCommonParams()
        params.put("uid", UserDataStore.instance.uid)
        subscribe(
            ApiServiceHolder.getApiService().getArmyCreateInfo(params),
            object : ResultCallback<BaseBean<ArmyCreateInfo>>() {
                override fun onSuccess(result: BaseBean<ArmyCreateInfo>?) {
                    getView()?.hideLoading()
                    getView()?.onCreateSuccess(result)
                }

                override fun onFailure(t: Throwable?) {
                    getView()?.hideLoading()
                    getView()?.onCreateSuccess(null)
                    getView()?.onError(t)
                }
            })
    }

    override fun postNotice(gid: String, content: String) {
        getView()?.showLoading()
        val params = RequestSigner.getCommonParams()
        // The notice goes to group gid with the given content, and the response is passed to
        // onDismissSuccess.
        params.put("uid", UserDataStore.instance.uid)
        params.put("gid", gid)
        params.put("content", content)
        subscribe(
            ApiServiceHolder.getApiService().postNotice(params),
            object : ResultCallback<BaseBean<Any>>() {
                override fun onSuccess(result: BaseBean<Any>?) {
                    getView()?.hideLoading()
                    getView()?.onDismissSuccess(result)
                }

                override fun onFailure(t: Throwable?) {
                    getView()?.hideLoading()
                    getView()?.onDismissSuccess(null)
                    getView()?.onError(t)
                }
            })
    }
}
