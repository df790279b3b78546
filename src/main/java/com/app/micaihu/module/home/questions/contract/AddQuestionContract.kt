/*
 * Declares the view callbacks and presenter actions for the question list and for uploading an
 * image with a question.
 */
package com.app.micaihu.module.home.questions.contract

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.infor.UploadFileResult
import com.app.micaihu.view.bean.QuestionList
import mvp.presenter.MvpView
import java.io.File

/**
 * 问答：问题列表与提问
 */
interface AddQuestionContract {
    interface AddQuestionView : MvpView {
        /**
         * Both callbacks have empty default bodies, so a view only overrides the ones it uses; a
         * null bean means the upload failed.
         */
        fun onUploadResult(bean: BaseBean<UploadFileResult>?) {}

        /**
         * @param loadType 1 刷新成功,2 刷新失败,3 加载更多成功,4 加载更多失败
         */
        fun onQuestionListLoaded(bean: BaseBean<QuestionList>?, loadType: Int) {}
    }

    interface AddQuestionActions {
        fun refresh()
        fun loadMore()
        /**
         * The result of an upload comes back through onUploadResult.
         */
        fun uploadImage(file: File)
    }
}
