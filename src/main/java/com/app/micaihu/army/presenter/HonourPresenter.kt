package com.app.micaihu.army.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.module.army.callback.ArmyHonourContract.HonourContract
import com.app.micaihu.module.army.callback.ArmyHonourContract.ArmyHonourView
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.ArmyHonour
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

/**
 * 军团荣誉 Presenter
 */
open class HonourPresenter : MvpPresenter<ArmyHonourView>(), HonourContract {

    override fun loadHonour(uid: String) {
        val params = RequestSigner.getCommonParams()
        params.put("uid", uid)

        subscribe(
            ApiServiceHolder.getApiService().getArmyHonour(params),
            object : ResultCallback<BaseBean<ArmyHonour>>() {
                override fun onSuccess(bean: BaseBean<ArmyHonour>?) {
                    mvpView?.hideLoading()
                    mvpView?.showHonour(bean)
                }

                override fun onFailure(e: Throwable?) {
                    mvpView?.hideLoading()
                    mvpView?.showHonour(null)
                    mvpView?.onError(e)
                }
            }
        )
    }
}
