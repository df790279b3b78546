/*
 * Post list response. The group post list also fills armyGroupInfo, the upgrade flag and the
 * mission block.
 */
package com.app.micaihu.view.bean

import com.app.micaihu.bean.speak.IAttUser
import com.app.micaihu.bean.speak.ILaud

/**
 * 帖子（问答）列表；军团帖子列表还带军团信息与军团任务
 */
class QuestionList(
    val lastGetTime: String = "",
    val cmtList: List<Cmt> = emptyList(),
    val armyGroupInfo: ArmyDetail.ArmyGroupInfo? = null,
    //1:可升级
    val armyGroupUpgradeStatus: Int = 0,
    val mission: Mission? = null
) {
    class Mission(
        val signIn: SignIn? = null,
        val missionList: List<SignIn>? = null
    )

    /**
     * A post, or an answer to it when nested in cmtList. It serves the follow interface by reading
     * and writing uid and attentionStatus, and the like interface by reading and writing
     * praiseNum. id is returned as both the news id and the comment id. Parent id "0", type "1",
     * like type "1" and operate type "0" are fixed for every item. praiseNum is a var, so a count
     * change made through setILaudNum shows on the same object.
     */
    class Cmt(
        val id: String = "",
        var uid: String = "",
        val headPic: String = "",
        val nickName: String = "",
        val rankIcon: String = "",
        val rankName: String = "",
        val honourPic: String = "",
        val armyGroupInfo: String = "",
        val publishTime: String = "",
        val title: String = "",
        val content: String = "",
        var praiseNum: String = "0",
        val replyNum: String = "0",
        val imgList: ArrayList<String?>? = null,
        //回答（问答列表中）
        val cmtList: List<Cmt>? = null,
        //0 未关注 1 已关注 2 相互关注
        var attentionStatus: String = "0"
    ) : IAttUser, ILaud {
        override fun getIToUid(): String = uid

        override fun setIToUid(toUid: String) {
            uid = toUid
        }

        override fun getIAttType(): String = attentionStatus

        override fun setIAttType(attType: String) {
            attentionStatus = attType
        }

        override fun getNewsId(): String = id

        override fun getICommentId(): String = id

        override fun getIParentCmtId(): String = "0"

        override fun getIType(): String = "1"

        override fun getILaudType(): String = "1"

        override fun getILaudOperateType(): String = "0"

        override fun getILaudNum(): String = praiseNum

        override fun setILaudNum(num: String) {
            praiseNum = num
        }
    }
}
