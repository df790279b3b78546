/*
 * Contract that pairs a list view, which receives each page result with its load type, with the
 * refresh and paging actions a presenter exposes.
 */
package com.app.micaihu.army.callback

import com.app.http.bean.BaseBean
import com.app.micaihu.view.bean.ArmyList
import mvp.presenter.MvpView

interface ArmyContract {
    interface ArmyListView : MvpView {
        /**
         * @param loadType 1 刷新成功,2 刷新失败,3 加载更多成功,4 加载更多失败
         */
        fun showArmyList(result: BaseBean<ArmyList>?, loadType: Int)
    }

    interface ArmyListActions {
        fun refresh()
        fun reloadFirstPage()
        fun loadMore()
        fun loadArmyList()
    }
}
