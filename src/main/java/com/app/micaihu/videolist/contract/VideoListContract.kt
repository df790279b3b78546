/*
 * Declares a View that receives video list results, where both the wrapper and its payload may be
 * null, and a Presenter that refreshes, pages and requests.
 */
package com.app.micaihu.videolist.contract

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.news.VideoList
import mvp.presenter.MvpView

/**
 * 原创视频列表
 */
interface VideoListContract {
    interface View : MvpView {
        /**
         * @param requestType 1 刷新成功,2 刷新失败,3 加载更多成功,4 加载更多失败
         */
        fun showVideoList(bean: BaseBean<VideoList?>?, requestType: Int)
    }

    interface Presenter {
        fun refresh()
        fun loadMore()
        fun requestVideoList()
    }
}
