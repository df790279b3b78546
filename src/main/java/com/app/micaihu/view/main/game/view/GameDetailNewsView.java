/*
 * Text guide detail view built on GameRaidersDetailView. init must run before setNewsData, because
 * init inflates the layout and binds titleView and timeView. setNewsData stores the content in the
 * base field, fills the title and time, and loads the article.
 */
package com.app.micaihu.view.main.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameRaidersContent;

/**
 * 图文攻略详情：标题、正文网页、同一游戏的其他攻略
 */
public class GameDetailNewsView extends GameRaidersDetailView {
    public String tagName;
    private TextView timeView;

    public GameDetailNewsView(Context context) {
        super(context);
    }

    public GameDetailNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        inflate(getContext(), R.layout.view_game_detail_news, this);
        timeView = findViewById(R.id.tv_time);
        bindCommonViews();
    }

    public void setNewsData(GameRaidersContent content) {
        this.content = content;
        titleView.setText(content.getArticleTitle());
        timeView.setText(content.getArticleTime());
        loadArticleContent(content);
    }

    @Override
    protected String requestTag() {
        // Returns null until tagName is assigned from outside.
        return tagName;
    }

    public void destroy() {
        destroyWebView();
    }
}
