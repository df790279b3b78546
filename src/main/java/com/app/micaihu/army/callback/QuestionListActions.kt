/*
 * Actions for paging a question list and signing in to an army by gid. The nested view receives
 * the list pages and, optionally, the sign-in result.
 */
package com.app.micaihu.army.callback

import com.app.http.bean.BaseBean
import com.app.micaihu.view.bean.ArmySign
import com.app.micaihu.view.bean.QuestionList
import mvp.presenter.MvpView

/**
 * 军团帖子列表
 */
interface QuestionListActions {
    fun refresh()
    fun loadMore()
    fun loadQuestionList()
    fun loadArmySign(gid: String)

    interface ArmyJoinedView : MvpView {
        /**
         * @param loadType 1 刷新成功,2 刷新失败,3 加载更多成功,4 加载更多失败
         */
        fun onQuestionListLoaded(bean: BaseBean<QuestionList>?, loadType: Int)

        fun showArmySign(bean: BaseBean<ArmySign>?) {}
    }
}
