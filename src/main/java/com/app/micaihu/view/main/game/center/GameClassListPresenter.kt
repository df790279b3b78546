package com.app.micaihu.view.main.game.center

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.game.GameContent
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.main.game.contract.GameClassListContract.GameClassListView
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

/**
 * 按分类分页加载游戏列表
 */
open class GameClassListPresenter : MvpPresenter<GameClassListView>() {
    private var type = 0
    private var page = 1
    private var isRefresh = true

    fun loadData(type: Int) {
        this.type = type
        refresh()
    }

    fun refresh() {
        page = 1
        isRefresh = true
        requestGameList()
    }

    fun loadMore() {
        isRefresh = false
        requestGameList()
    }

    private fun requestGameList() {
        val params = RequestSigner.getCommonParams()
        params["type"] = type
        params["page"] = page
        subscribe(
            ApiServiceHolder.getApiService().getGameClassList(params),
            object : ResultCallback<BaseBean<List<GameContent>?>>() {
                override fun onSuccess(t: BaseBean<List<GameContent>?>?) {
                    page++
                    getView()?.onLoadResult(t, if (isRefresh) 1 else 3)
                }

                override fun onFailure(e: Throwable?) {
                    getView()?.onLoadResult(null, if (isRefresh) 2 else 4)
                    getView()?.onError(e)
                }
            })
    }
}
