/*
 * Fetches top news groups page by page and passes each result to the view with a code: 1 or 3 for
 * a successful refresh or load-more, 2 or 4 for a failed one. Both refresh and loadMore set
 * isRefresh and then call requestData, and the callback reads isRefresh when the response arrives.
 */
package com.app.micaihu.topnews

import com.app.http.bean.BaseBean
import com.app.micaihu.topnews.contract.TopNewsContract.FocusNewsView
import com.app.micaihu.topnews.contract.TopNewsContract.TopNewsPresenterContract
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.TopNewsGroup
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

open class TopNewsPresenter : TopNewsPresenterContract, MvpPresenter<FocusNewsView>() {

    private var isRefresh = true //是否是刷新
    private var page = 1 //页数 从1开始
    private var firstLoad = true //是否第一次加载

    override fun loadMore() {
        isRefresh = false
        requestData()
    }

    override fun requestData() {
        if (firstLoad) {
            getView()?.showLoading()
            firstLoad = false
        }
        val map = RequestSigner.getCommonParams()
        map.put("page", page)
        subscribe(ApiServiceHolder.getApiService().getTopNewsList(map), object : ResultCallback<BaseBean<List<TopNewsGroup>>>() {
            override fun onSuccess(bean: BaseBean<List<TopNewsGroup>>?) {
                getView()?.hideLoading()
                // Advances after any success. So a refresh fetches page 1 and the next loadMore
                // asks for page 2, while a failure keeps the same page for a retry.
                page++
                getView()?.onNewsLoaded(bean, if (isRefresh) 1 else 3)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.hideLoading()
                getView()?.onNewsLoaded(null, if (isRefresh) 2 else 4)
                getView()?.onError(e)
            }
        })
    }

    override fun refresh() {
        page = 1
        isRefresh = true
        requestData()
    }
}
