/*
 * Binds army posts to rows of the army_join_yes_list_item layout, with load-more paging. For each
 * row, convert logs two exposure events and fills in the author block. It hides the title, content
 * and honour image when they are empty, works out the like state from InteractionHelper, and
 * chooses between a single large image and a strip of up to three thumbnails. The follow view and
 * the like frame carry data in their view tags for whatever reads them later.
 */
package com.app.micaihu.army.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.app.micaihu.R
import com.app.micaihu.custom.view.AttentionView
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.image.loadImage
import com.app.micaihu.image.loadRadius
import com.app.micaihu.utils.AnalyticsUtils
import com.app.micaihu.utils.InteractionHelper
import com.app.micaihu.utils.StatHelper
import com.app.micaihu.view.bean.QuestionList
import com.app.utils.common.NumberUtils
import com.app.utils.util.view.expression.view.BiaoQinTextView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule

class ArmyJoinedListAdapter :
    BaseQuickAdapter<QuestionList.Cmt, BaseViewHolder>(R.layout.army_join_yes_list_item, null), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: QuestionList.Cmt) {
        // Both events fire on every bind, including rebinds of recycled rows.
        StatHelper.logEvent("teamlist_exposure", "军团_帖子列表曝光")
        AnalyticsUtils.trackEvent("topiclist_exposed", "军团")

        holder.apply {
            val attentionView = getView<AttentionView>(R.id.attentionView)
            // The follow view stores the bound post in its tag, so it can be read back from the
            // view.
            attentionView.tag = item
            attentionView.setEventValue("军团")

            getView<ImageView>(R.id.ivHead).loadCircleImage(item.headPic, R.drawable.user_head_def)
            setText(R.id.tvNickName, item.nickName)
            getView<ImageView>(R.id.ivLevel).loadImage(item.rankIcon, R.drawable.task_grayrank_default)
            if (StringUtils.isEmpty(item.honourPic)) {
                getView<ImageView>(R.id.ivHonourPic).visibility = View.GONE
            } else {
                getView<ImageView>(R.id.ivHonourPic).visibility = View.VISIBLE
                getView<ImageView>(R.id.ivHonourPic).loadImage(item.honourPic)
            }

            setText(R.id.tvRankName, item.rankName)
            setText(R.id.tvArmyGroupInfo, item.armyGroupInfo)
            setText(R.id.tvPublishTime, item.publishTime)
            if (!TextUtils.isEmpty(item.title)) {
                setVisible(R.id.tvTitle, true)
                setText(R.id.tvTitle, item.title)
            } else {
                setGone(R.id.tvTitle, true)
            }
            if (!TextUtils.isEmpty(item.content)) {
                setVisible(R.id.tvContent, true)
                getView<BiaoQinTextView>(R.id.tvContent).setPicText(item.content)
            } else {
                setGone(R.id.tvContent, true)
            }


            // 判断点赞数量以及点赞状态
            val supported = InteractionHelper.getInstance().isLauded(
                item.id,
                true
            )
            // The like button is disabled only when the post is recorded as lauded and praiseNum
            // parses to more than 0, with 0 used when it cannot be parsed; e.g. a lauded post
            // whose praiseNum is "0" stays enabled. flLand's tag is then true for a liked post and
            // the post itself otherwise, so whatever reads it must tell a Boolean from a Cmt.
            if (supported && NumberUtils.parseInt(item.praiseNum, 0) > 0) {
                getView<TextView>(R.id.tvGood).isEnabled = false
                getView<FrameLayout>(R.id.flLand).tag = true
            } else {
                getView<TextView>(R.id.tvGood).isEnabled = true
                getView<FrameLayout>(R.id.flLand).tag = item
            }


            val ivBigThumb = getView<ImageView>(R.id.ivBigThumb)
            val imgList = item.imgList
            // A null or empty imgList hides the whole image area.
            if (null == imgList || imgList.isEmpty()) {
                setGone(R.id.flRootImageContainer, true)
            } else {
                setVisible(R.id.flRootImageContainer, true)

                // Exactly one image uses the large thumbnail. Two or more hide it and fill
                // ivThumb0 onwards with corners of radius 3, and only the first three images are
                // shown, e.g. five images load imgList[0] to imgList[2].
                if (imgList.size == 1) {
                    setGone(R.id.llImageContainer3, true)
                    ivBigThumb.visibility = View.VISIBLE

                    ivBigThumb.loadImage(imgList[0], R.drawable.item_big_image_holder_listpage_loading)
                } else {
                    setVisible(R.id.llImageContainer3, true)
                    ivBigThumb.visibility = View.GONE

                    if (imgList.isNotEmpty() && imgList.size > 0) {
                        getView<ImageView>(R.id.ivThumb0).loadRadius(imgList[0], 3)
                    }

                    if (imgList.size > 1) {
                        getView<ImageView>(R.id.ivThumb1).loadRadius(imgList[1], 3)
                    }

                    if (imgList.size > 2) {
                        getView<ImageView>(R.id.ivThumb2).loadRadius(imgList[2], 3)
                    }
                }

            }

            // Reply and praise counts are shown as the item gives them, without formatting.
            setText(R.id.tvCommentNum, item.replyNum)
            setText(R.id.tvGood, item.praiseNum)
        }
    }
}
