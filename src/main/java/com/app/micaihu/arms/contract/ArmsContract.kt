/*
 * Declares the arms view callback, which takes the loaded bean and a load type and does nothing by
 * default, and the presenter call that starts loading.
 */
package com.app.micaihu.arms.contract

import com.app.http.bean.BaseBean
import com.app.micaihu.view.bean.Arms
import mvp.presenter.MvpView

interface ArmsContract {
    interface ArmsView : MvpView {
        /**
         * @param loadType 1 成功,2 失败
         */
        fun onArmsLoaded(arms: BaseBean<Arms?>?, loadType: Int) {}
    }

    interface ArmsPresenter {
        fun loadArms()
    }
}
