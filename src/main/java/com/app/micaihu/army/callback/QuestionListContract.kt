/*
 * Contract between a question list view, which gets each result with its state code, and the
 * refresh, paging and load actions behind it.
 */
package com.app.micaihu.army.callback

import com.app.http.bean.BaseBean
import com.app.micaihu.view.bean.QuestionList
import mvp.presenter.MvpView

/**
 * 问答列表
 */
interface QuestionListContract {
    interface QuestionView : MvpView {
        /**
         * @param state 1 刷新成功,2 刷新失败,3 加载更多成功,4 加载更多失败
         */
        fun showQuestions(bean: BaseBean<QuestionList>?, state: Int)
    }

    interface QuestionContract {
        fun refresh()
        fun loadMore()
        fun loadQuestions()
    }
}
