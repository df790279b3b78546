/*
 * Loads pages of the video list and reports each outcome to the KnowledgeView. refresh resets to
 * page 1 and loadMore keeps the current page; both go through requestVideoList, which adds the
 * page number to the common parameters and subscribes to the API call. page advances only on
 * success, so a failed load more asks for the same page next time. isRefresh picks the status code
 * passed to onVideoListLoaded.
 */
package com.app.micaihu.video.list

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.news.VideoList
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.video.contract.VideoContract.KnowledgeView
import com.app.micaihu.video.contract.VideoContract.VideoListContract
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

open class VideoListPresenter : MvpPresenter<KnowledgeView>(), VideoListContract {

    private var page = 1
        private var isRefresh: Boolean = true
    /**
     * Only the very first request shows the loading view, while hideLoading runs on every
     * response.
     */
    private var firstLoad: Boolean = true

    override fun refresh() {
        page = 1
        isRefresh = true
        requestVideoList()
    }

    override fun loadMore() {
        isRefresh = false
        requestVideoList()
    }

    override fun requestVideoList() {
        if (firstLoad) {
            firstLoad = false
            getView()?.showLoading()
        }
        val params = RequestSigner.getCommonParams()
        // page holds the next page to fetch: 1 after refresh, then 2 once that request succeeds.
        params["page"] = page
        subscribe(ApiServiceHolder.getApiService().getVideoList(params), object :
            ResultCallback<BaseBean<VideoList>>() {

            override fun onSuccess(t: BaseBean<VideoList>?) {
                getView()?.hideLoading()
                page++
                // 1: 刷新成功, 3: 加载更多成功
                getView()?.onVideoListLoaded(
                    t,
                    if (isRefresh) 1 else 3
                )
            }

            override fun onFailure(e: Throwable?) {
                getView()?.hideLoading()
                // 2: 刷新失败, 4: 加载更多失败
                getView()?.onVideoListLoaded(
                    null,
                    if (isRefresh) 2 else 4
                )
                getView()?.onError(e)
            }
        })
    }

}
