/*
 * Declares the contract between the army message list view and its controller: the controller
 * loads, pages and sends messages, and the view receives the results.
 */
package com.app.micaihu.army.callback

import com.app.http.bean.BaseBean
import com.app.micaihu.view.bean.ArmyMessage
import mvp.presenter.MvpView

interface ArmyMessageContract {
    interface ArmyMessageListView : MvpView {
        /**
         * Both callbacks have empty default bodies, so a view overrides only the ones it needs.
         */
        fun onMessagesLoaded(result: BaseBean<List<ArmyMessage>?>?, loadType: Int) {}
        fun onActionResult(bean: BaseBean<Any?>?) {}

    }

    interface ArmyMessageController{
        fun refresh()
        fun loadMore()
        fun loadMessages()
        fun sendMessage(gid: Int, toUid: String, type: Int)
    }
}
