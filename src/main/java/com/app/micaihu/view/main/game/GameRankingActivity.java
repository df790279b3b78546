/*
 * Shows a game ranking list by adding one RankListFragment to R.id.fragment, with a title and a
 * top-right button that opens GameDownloadActivity. The rank id comes from the intent extra
 * "parameter1" and is passed on to the fragment under the same key.
 */
package com.app.micaihu.view.main.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.view.main.game.fragment.RankListFragment;
import com.app.utils.common.NumberUtils;
import com.baidu.mobstat.StatService;

public class GameRankingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if(view==null){
            return;
        }
        switch (view.getId()) {
            // The function button opens the game downloads page and records an analytics event.
            case  R.id.page_head_function:
                Intent intent=new Intent(GameRankingActivity.this,GameDownloadActivity.class);
                startActivity(intent);
                StatService.onEvent(GameRankingActivity.this,"007","右上角我的游戏",1);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_game_ranking);
        fullScreen=true;
        setupFragment();
    }

    /**
     * Sets the title and function icon, wires the button to onClick, then builds and adds the
     * fragment in one transaction.
     */
    private void  setupFragment(){
        setTitle2(AppApplication.getInstance().getString(R.string.game_ranking));
        setTitleFunctionIcon(R.drawable.mygame_btn_selector);
        findViewById(R.id.page_head_function).setOnClickListener(this);
        String rankId=getIntent().getStringExtra("parameter1");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        RankListFragment rankListFragment = new RankListFragment ();
        rankListFragment.setVisibleFlag(true);
        Bundle arg = new Bundle();
        // The fragment reads its rank id from the "parameter1" argument: a missing or empty extra
        // passes "6", while "3" passes "3".
        if(NumberUtils.isEmpty(rankId)){
            arg.putString("parameter1","6");//未传入排行榜id时使用默认值
        }else{
            arg.putString("parameter1",rankId);
        }
        rankListFragment.setArguments(arg);
        //设置具体传的Fragment
        ft.add(R.id.fragment, rankListFragment);
        ft.commit();
    }
}
