/*
 * Header view inflated from army_honour_header that shows a user's avatar as a circle image, using
 * the user_head_def drawable, together with the nickname. It holds no state, and calling
 * setUserData again replaces both.
 */
package com.app.micaihu.army.header

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.app.micaihu.R
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.view.bean.ArmyHonour
import lib.mvp.BaseCustomView

/**
 * 勋章墙头部：用户头像与昵称
 */
class HonourHeaderView(context: Context) : BaseCustomView(context) {

    override fun getLayoutId(): Int {
        return R.layout.army_honour_header
    }

    fun setUserData(userInfo: ArmyHonour.UserInfo) {
        findViewById<ImageView>(R.id.ivHead)?.loadCircleImage(userInfo.headPic, R.drawable.user_head_def)
        findViewById<TextView>(R.id.tvNickName)?.text = userInfo.nickName
    }
}
