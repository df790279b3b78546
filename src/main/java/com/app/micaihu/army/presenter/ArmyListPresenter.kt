/*
 * Loads a paged army list for the ArmyListView and reports each reply with a state code that tells
 * refresh from load-more and success from failure. page holds the next page to request, isRefresh
 * picks the code a reply gets, and firstLoad limits the loading indicator to the first
 * loadArmyList call. refresh and loadMore both set isRefresh and then go through loadArmyList,
 * which advances page only on success. reloadFirstPage sends its own page-1 request and leaves
 * page alone.
 */
package com.app.micaihu.army.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.army.callback.ArmyContract.ArmyListActions
import com.app.micaihu.army.callback.ArmyContract.ArmyListView
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.ArmyList
import com.app.utils.prefs.UserDataStore
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

open class ArmyListPresenter : MvpPresenter<ArmyListView>(), ArmyListActions {
    /**
     * Next page to request: it starts at 1 and grows by one with each successful loadArmyList
     * reply.
     */
    private var page = 1
    /**
     * The callbacks read this when the reply arrives, not when the request is sent, so a later
     * call that changes it before an earlier reply lands also changes that reply's code.
     */
    private var isRefresh = true
    private var firstLoad = true
    override fun refresh() {
        // Reset before loading so the request asks for page 1, and a success then sets page to 2.
        page = 1
        isRefresh = true
        loadArmyList()
    }

    // Reloads the first page without changing the current page counter
    override fun reloadFirstPage() {
        // Because page is not touched here, a following loadMore still asks for the page after the
        // last loadArmyList success.
        isRefresh = true
        val params = RequestSigner.getCommonParams()
        params?.put("page", 1)
        params?.put("uid", UserDataStore.instance.uid)
        ApiServiceHolder.getApiService().getArmyList(params)
            .let {
                subscribe(
                    it,
                    observer = object : ResultCallback<BaseBean<ArmyList>>() {
                        override fun onSuccess(t: BaseBean<ArmyList>?) {
                            getView()?.hideLoading()
                            // 1: refresh succeeded, 3: load more succeeded
                            val stateCode = if (isRefresh) 1 else 3
                            getView()?.showArmyList(t, stateCode)
                        }

                        override fun onFailure(e: Throwable?) {
                            getView()?.hideLoading()
                            // 2: refresh failed, 4: load more failed
                            val stateCode = if (isRefresh) 2 else 4
                            getView()?.showArmyList(null, stateCode)
                            getView()?.onError(e)
                        }
                    }
                )
            }

    }

    override fun loadMore() {
         // page is kept, so after a successful refresh (page 2) this requests page 2 and a success
         // moves it to 3. A failure leaves page as it is, so the next call retries the same page.
         isRefresh = false
        loadArmyList()
    }

    override fun loadArmyList ( ){
        // Only the very first call shows the loading view. Later calls show none, though every
        // reply still calls hideLoading.
        if (firstLoad){
            getView()?.showLoading()
            firstLoad=false
            }
        val params = RequestSigner.getCommonParams()
        params?.put("page", page)
       params?.put("uid", UserDataStore.instance.uid)
        ApiServiceHolder.getApiService().getArmyList(params)
            .let {
                subscribe(
                    it,
                    observer = object : ResultCallback<BaseBean<ArmyList>>() {
                        override fun onSuccess(t: BaseBean<ArmyList>?) {
                            getView()?.hideLoading()
                            // Incremented only here, after a success, so page stays one past the
                            // last page the view received.
                            ++page
                            val stateCode = if (isRefresh) 1 else 3
                            getView()?.showArmyList(t, stateCode)
                        }

                        override fun onFailure(e: Throwable?) {
                            getView()?.hideLoading()
                            val stateCode = if (isRefresh) 2 else 4
                            getView()?.showArmyList(null, stateCode)
                            getView()?.onError(e)
                        }
                    }
                )
            }


    }
}
