package com.app.micaihu.army.callback

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.infor.AttentionAndFansBean
import mvp.presenter.MvpView

/**
 * 邀请成员：关注与粉丝列表
 */
interface FansContract {
    interface FansContractView : MvpView {
        fun onInviteResult(bean: BaseBean<Any?>?) {}

        /**
         * 粉丝列表
         * @param loadType 1 刷新成功,2 刷新失败,3 加载更多成功,4 加载更多失败
         */
        fun onFansListLoaded(result: BaseBean<List<AttentionAndFansBean>>?, loadType: Int) {}

        /**
         * 关注列表
         * @param loadType 1 刷新成功,2 刷新失败,3 加载更多成功,4 加载更多失败
         */
        fun onFollowListLoaded(bean: BaseBean<List<AttentionAndFansBean>?>?, loadType: Int) {}
    }

    interface FansListActions {
        fun refresh()
        fun loadMore()
        fun invite(gid: String, toUid: String)
    }
}
