/*
 * Hosts a game center screen by adding a GameCenterFragment into the flContent container of the
 * game_activity_list layout, with no listeners set.
 */
package com.app.micaihu.view.main.game

import com.app.micaihu.R
import com.app.micaihu.view.main.game.fragment.GameCenterFragment
import lib.mvp.BaseActivity

class GameActivity: BaseActivity() {
    override fun initListener() {
    }

    override fun initView() {
        supportFragmentManager.beginTransaction().add(R.id.flContent, GameCenterFragment()).commitAllowingStateLoss()
    }

    override fun getLayoutId(): Int {
        return R.layout.game_activity_list
    }
}
