/*
 * Binds each NewsEntity to a video list row: title, play time, comment count and the first cover
 * image. The game entry appears only when the entity carries game info. The LoadMoreModule mix-in
 * gives the adapter paging support.
 */
package com.app.micaihu.videolist.adapter

import android.app.Activity
import android.widget.ImageView
import com.app.micaihu.R
import com.app.micaihu.bean.news.NewsEntity
import com.app.micaihu.image.loadImage
import com.app.micaihu.image.loadRadius
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 视频列表：封面、标题、时长，底部评论数；带游戏的视频显示游戏入口
 */
class VideoListAdapter : BaseQuickAdapter<NewsEntity, BaseViewHolder>(R.layout.video_list_item), LoadMoreModule {
    private var activity: Activity? = null

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    override fun convert(holder: BaseViewHolder, item: NewsEntity) {
        holder.setText(R.id.tvTitle, item.articleTitle)
        holder.setText(R.id.tvPlayTime, item.playTime)
        holder.setText(R.id.tvCommentNum, item.commentNum)
        // With ?. and firstOrNull, a null or empty thumb list passes null instead of throwing.
        holder.getView<ImageView>(R.id.ivThumb).loadRadius(item.articleThumb?.firstOrNull(), 3)
        val gameInfo = item.gameInfo
        // Rows are recycled, so both branches set visibility; otherwise a reused row could keep
        // another item's game entry.
        if (gameInfo == null) {
            holder.setGone(R.id.llStart, true)
        } else {
            holder.setGone(R.id.llStart, false)
            holder.setText(R.id.tvGameName, gameInfo.title)
            holder.getView<ImageView>(R.id.ivGameIcon).loadImage(gameInfo.appIcon)
        }
    }
}
