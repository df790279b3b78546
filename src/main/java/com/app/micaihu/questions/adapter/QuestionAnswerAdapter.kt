/*
 * Binds one question row in a paged list. Each bind shows the question title and reply count. It
 * then shows either a call-to-answer card when the question has no answers, or a preview of only
 * its first answer. The load-more module is mixed in so the hosting screen can drive paging
 * through this adapter.
 */
package com.app.micaihu.questions.adapter

import android.view.View
import android.widget.ImageView
import com.app.micaihu.R
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.image.loadImage
import com.app.micaihu.utils.AnalyticsUtils
import com.app.micaihu.utils.StatHelper
import com.app.micaihu.view.bean.QuestionList
import com.app.utils.util.view.expression.view.BiaoQinTextView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.BaseQuickAdapter

class QuestionAnswerAdapter : BaseQuickAdapter<QuestionList.Cmt, BaseViewHolder>(R.layout.question_list_item), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: QuestionList.Cmt) {
            // Runs on every bind, so a row scrolled back into view is logged again rather than
            // once per question.
            StatHelper.logEvent("answerlist_exposure", "问答列表曝光")
            AnalyticsUtils.trackEvent("answer_exposed", "问答列表_曝光")
        //问题名称
        holder.setText(R.id.tvTitle, item.title)
        //回答数量
        holder.setText(R.id.tvAnswerNum, "${item.replyNum}回答")
        val cmtList = item.cmtList
        // A null answer list and an empty one are treated alike. The two views are toggled as a
        // pair because rows are recycled, and a previous item's visibility would otherwise carry
        // over.
        if (cmtList == null || cmtList.isEmpty()) {
            //去回答
            holder.setGone(R.id.rlAnswer, true)
            holder.setVisible(R.id.cardAnswerBtn, true)
        } else {
            //回答列表
            holder.setGone(R.id.cardAnswerBtn, true)
            holder.setVisible(R.id.rlAnswer, true)
            val firstAnswer = cmtList[0]
            holder.getView<ImageView>(R.id.ivAuthorImage).loadCircleImage(
                firstAnswer.headPic,
                R.drawable.user_head_def
            )
            holder.getView<ImageView>(R.id.tvArmyGroupIcon).loadImage(firstAnswer.rankIcon)
            // The honour badge comes from the question, not from the first answer. It is hidden
            // again when empty so that a recycled row drops the previous image.
            if (StringUtils.isEmpty(item.honourPic)) {
                holder.getView<ImageView>(R.id.ivHonourPic).visibility = View.GONE
            } else {
                holder.getView<ImageView>(R.id.ivHonourPic).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.ivHonourPic).loadImage(item.honourPic)
            }
            holder.setText(R.id.tvAuthorName, firstAnswer.nickName)
            holder.setText(R.id.tvArmyGroupName, firstAnswer.rankName)
            holder.setText(R.id.tvArmyGroupInfo, firstAnswer.armyGroupInfo)
            holder.setText(R.id.tvPublishTime, firstAnswer.publishTime)

            holder.getView<BiaoQinTextView>(R.id.tvFirstAnswer)
                .setPicText(firstAnswer.content)
        }
    }
}
