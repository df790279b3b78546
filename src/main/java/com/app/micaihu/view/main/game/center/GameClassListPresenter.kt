/*
 * Paged game list for one category. loadData stores the category and calls refresh. loadPage sends
 * type and the base class's page with the common params, and passes each result and its load type
 * to the view.
 */
package com.app.micaihu.view.main.game.center

import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.main.game.contract.GameClassListContract.GameClassListView
import mvp.presenter.PageListPresenter

/**
 * 按分类分页加载游戏列表
 */
open class GameClassListPresenter : PageListPresenter<GameClassListView>() {
    /**
     * Stays 0 until loadData sets it; later pages reuse the last value.
     */
    private var type = 0

    fun loadData(type: Int) {
        this.type = type
        refresh()
    }

    override fun loadPage() {
        val params = RequestSigner.getCommonParams()
        params["type"] = type
        params["page"] = page
        subscribePage(ApiServiceHolder.getApiService().getGameClassList(params)) { result, loadType ->
            getView()?.onLoadResult(result, loadType)
        }
    }
}
