package com.app.micaihu.army.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.army.callback.FansContract
import com.app.micaihu.bean.infor.AttentionAndFansBean
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.utils.prefs.UserDataStore
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

/**
 * 邀请成员：分页加载关注(type 1)或粉丝(type 2)列表，邀请其加入军团
 */
open class FansListPresenter(private val type: Int) : MvpPresenter<FansContract.FansContractView>(),
    FansContract.FansListActions {
    private var page = 1
    private var isRefresh = true

    override fun refresh() {
        page = 1
        isRefresh = true
        loadList()
    }

    override fun loadMore() {
        isRefresh = false
        loadList()
    }

    private fun loadList() {
        val params = RequestSigner.getCommonParams()
        params["page"] = page
        params["type"] = type
        params["uid"] = UserDataStore.instance.uid
        subscribe(ApiServiceHolder.getApiService().getAttentionList(params), object :
            ResultCallback<BaseBean<List<AttentionAndFansBean>>>() {
            override fun onSuccess(t: BaseBean<List<AttentionAndFansBean>>?) {
                page++
                showList(t, if (isRefresh) 1 else 3)
            }

            override fun onFailure(e: Throwable?) {
                showList(null, if (isRefresh) 2 else 4)
                getView()?.onError(e)
            }
        })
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
                getView()?.onInviteResult(null)
                getView()?.onError(e)
            }
        })
    }
}
