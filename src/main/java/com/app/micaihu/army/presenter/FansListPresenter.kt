/*
 * Paged presenter whose type, fixed at construction, selects both the list requested and the view
 * callback: 2 goes to onFansListLoaded, and any other value goes to onFollowListLoaded. loadPage
 * adds page, type and the current uid to the common signed parameters and passes each result with
 * its load type to showList. invite sends one request and reports its result to the view.
 */
package com.app.micaihu.army.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.army.callback.FansContract
import com.app.micaihu.bean.infor.AttentionAndFansBean
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.utils.prefs.UserDataStore
import mvp.presenter.PageListPresenter
import net.rx.ResultCallback

/**
 * 邀请成员：分页加载关注(type 1)或粉丝(type 2)列表，邀请其加入军团
 */
open class FansListPresenter(private val type: Int) : PageListPresenter<FansContract.FansContractView>(),
    FansContract.FansListActions {

    override fun loadPage() {
        val params = RequestSigner.getCommonParams()
        params["page"] = page
        params["type"] = type
        params["uid"] = UserDataStore.instance.uid
        subscribePage(ApiServiceHolder.getApiService().getAttentionList(params), ::showList)
    }

    private fun showList(bean: BaseBean<List<AttentionAndFansBean>>?, loadType: Int) {
        if (type == 2) {
            getView()?.onFansListLoaded(bean, loadType)
        } else {
            getView()?.onFollowListLoaded(bean, loadType)
        }
    }

    override fun invite(gid: String, toUid: String) {
        val params = RequestSigner.getCommonParams()
        params["uid"] = UserDataStore.instance.uid
        params["gid"] = gid
        params["to_uid"] = toUid
        subscribe(ApiServiceHolder.getApiService().inviteMember(params), object : ResultCallback<BaseBean<Any>>() {
            override fun onSuccess(t: BaseBean<Any>?) {
                getView()?.onInviteResult(t)
            }

            override fun onFailure(e: Throwable?) {
                // On failure the view first gets a null invite result, then the error itself.
                getView()?.onInviteResult(null)
                getView()?.onError(e)
            }
        })
    }
}
