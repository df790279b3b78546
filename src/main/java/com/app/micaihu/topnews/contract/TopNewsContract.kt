/*
 * Declares the callback for loading top news groups and the presenter's refresh, paging and
 * data-request actions.
 */
package com.app.micaihu.topnews.contract

import com.app.http.bean.BaseBean
import com.app.micaihu.view.bean.TopNewsGroup
import mvp.presenter.MvpView

/**
 * 要闻列表
 */
interface TopNewsContract {
    interface FocusNewsView : MvpView {
        /**
         * @param loadType 1 刷新成功,2 刷新失败,3 加载更多成功,4 加载更多失败
         */
        fun onNewsLoaded(bean: BaseBean<List<TopNewsGroup>>?, loadType: Int)
    }

    interface TopNewsPresenterContract {
        fun refresh()
        fun loadMore()
        /**
         * Unlike the view callbacks, these actions have no default bodies, so an implementation
         * must provide all three.
         */
        fun requestData()
    }
}
