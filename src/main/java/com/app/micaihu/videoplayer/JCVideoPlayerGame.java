/*
 * Subclass of the standard player that exposes its operations under other public names. Most
 * methods forward directly: startPlayback and startVideo both call startPlay, and initUi rebuilds
 * the TextureView before redrawing the controls. Its only own behavior is hiding the controls
 * during parent scrolling.
 */
package com.app.micaihu.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.app.micaihu.bean.news.NewsEntity;

/**
 * 游戏视频播放器：可缩小到页面角落的小窗继续播放
 */
public class JCVideoPlayerGame extends JCVideoPlayerStandard {

    public JCVideoPlayerGame(Context context) {
        super(context);
    }

    public JCVideoPlayerGame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGameEntity(NewsEntity entity, String urlStatus) {
        bindNewsEntity(entity, urlStatus);
    }

    /** 全屏时是否自动横屏 */
    public void setmAutoDirection(boolean autoDirection) {
        this.autoDirection = autoDirection;
    }

    public void startPlayback() {
        startPlay();
    }

    /** 点击封面时开始播放 */
    public void startVideo() {
        startPlay();
    }

    /** 恢复已在播放的视频的画面与界面 */
    public void initUi() {
        initTextureView();
        updateUi();
    }

    /** 进入小窗，params 为 null 时用默认大小 */
    public void enterTinyWindow(FrameLayout.LayoutParams params) {
        showTinyWindow(params);
    }

    /** 页面滚动时收起播放中的按钮与标题，点击画面再出现 */
    public void onParentScroll() {
        // Controls are hidden only while playing. The next tap pauses playback, and updateUi then
        // makes the button visible again.
        if (isPlaying()) {
            startButton.setVisibility(GONE);
            titleTextView.setVisibility(GONE);
        }
    }
}
