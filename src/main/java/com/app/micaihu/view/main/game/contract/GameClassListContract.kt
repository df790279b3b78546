/*
 * Declares the callback a game category list screen implements. Its one method gets the possibly
 * null response plus a loadType that tells refresh from load-more and success from failure.
 */
package com.app.micaihu.view.main.game.contract

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.game.GameContent
import mvp.presenter.MvpView

/**
 * 游戏分类列表
 */
interface GameClassListContract {
    interface GameClassListView : MvpView {
        /** loadType：1 刷新成功，2 刷新失败，3 加载更多成功，4 加载更多失败 */
        fun onLoadResult(result: BaseBean<List<GameContent>?>?, loadType: Int)
    }
}
