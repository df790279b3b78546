/*
 * Fetches arms data from the shared API service using signed common parameters and reports the
 * result to the attached view. On success the view receives the bean with load type 1. On failure
 * it receives null with load type 2, then the error.
 */
package com.app.micaihu.arms.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.arms.contract.ArmsContract
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.Arms
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

/**
 * 兵器数据接口
 */
open class ArmsPresenterImpl : MvpPresenter<ArmsContract.ArmsView>(),ArmsContract.ArmsPresenter {
    override fun loadArms(){

        val params = RequestSigner.getCommonParams()

        subscribe(
            ApiServiceHolder.getApiService().getArms(params), object :
                ResultCallback<BaseBean<Arms?>?>() {

                override fun onSuccess(bean: BaseBean<Arms?>?) {
                    // The ?. call skips delivery when getView() returns null.
                    getView()?.onArmsLoaded(bean, 1)
                }


                override fun onFailure(e: Throwable?) {
                    getView()?.onArmsLoaded(null, 2)
                    // onError runs after onArmsLoaded, so the view already has load type 2 when
                    // the error arrives.
                    getView()?.onError(e)
                }
            })


    }

}
