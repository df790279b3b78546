/*
 * Loads the question list page by page and tells QuestionView whether each response came from a
 * refresh or a load-more. refresh and loadMore set the shared isRefresh flag and then call
 * loadQuestions, which sends the current page and advances it only on success.
 */
package com.app.micaihu.army.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.army.callback.QuestionListContract.QuestionContract
import com.app.micaihu.army.callback.QuestionListContract.QuestionView
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.QuestionList
import com.app.utils.prefs.UserDataStore
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

/**
 * 问答列表 Presenter，分页加载
 */
open class QuestionPresenter : MvpPresenter<QuestionView>(), QuestionContract {

    private var isRefresh = true
    private var page = 1
    /**
     * Only the first request ever shows the loading indicator, though every response hides it.
     */
    private var firstLoad = true

    override fun refresh() {
        page = 1
        isRefresh = true
        loadQuestions()
    }

    override fun loadMore() {
        isRefresh = false
        loadQuestions()
    }

    override fun loadQuestions() {
        if (firstLoad) {
            getView()?.showLoading()
            firstLoad = false
        }

        val params = RequestSigner.getCommonParams()
        params.put("page", page)
        val userId = UserDataStore.instance.uid
        // An empty uid is left out of the request instead of being sent blank.
        if (userId.isNotEmpty()) {
            params.put("uid", userId)
        }

        subscribe(
            ApiServiceHolder.getApiService().getQuestions(params),
            object : ResultCallback<BaseBean<QuestionList>>() {
                override fun onSuccess(bean: BaseBean<QuestionList>?) {
                    getView()?.hideLoading()
                    // For example, refresh sends page 1 and moves page to 2, and loadMore then
                    // sends 2 and moves it to 3. A failure leaves page unchanged, so the next
                    // loadMore retries the same page.
                    page++
                    // 1：刷新成功，3：加载更多成功
                    val state = if (isRefresh) 1 else 3
                    getView()?.showQuestions(bean, state)
                }

                override fun onFailure(e: Throwable?) {
                    getView()?.hideLoading()
                    // 2：刷新失败，4：加载更多失败
                    val state = if (isRefresh) 2 else 4
                    getView()?.showQuestions(null, state)
                    getView()?.onError(e)
                }
            }
        )
    }
}
