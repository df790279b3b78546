/*
 * Asks the API for the game center list using the common request parameters and passes the outcome
 * to the attached view. Every view call uses ?., so a detached view is skipped. Both paths hide
 * the loading indicator first.
 */
package com.app.micaihu.view.main.game.center

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.game.GameCenterEntity
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.main.game.contract.GameCenter
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

open class GameCenterPresenter() : MvpPresenter<GameCenter.GameCenterView>(), GameCenter.GameCenterContract {
    override fun loadData() {
        val commonParams = RequestSigner.getCommonParams()
        val Observable =
            ApiServiceHolder.getApiService().getGameCenterList(commonParams)
        val function = object : ResultCallback<BaseBean<List<GameCenterEntity>>>() {
            override fun onSuccess(bean: BaseBean<List<GameCenterEntity>>?) {
                getView()?.hideLoading()
                getView()?.onGameCenterResult(bean)
            }

            // On failure the view first gets a null result and then the error, so
            // onGameCenterResult must handle null.
            override fun onFailure(e: Throwable?) {
                getView()?.hideLoading()
                getView()?.onGameCenterResult(null)
                getView()?.onError(e)
            }
        }
        // subscribe takes the request and the callback, and the callback is the only way results
        // reach the view.
        subscribe(Observable, function)
    }


}
