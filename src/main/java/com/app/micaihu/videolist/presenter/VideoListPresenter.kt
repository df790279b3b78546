/*
 * Pages through a video list: refresh() resets to page 1, loadMore() keeps the current page, and
 * both call requestVideoList(), which adds the page to the common parameters. Results go to the
 * view with code 1 to 4, and isRefresh decides between the refresh codes (1, 2) and the load-more
 * codes (3, 4).
 */
package com.app.micaihu.videolist.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.news.VideoList
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.videolist.contract.VideoListContract
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

open class VideoListPresenter : MvpPresenter<VideoListContract.View>(), VideoListContract.Presenter {
    private var isRefresh = true
    private var page = 1
    private var firstLoad: Boolean = true
    override fun loadMore() {
        isRefresh = false
        requestVideoList()
    }

    override fun requestVideoList() {
        // Only the first request ever shows the loading indicator; later refreshes and page loads
        // skip it.
        if (firstLoad) {
            getView()?.showLoading()
            firstLoad = false
        }
        val params: MutableMap<String, Any?> = RequestSigner.getCommonParams()
        params["page"] = page

        // 请求类型：1 刷新成功，2 刷新失败，3 加载更多成功，4 加载更多失败
        subscribe(
            ApiServiceHolder.getApiService().getVideoList(params), object : ResultCallback<BaseBean<VideoList>>() {
                override fun onSuccess(bean: BaseBean<VideoList>?) {
                    getView()?.hideLoading()
                    // The page advances only on success, so after page 1 loads page becomes 2, and
                    // a failed page-2 request leaves it at 2 for the next loadMore.
                    page++
                    getView()?.showVideoList(
                        bean, if (isRefresh) 1 else 3
                    )
                }

                override fun onFailure(throwable: Throwable?) {
                    getView()?.hideLoading()
                    getView()?.showVideoList(
                        null, if (isRefresh) 2 else 4
                    )
                    getView()?.onError(throwable)
                }
            }
        )
    }

    override fun refresh() {
        // Resetting the page here makes a refresh always fetch page 1, even after several pages
        // were appended.
        page = 1
        isRefresh = true
        requestVideoList()
    }
}
