/*
 * Hosts a GameCenterFragment under the title 游戏中心. After the base class adds the
 * search_game_center layout, the fragment is placed into flContent with the tag gameCenterFragment
 * and committed with commitAllowingStateLoss, which goes ahead even if the activity state was
 * already saved.
 */
package com.app.micaihu.view.search.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.view.main.game.fragment.GameCenterFragment;

public class GameCenterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.search_game_center);
        setTitle2("游戏中心");
        GameCenterFragment newsfeedFragment = new GameCenterFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.flContent, newsfeedFragment, "gameCenterFragment");
        transaction.commitAllowingStateLoss();
    }
}
