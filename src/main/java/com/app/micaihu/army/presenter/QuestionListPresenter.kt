/*
 * Loads a paged question list and an army sign record for one ArmyJoinedView. Each question
 * request carries page and the lastGetTime from the previous successful reply. Each success stores
 * the new lastGetTime and advances page, then passes the result to onQuestionListLoaded with the
 * same state codes as the refresh and load-more paths. refresh resets page to 1 and loadMore keeps
 * it, and both run loadQuestionList. loadArmySign does not touch the paging state and hands its
 * result, or null, to showArmySign.
 */
package com.app.micaihu.army.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.army.callback.QuestionListActions.ArmyJoinedView
import com.app.micaihu.army.callback.QuestionListActions
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.ArmySign
import com.app.micaihu.view.bean.QuestionList
import com.app.utils.prefs.UserDataStore
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

open class QuestionListPresenter : MvpPresenter<ArmyJoinedView>(), QuestionListActions {
    private var page = 1
    private var isRefresh = true
    private var firstLoad = true
    /**
     * Empty until a successful reply carries data. refresh does not reset it, so a refresh request
     * sends the most recent value received.
     */
    private var lastGetTime = ""
    override fun refresh() {
        page = 1
        isRefresh = true
        loadQuestionList()
    }

    override fun loadMore() {
         isRefresh = false
        loadQuestionList()
    }

    override fun loadQuestionList ( ){
        if (firstLoad){
            getView()?.showLoading()
            firstLoad=false
            }
        val params = RequestSigner.getCommonParams()
        params?.put("page", page)
        params?.put("type", 4)
        params?.put("mark", 0)
        params?.put("lastGetTime", lastGetTime)
        // uid is sent only when it is non-empty, unlike loadArmySign, which always sends it.
        if (UserDataStore.instance.uid.isNotEmpty()) {
            params?.put("uid", UserDataStore.instance.uid)
        }
        ApiServiceHolder.getApiService().getQuestionList(params)
            .let {
                subscribe(
                    it,
                    observer = object : ResultCallback<BaseBean<QuestionList>>() {
                        override fun onSuccess(t: BaseBean<QuestionList>?) {
                            getView()?.hideLoading()
                            // A success with a null body or null data keeps the previous
                            // lastGetTime.
                            t?.data?.let { data ->
                                lastGetTime = data.lastGetTime
                            }
                            // Advanced even when data is null, so an empty success still moves on
                            // to the next page. Failures leave page unchanged, and the next call
                            // repeats that page.
                            page += 1
                            // 1: refresh succeeded, 3: load more succeeded
                            val stateCode = if (isRefresh) 1 else 3
                            getView()?.onQuestionListLoaded(t, stateCode)
                        }

                        override fun onFailure(e: Throwable?) {
                            getView()?.hideLoading()
                            // 2: refresh failed, 4: load more failed
                            val stateCode = if (isRefresh) 2 else 4
                            getView()?.onQuestionListLoaded(null, stateCode)
                            getView()?.onError(e)
                        }
                    }
                )
            }


    }

    /**
     * Sends gid with the current uid. On failure the view first gets null in showArmySign and then
     * onError, so it must handle a null sign.
     */
    override fun loadArmySign(gid : String) {
        val params = RequestSigner.getCommonParams()
        params?.put("gid", gid)
        params?.put("uid", UserDataStore.instance.uid)
        ApiServiceHolder.getApiService().getArmySign(params).let {
            subscribe(
                it,
                observer = object : ResultCallback<BaseBean<ArmySign>>() {
                    override fun onSuccess(t: BaseBean<ArmySign>?) {
                        getView()?.hideLoading()
                        getView()?.showArmySign( t)
                     }

                    override fun onFailure(e: Throwable?) {
                        getView()?.hideLoading()
                        getView()?.showArmySign( null)
                        getView()?.onError(e)
                    }
                }
            )
        }
     }

}
