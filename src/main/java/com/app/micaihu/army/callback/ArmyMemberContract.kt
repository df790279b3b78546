/*
 * Defines the contract for army member features: one interface receives loaded data and action
 * outcomes as nullable BaseBean wrappers, and the other declares the load and action requests.
 */
package com.app.micaihu.army.callback

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.infor.AttentionStautsBean
import com.app.micaihu.bean.news.ShareBean
import com.app.micaihu.view.bean.ArmyCurrentMember
import com.app.micaihu.view.bean.ArmyGrade
import com.app.micaihu.view.bean.ArmyMember
import mvp.presenter.MvpView

interface ArmyMemberContract {
    /**
     * Every callback has an empty default body, so an implementer overrides only the results it
     * handles, and both the wrapper and its payload may arrive null.
     */
    interface ArmyMemberListener: MvpView {
        fun onCurrentMemberLoaded(result: BaseBean<ArmyCurrentMember?>?) {}
        fun onMemberLoaded(result: BaseBean<ArmyMember?>?) {}
        fun onMemberInfoLoaded(result: BaseBean<ArmyMember?>?) {}
        fun onGradesLoaded(result: BaseBean<List<ArmyGrade>?>?) {}
        fun onActionResult(result: BaseBean<Any?>?) {}
        fun onDismissResult(result: BaseBean<Any?>?) {}
        fun onShareLoaded(result: BaseBean<ShareBean?>?) {}
        fun onAttentionStatus(result: BaseBean<AttentionStautsBean?>?) {}
    }

    interface ArmyMemberView {
        fun loadCurrentMember()
        fun loadGrades()
        fun loadMemberInfo(gid: String)
        fun refreshMembers()
        fun applyToJoin(gid: String, toUid: String, isApply: Boolean)

        /**
         * The level is passed as a String here, while the member type in changeMemberType is an
         * Int.
         */
        fun setMemberLevel(gid: String, level: String)
        fun changeMemberType(type: Int, toUid: String)
        fun editMemberTitle(gid: String, level: String, toUid: String)
    }
}
