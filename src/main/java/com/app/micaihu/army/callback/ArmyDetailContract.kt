/*
 * Pairs a MvpView listener for army detail, upgrade, disband, share and leave results with an
 * interface for army and member actions.
 */
package com.app.micaihu.army.callback

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.news.ShareBean
import com.app.micaihu.view.bean.ArmyDetail
import com.app.micaihu.view.bean.ArmyUpgrade
import mvp.presenter.MvpView

interface ArmyDetailContract {
    interface ArmyInfoListener: MvpView {
        /**
         * Both the wrapper and its payload may be null.
         */
        fun onDetailLoaded(result: BaseBean<ArmyDetail?>?) {}
        fun onUpgradeResult(result: BaseBean<ArmyUpgrade?>?) {}
        fun onDisbandResult(result: BaseBean<Any?>?) {}
        fun onShareResult(result: BaseBean<ShareBean?>?) {}
        fun onLeaveResult(result: BaseBean<Any?>?) {}
    }

    interface ArmyActionView {
        /**
         * The target user comes before gid here, unlike inviteMember; both are Strings, so swapped
         * arguments still compile.
         */
        fun removeMember(toUid: String, gid: String)
        fun inviteMember(gid: String, toUid: String)
        fun dissolveArmy()
        fun leaveArmy(gid: String)
        fun sendArmyMessage(gid: String, msg: String)
    }
}
