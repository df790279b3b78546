/*
 * Paged list of strategy articles for one game. onInitBottomView reads the game id from the
 * intent; loadData posts it with the page index, appends the results to or replaces the shared
 * items list, and creates the adapter on the first success. A tap opens a news or video detail
 * page chosen by the article type.
 */
package com.app.micaihu.view.main.game;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.GameRadidersList;
import com.app.micaihu.bean.game.GameRaidersEntity;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.view.main.game.adapter.GameRaidersAdapter;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description:游戏攻略列表
 */

public class GameRaidersListActivity extends BaseListActivity<GameRaidersEntity> {

    private String gameId;


    /**
     * A refresh clears items before adding the new page. An empty or missing page shows the empty
     * state and returns before clearing, so the old rows stay. The numbers passed to
     * showStateMessage are the base class's state codes.
     */
    @Override
    protected void loadData(final boolean refresh) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", "" + pageIndex);
        params.put("gameId", gameId);

        HttpCallback<DataBean<GameRadidersList>> httpCallback = new HttpCallback<DataBean<GameRadidersList>>() {
            @Override
            public void onStart() {
                super.onStart();
                showStateMessage(2, null);
            }

            @Override
            public void onError(VolleyError error) {
                showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror_click));
            }


            @Override
            public void onSuccess(DataBean<GameRadidersList> listDataBean) {
                if (listDataBean.noErrorData()) {

                    GameRadidersList gameRadidersList = listDataBean.getData();
                    List<GameRaidersEntity> gamesList = gameRadidersList.getStrategyList();
                    if (gamesList == null || gamesList.isEmpty()) {
                        showStateView(4, R.drawable.empty_icon_news, getString(R.string.pullup_no_data), null, null);
                        return;
                    }

                    if (items == null) {
                        items = new ArrayList<>();
                    }

                    if (refresh) {
                        items.clear();
                    }

                    items.addAll(gamesList);

                    if (adapter == null) {
                        adapter = new GameRaidersAdapter(items, GameRaidersListActivity.this);
                        refreshListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    showStateMessage(3, null);

                } else {
                    showStateMessage(1, listDataBean.getNnderstoodMsg());
                }
            }
        };
        sendPostRequest("http://api.gameapp.example/game/strategyList", new com.google.gson.reflect.TypeToken<DataBean<GameRadidersList>>() {
        }.getType(), params, httpCallback);
    }


    /**
     * Reads the game id that loadData sends. A missing extra leaves it null, and the request then
     * carries a null gameId.
     */
    @Override
    protected void onInitBottomView() {
        Intent intent = getIntent();
        gameId = intent.getStringExtra("parameter1");

    }

    /**
     * The list has one header row, so positions shift down by one and are clamped into the items
     * range. Example: with 10 items, position 0 (the header) maps to item 0 and position 11 to
     * item 9. Article type "24" opens the news page and "25" the video page; any other type is
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (items == null) {
            return;
        }
        // 减去头部视图的位置
        int realPosition = position - 1;
        if (realPosition >= items.size()) {
            realPosition = items.size() - 1;
        } else if (realPosition < 0) {
            realPosition = 0;
        }
        GameRaidersEntity raidersEntity = items.get(realPosition);
        if (null == raidersEntity) return;
        //跳转详情
        Intent intent = new Intent();
        intent.putExtra("parameter1", raidersEntity.getArticleId());
        intent.putExtra("parameter2", raidersEntity.getGameId());
        if (TextUtils.equals(raidersEntity.getArticleType(),"24")){
            intent.setClass(this, GameRaidersNewsActivity.class);
        }else if(TextUtils.equals(raidersEntity.getArticleType(),"25")){
            intent.setClass(this, GameRaidersVideoActivity.class);
        }else{
            return;
        }
        startActivity(intent);
    }
}
