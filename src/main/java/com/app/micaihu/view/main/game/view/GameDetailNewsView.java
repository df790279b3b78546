package com.app.micaihu.view.main.game.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.GameRadidersList;
import com.app.micaihu.bean.game.GameRaidersContent;
import com.app.micaihu.bean.game.GameRaidersEntity;
import com.app.micaihu.custom.view.listivew.ExpandListview;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.main.game.GameRaidersNewsActivity;
import com.app.micaihu.view.main.game.GameRaidersVideoActivity;
import com.app.micaihu.view.main.game.adapter.GameRaidersAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 图文攻略详情：标题、正文网页、同一游戏的其他攻略
 */
public class GameDetailNewsView extends NestedScrollView {
    public String tagName;
    public CustomWebView webView;
    private TextView titleView;
    private TextView timeView;
    private LinearLayout aboutLayout;
    private ExpandListview aboutListView;
    private GameRaidersContent content;

    public GameDetailNewsView(Context context) {
        super(context);
    }

    public GameDetailNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        inflate(getContext(), R.layout.view_game_detail_news, this);
        titleView = findViewById(R.id.tv_title);
        timeView = findViewById(R.id.tv_time);
        webView = findViewById(R.id.cwv_content_webview);
        aboutLayout = findViewById(R.id.ll_about_strategy);
        aboutListView = findViewById(R.id.elv_about_strategy);
        webView.setBackgroundColor(0);
    }

    public void setNewsData(GameRaidersContent content) {
        this.content = content;
        titleView.setText(content.getArticleTitle());
        timeView.setText(content.getArticleTime());
        webView.loadDataWithBaseURL(null, content.getArticleContent(), "text/html", "utf-8", null);
    }

    /**
     * 加载同一游戏的其他攻略
     */
    public void setAboutData(String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("gameId", gameId);
        RequestHelper.sendMappedRequest("http://api.gameapp.example/game/strategyList", new TypeToken<DataBean<GameRadidersList>>() {
        }.getType(), tagName, params, new HttpCallback<DataBean<GameRadidersList>>() {
            @Override
            public void onSuccess(DataBean<GameRadidersList> result) {
                if (result.noErrorData()) {
                    showAboutList(result.getData().getStrategyList());
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private void showAboutList(final List<GameRaidersEntity> list) {
        if (list == null || list.isEmpty()) {
            aboutLayout.setVisibility(View.GONE);
            return;
        }
        // 不显示当前这篇攻略
        if (content != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) != null && TextUtils.equals(list.get(i).getArticleId(), content.getArticleId())) {
                    list.remove(i);
                }
            }
        }
        if (list.isEmpty()) {
            aboutLayout.setVisibility(View.GONE);
            return;
        }
        aboutLayout.setVisibility(View.VISIBLE);
        aboutListView.setAdapter(new GameRaidersAdapter(list, getContext()));
        aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameRaidersEntity entity = list.get(position);
                if (entity == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("parameter1", entity.getArticleId());
                intent.putExtra("parameter2", entity.getGameId());
                if (TextUtils.equals(entity.getArticleType(), "25")) {
                    intent.setClass(getContext(), GameRaidersVideoActivity.class);
                } else {
                    intent.setClass(getContext(), GameRaidersNewsActivity.class);
                }
                getContext().startActivity(intent);
            }
        });
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
