/*
 * Declares a listener extending MvpView for create, dismiss and quit results, plus an interface
 * for creating an army, cancelling creation and posting notices.
 */
package com.app.micaihu.army.callback

import com.app.http.bean.BaseBean
import com.app.micaihu.view.bean.ArmyCreateInfo
import mvp.presenter.MvpView

interface ArmyCreateContract {
    interface CreateResultListener: MvpView {
        /**
         * Default bodies are empty, so implementers override only the results they handle.
         */
        fun onCreateSuccess(result: BaseBean<ArmyCreateInfo?>?) {}
        fun onDismissSuccess(result: BaseBean<Any?>?) {}
        fun onQuitSuccess(result: BaseBean<Any?>?) {}
    }

    interface ArmyCreateView {
        /**
         * 创建军团
         */
        fun createArmy(armyIcon: String, armyName: String, tag: String, warZone: String, armyDesc: String)

        fun onCreateCancelled()

        /**
         * 发布公告
         */
        fun postNotice(gid: String, content: String)

    }
}
