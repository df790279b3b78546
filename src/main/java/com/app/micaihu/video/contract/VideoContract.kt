/*
 * Declares a view that receives a video list result, possibly null, with a loadType code from one
 * to four. It pairs that view with presenter calls for refreshing, paging and requesting.
 */
package com.app.micaihu.video.contract

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.news.VideoList
import mvp.presenter.MvpView

/**
 * 知识（视频）列表
 */
interface VideoContract {
    interface KnowledgeView : MvpView {
        /**
         * @param loadType 1 刷新成功,2 刷新失败,3 加载更多成功,4 加载更多失败
         */
        fun onVideoListLoaded(video: BaseBean<VideoList>?, loadType: Int)
    }

    interface VideoListContract {
        fun refresh()
        fun loadMore()
        fun requestVideoList()
    }
}
