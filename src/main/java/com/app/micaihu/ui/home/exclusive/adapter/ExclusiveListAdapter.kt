/*
 * Binds each VideoChannel to one list item. It passes the channel's thumb and the value 3 to
 * loadRadius for the cover image, and writes its title into the text view.
 */
package com.app.micaihu.ui.home.exclusive.adapter

import android.widget.ImageView
import com.app.micaihu.R
import com.app.micaihu.bean.news.VideoChannel
import com.app.micaihu.image.loadRadius
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 独家视频栏目（横向）
 */
class ExclusiveListAdapter : BaseQuickAdapter<VideoChannel, BaseViewHolder>(R.layout.exclusive_list_header_item) {

    override fun convert(holder: BaseViewHolder, item: VideoChannel) {
        holder.getView<ImageView>(R.id.ivThumb).loadRadius(item.thumb, 3)
        holder.setText(R.id.tvTitle, item.title)
    }
}
