/*
 * Loads a paged list of messages for the stored user and sends messages, reporting both to the
 * attached list view. refresh resets to page 1 and loadMore keeps the current page. Both then run
 * loadMessages, which adds page and uid to the common request parameters. The page advances only
 * on success. The refresh flag is read when the response arrives and picks the status code for
 * onMessagesLoaded.
 */
package com.app.micaihu.army.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.army.callback.ArmyMessageContract.ArmyMessageController
import com.app.micaihu.army.callback.ArmyMessageContract.ArmyMessageListView
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.ArmyMessage
import com.app.utils.prefs.UserDataStore
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

open class ArmyMessagePresenter : MvpPresenter<ArmyMessageListView>(), ArmyMessageController {
    /**
     * Next page to request. A successful load of page 1 sets it to 2, so the following loadMore
     * asks for page 2.
     */
    private var page: Int = 1
    private var isRefresh: Boolean = true
    private var firstLoad: Boolean = true

    override fun loadMore() {
        isRefresh = false
        loadMessages()
    }

    override fun refresh() {
        page = 1
        isRefresh = true
        loadMessages()
    }

    /**
     * 获取留言信息
     */
    override fun loadMessages() {
        // The dialog is shown only on this presenter's first call, but hideLoading still runs on
        // every response.
        if (firstLoad) {
            getView()?.showLoading()
            firstLoad = false
        }
        val params = RequestSigner.getCommonParams()
        params.put("page", page)
        params.put("uid", UserDataStore.instance.uid)
        subscribe(ApiServiceHolder.getApiService().getArmyMessages(params), object :
            ResultCallback<BaseBean<List<ArmyMessage>>>() {
            override fun onSuccess(bean: BaseBean<List<ArmyMessage>>?) {
                getView()?.hideLoading()
                // Because the page moves only here, a failed loadMore retries the same page.
                // Status 1 marks a refresh success and 3 a load-more success.
                page++
                getView()?.onMessagesLoaded(bean, if (isRefresh) 1 else 3)
            }

            override fun onFailure(throwable: Throwable?) {
                getView()?.hideLoading()
                // The failure codes are 2 for refresh and 4 for load more, and no list is passed.
                getView()?.onMessagesLoaded(null, if (isRefresh) 2 else 4)
                getView()?.onError(throwable)
            }

        })
    }

    /**
     * Sends gid, to_uid, type and uid. The dialog is shown on every call, and a failure reports
     * null to onActionResult before onError.
     */
    override fun sendMessage(gid: Int, toUid: String, type: Int) {
        getView()?.showLoading()
        val map = RequestSigner.getCommonParams()
        map["gid"] = gid
        map["to_uid"] = toUid
        map["type"] = type
        map.put("uid", UserDataStore.instance.uid)
        subscribe(ApiServiceHolder.getApiService().sendMessage(map), object : ResultCallback<BaseBean<Any>>() {
            override fun onSuccess(bean: BaseBean<Any>?) {
                getView()?.hideLoading()
                getView()?.onActionResult(bean)
            }

            override fun onFailure(throwable: Throwable?) {
                getView()?.hideLoading()
                getView()?.onActionResult(null)
                getView()?.onError(throwable)
            }

        })
    }
}
