/*
 * Binds each GameContent to one row of the game category download list. It stores the item on the
 * row's download view, loads the icon with rounded corners and fills in the title, slogan and size
 * text.
 */
package com.app.micaihu.view.main.game.adapter

import com.app.micaihu.R
import com.app.micaihu.bean.game.GameContent
import com.app.micaihu.custom.components.downandupload.LoadingView
import com.app.micaihu.custom.view.CustomImageView
import com.app.utils.common.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams

/**
 * 描述:游戏分类下载列表适配器
 */
class GameListAdapter() :
    BaseQuickAdapter<GameContent, BaseViewHolder>(R.layout.item_game_class) {
    override fun convert(holder: BaseViewHolder, item: GameContent) {
        val downTask: LoadingView = holder.getView(R.id.game_download)
        // Whenever a holder is reused, the download view's tag is replaced with the current row's
        // item, so it never keeps the previous game.
        downTask.tag = item
        val imgView: CustomImageView = holder.getView(R.id.game_logo)
        ImageLoader.getInstance().loadDraweeFile(imgView, item.appIcon)
        val mGenericDraweeHierarchy: GenericDraweeHierarchy = imgView.getHierarchy()
        // A new RoundingParams is built on every bind. In Fresco the 28f radius is in pixels, so
        // the on-screen curve changes with screen density.
        val mRoundingParams: RoundingParams = RoundingParams()
        mRoundingParams.setCornersRadius(28f)
        mGenericDraweeHierarchy.setRoundingParams(mRoundingParams)
        holder.setText(R.id.game_title, item.articleTitle)
        holder.setText(R.id.game_desc, item.slogan)
        holder.setText(R.id.game_size, item.appSize)
    }
}
