/*
 * Loads pages of the video list for one channel, tracking the page number and whether the current
 * request is a refresh or a load-more. refresh resets to page 1 and loadMore keeps the counter;
 * both then call loadData, which reports to the view with a code: 1 refresh success, 2 refresh
 * failure, 3 load-more success, 4 load-more failure.
 */
package com.app.micaihu.exclusive.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.news.VideoList
import com.app.micaihu.ui.home.exclusive.contract.VideoListContract.VideoListPresenterContract
import com.app.micaihu.ui.home.exclusive.contract.VideoListContract.VideoListView
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

open class VideoListPresenter(private var channelId: String="0") : MvpPresenter<VideoListView>(),VideoListPresenterContract {
    private var isRefresh=true
    private var page=1

    /**
     * Only the first request made by this presenter shows the loading indicator.
     */
    private var firstLoad = true
    override fun loadMore() {
        isRefresh=false
        loadData()
    }

    override fun loadData() {
        if (firstLoad) {
            getView()?.showLoading()
            firstLoad=false
        }
        val parameter = RequestSigner.getCommonParams()
        parameter.put("page",page)
        parameter.put("type",channelId)
        val apiService = ApiServiceHolder.getApiService()
        subscribe(apiService.getVideoList(parameter),object : ResultCallback<BaseBean<VideoList>>() {
            override fun onSuccess(bean: BaseBean<VideoList>?) {
                getView()?.hideLoading()
                // The page advances only after a successful response, so a failed request is
                // retried on the same page next time.
                page++
                getView()?.onVideoListLoaded(bean,if (isRefresh)1 else 3)
            }
            override fun onFailure(e: Throwable?) {
                getView()?.hideLoading()
                getView()?.onVideoListLoaded(null,if (isRefresh)2 else 4)
                getView()?.onError(e)
            }
        })
    }
    override fun refresh() {
        page=1
        isRefresh=true
        loadData()
    }
}
