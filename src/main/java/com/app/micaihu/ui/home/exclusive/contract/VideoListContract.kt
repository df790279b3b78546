/*
 * Declares the view and presenter sides of a paged video list. refresh, loadMore and loadData
 * start requests, and each result, possibly null, returns with a loadType code.
 */
package com.app.micaihu.ui.home.exclusive.contract

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.news.VideoList
import mvp.presenter.MvpView

/**
 * 独家（栏目视频）列表
 */
interface VideoListContract {
    interface VideoListView : MvpView {
        /**
         * @param loadType 1 刷新成功,2 刷新失败,3 加载更多成功,4 加载更多失败
         */
        fun onVideoListLoaded(bean: BaseBean<VideoList>?, loadType: Int)
    }

    interface VideoListPresenterContract {
        fun refresh()
        fun loadMore()
        fun loadData()
    }
}
