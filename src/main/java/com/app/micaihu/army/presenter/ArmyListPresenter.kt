package com.app.micaihu.army.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.army.callback.ArmyListActions
import com.app.micaihu.army.callback.ArmyListView
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.ArmyList
import com.app.utils.prefs.UserDataStore
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

open class ArmyListPresenter : MvpPresenter<ArmyListView>(), ArmyListActions {
    private var page = 1
    private var isRefresh = true
    private var firstLoad = true
    override fun refresh() {
        page = 1
        isRefresh = true
        loadArmyList()
    }

    // Reloads the first page without changing the current page counter
    override fun reloadFirstPage() {
        isRefresh = true
        val params = RequestSigner.commonParams()
        params?.put("page", 1)
        params?.put("uid", UserDataStore.instance().userId())
        ApiServiceHolder.service().getArmyList(params)
            .let {
                subscribe(
                    it,
                    callback = object : ResultCallback<BaseBean<ArmyList>>() {
                        override fun onSuccess(t: BaseBean<ArmyList>?) {
                            view?.hideLoading()
                            // 1: refresh succeeded, 3: load more succeeded
                            val stateCode = if (isRefresh) 1 else 3
                            view?.showArmyList(t, stateCode)
                        }

                        override fun onFailure(e: Throwable?) {
                            view?.hideLoading()
                            // 2: refresh failed, 4: load more failed
                            val stateCode = if (isRefresh) 2 else 4
                            view?.showArmyList(null, stateCode)
                            view?.onError(e)
                        }
                    }
                )
            }

    }

    override fun loadMore() {
         isRefresh = false
        loadArmyList()
    }

    override fun loadArmyList ( ){
        if (firstLoad){
            view?.showLoading()
            firstLoad=false
            }
        val params = RequestSigner.commonParams()
        params?.put("page", page)
       params?.put("uid", UserDataStore.instance().userId())
        ApiServiceHolder.service().getArmyList(params)
            .let {
                subscribe(
                    it,
                    callback = object : ResultCallback<BaseBean<ArmyList>>() {
                        override fun onSuccess(t: BaseBean<ArmyList>?) {
                            view?.hideLoading()
                            ++page
                            val stateCode = if (isRefresh) 1 else 3
                            view?.showArmyList(t, stateCode)
                        }

                        override fun onFailure(e: Throwable?) {
                            view?.hideLoading()
                            val stateCode = if (isRefresh) 2 else 4
                            view?.showArmyList(null, stateCode)
                            view?.onError(e)
                        }
                    }
                )
            }


    }
}
