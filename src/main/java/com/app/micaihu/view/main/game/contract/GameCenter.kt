/*
 * Contract for the game center list: a view callback and a loadData entry point.
 */
package com.app.micaihu.view.main.game.contract

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.game.GameCenterEntity
import mvp.presenter.MvpView

/**
 * 游戏中心（猜你喜欢）列表
 */
interface GameCenter {
    interface GameCenterView : MvpView {
        /** presenter 的请求结果，交给 onGameListLoaded 处理 */
        fun onGameCenterResult(result: BaseBean<List<GameCenterEntity>>?) {
            // The cast changes only the generic type, so onGameListLoaded receives the same
            // object. The default onGameListLoaded ignores it.
            @Suppress("UNCHECKED_CAST")
            onGameListLoaded(result as BaseBean<MutableList<GameCenterEntity>?>?)
        }

        fun onGameListLoaded(result: BaseBean<MutableList<GameCenterEntity>?>?) {}
    }

    interface GameCenterContract {
        fun loadData()
    }
}
