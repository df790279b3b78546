package com.app.micaihu.view.main.game

import com.app.micaihu.R
import com.app.micaihu.view.main.game.fragment.GameCenterFragment
import lib.mvp.base.BaseActivity

class GameActivity: BaseActivity() {
    override fun initListener() {
    }

    override fun initView() {
        supportFragmentManager.r().f(R.id.flContent, GameCenterFragment()).r()
    }

    override fun getLayoutId(): Int {
        return R.layout.game_activity_list
    }
}
