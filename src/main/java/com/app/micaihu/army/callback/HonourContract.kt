/*
 * Contract for loading one user's medals by uid and passing the possibly null result to a view.
 */
package com.app.micaihu.army.callback

import com.app.http.bean.BaseBean
import com.app.micaihu.view.bean.ArmyHonour
import mvp.presenter.MvpView

/**
 * 勋章墙
 */
interface HonourContract {
    fun loadHonour(uid: String)

    interface ArmyHonourView : MvpView {
        fun showHonourData(bean: BaseBean<ArmyHonour?>?)
    }
}
