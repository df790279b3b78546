/*
 * Loads the honour data for a given user id and passes it to the ArmyHonourView, hiding the
 * loading indicator on both outcomes. A failure delivers null to showHonourData before onError, so
 * the view must accept a null bean.
 */
package com.app.micaihu.army.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.army.callback.HonourContract
import com.app.micaihu.army.callback.HonourContract.ArmyHonourView
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.ArmyHonour
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

/**
 * 军团荣誉 Presenter
 */
open class HonourPresenter : MvpPresenter<ArmyHonourView>(), HonourContract {

    /**
     * The uid comes from the caller's argument rather than the stored user, so the caller picks
     * whose honours are loaded.
     */
    override fun loadHonour(uid: String) {
        val params = RequestSigner.getCommonParams()
        params.put("uid", uid)

        subscribe(
            ApiServiceHolder.getApiService().getArmyHonour(params),
            object : ResultCallback<BaseBean<ArmyHonour>>() {
                override fun onSuccess(bean: BaseBean<ArmyHonour>?) {
                    getView()?.hideLoading()
                    getView()?.showHonourData(bean)
                }

                override fun onFailure(e: Throwable?) {
                    getView()?.hideLoading()
                    getView()?.showHonourData(null)
                    getView()?.onError(e)
                }
            }
        )
    }
}
