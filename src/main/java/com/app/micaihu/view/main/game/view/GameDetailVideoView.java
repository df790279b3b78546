/*
 * Video guide detail view built on GameRaidersDetailView. setup inflates the layout, binds the
 * player and play area, and must run before setNewsData. setNewsData hands the video URL, title
 * and cover to the player before loading the article. Scroll changes go to an optional listener,
 * and getVideoTinyTop gives the play area's height. release stops videos through
 * VideoPlayerManager and destroys the WebView.
 */
package com.app.micaihu.view.main.game.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameRaidersContent;
import com.app.micaihu.videoplayer.JCVideoPlayerGame;
import com.app.micaihu.videoplayer.VideoPlayerManager;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.utils.common.AppUtils;

/**
 * 视频攻略详情：视频、标题、正文网页、同一游戏的其他攻略
 */
public class GameDetailVideoView extends GameRaidersDetailView implements View.OnClickListener {
    public String tag;
    public JCVideoPlayerGame videoPlayer;
    private FrameLayout playLayout;
    private OnViewScrollListener scrollListener;

    public interface OnViewScrollListener {
        void onViewScrolled(int scrollX, int scrollY, int oldX, int oldY);
    }

    public GameDetailVideoView(Context context) {
        super(context);
    }

    public GameDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup() {
        inflate(getContext(), R.layout.view_game_detail_video, this);
        playLayout = findViewById(R.id.fl_paly_layout);
        videoPlayer = findViewById(R.id.jc_videoplayer);
        bindCommonViews();
    }

    public void setNewsData(GameRaidersContent content) {
        this.content = content;
        titleView.setText(content.getArticleTitle());
        videoPlayer.setUp(content.getVideoUrl(), 0, content.getArticleTitle(), content.getImgUrl());
        loadArticleContent(content);
    }

    public void setOnViewScrollListener(OnViewScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onViewScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * 滚动超过播放区域后转为小窗播放
     */
    public int getVideoTinyTop() {
        // Returns 0 before setup, and also before the play area is laid out.
        if (playLayout != null) {
            return playLayout.getHeight();
        }
        return 0;
    }

    @Override
    protected String requestTag() {
        return tag;
    }

    /**
     * 标题栏中的下载按钮：已安装则打开游戏，否则进入游戏详情
     */
    @Override
    public void onClick(View v) {
        // Clicks from any other view, or before setNewsData has set content, are ignored.
        if (v.getId() != R.id.game_download || content == null) {
            return;
        }
        // An installed game opens by package name; otherwise GameDetailActivity receives the game
        // id as parameter1.
        if (content.isinstall()) {
            AppUtils.openApp(getContext(), content.getPackageName());
        } else {
            Intent intent = new Intent(getContext(), GameDetailActivity.class);
            intent.putExtra("parameter1", content.getGameId());
            getContext().startActivity(intent);
        }
    }

    public void release() {
        // Videos are released before the WebView is destroyed.
        VideoPlayerManager.releaseAllVideos();
        destroyWebView();
    }
}
