/*
 * Shared base for strategy-article detail pages: a NestedScrollView holding a title, a WebView
 * with the article body, and a list of other strategies for the same game. Subclasses inflate
 * their own layout, then call bindCommonViews before anything else here, because the fields it
 * sets are dereferenced without checks later. setAboutData requests page 1 of the game's strategy
 * list under the subclass's request tag. On success, showAboutList drops the article held in
 * content and wires row clicks to open the matching detail activity. destroyWebView releases the
 * WebView and nulls the field.
 */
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
 * 攻略详情（图文、视频）共有的部分：标题、正文网页、同一游戏的其他攻略
 */
public abstract class GameRaidersDetailView extends NestedScrollView {
    /**
     * Set by bindCommonViews and nulled by destroyWebView; loadArticleContent dereferences it
     * directly, so it must be called only between those two.
     */
    public CustomWebView webView;
    protected TextView titleView;
    private LinearLayout aboutLayout;
    private ExpandListview aboutListView;
    /**
     * The article being shown, set by subclasses; when non-null, showAboutList removes entries
     * with the same article id from the related list, and when null nothing is removed.
     */
    protected GameRaidersContent content;

    public GameRaidersDetailView(Context context) {
        super(context);
    }

    public GameRaidersDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 找出两种布局共有的控件（子类加载布局之后调用）
     */
    protected void bindCommonViews() {
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.cwv_content_webview);
        aboutLayout = findViewById(R.id.ll_about_strategy);
        aboutListView = findViewById(R.id.elv_about_strategy);
        // Color 0 is fully transparent, so the page background shows through the WebView.
        webView.setBackgroundColor(0);
    }

    /**
     * 网页显示攻略正文
     */
    protected void loadArticleContent(GameRaidersContent content) {
        // With a null base URL and null history URL, the HTML string is loaded as given and
        // decoded as UTF-8.
        webView.loadDataWithBaseURL(null, content.getArticleContent(), "text/html", "utf-8", null);
    }

    /**
     * 页面设置的请求标签
     */
    protected abstract String requestTag();

    /**
     * 加载同一游戏的其他攻略
     */
    public void setAboutData(String gameId) {
        // Without a game id no request is made, and the about section keeps whatever visibility
        // the layout gave it.
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("gameId", gameId);
        RequestHelper.sendMappedRequest("http://api.gameapp.example/game/strategyList", new TypeToken<DataBean<GameRadidersList>>() {
        }.getType(), requestTag(), params, new HttpCallback<DataBean<GameRadidersList>>() {
            @Override
            public void onSuccess(DataBean<GameRadidersList> result) {
                // Only a result without error data is shown; an error result or onError leaves the
                // section as it was.
                if (result.noErrorData()) {
                    showAboutList(result.getData().getStrategyList());
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Hides the section when the list is null or empty, or becomes empty after filtering.
     * Otherwise it shows the section with an adapter and a click listener that both read the same
     * filtered list, so click positions match the adapter's rows.
     */
    private void showAboutList(final List<GameRaidersEntity> list) {
        if (list == null || list.isEmpty()) {
            aboutLayout.setVisibility(View.GONE);
            return;
        }
        // 不显示当前这篇攻略
        if (content != null) {
            // Walks backward so removing index i does not shift entries still to be checked: for
            // [a, cur, b], removing index 1 leaves a at index 0 untouched. The list passed in is
            // modified in place.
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
                // position indexes the filtered list, the same object the adapter was built on.
                GameRaidersEntity entity = list.get(position);
                if (entity == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("parameter1", entity.getArticleId());
                intent.putExtra("parameter2", entity.getGameId());
                // Article type "25" opens the video page; every other type, including null, opens
                // the text-and-image page. Both receive the article id as parameter1 and the game
                // id as parameter2.
                if (TextUtils.equals(entity.getArticleType(), "25")) {
                    intent.setClass(getContext(), GameRaidersVideoActivity.class);
                } else {
                    intent.setClass(getContext(), GameRaidersNewsActivity.class);
                }
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * 销毁正文网页
     */
    protected void destroyWebView() {
        // A second call does nothing because the field is nulled after destroy.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
