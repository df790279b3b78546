/*
 * Static coordinator for the single active player view. setCurrentPlayer releases the previous
 * view's video when another view starts. releaseAllVideos frees the shared MediaPlayer and returns
 * that view to its cover. The back-press and tiny-window helpers bring the current view back from
 * full screen or the tiny window. Several public methods are aliases for pause or
 * releaseAllVideos.
 */
package com.app.micaihu.videoplayer;

import android.content.Context;

/**
 * 管理当前的播放器：同一时间只有一个视频在播放
 */
public class VideoPlayerManager {
    /** 当前屏幕是否横屏 */
    public static boolean isLandscape;
    /** 播放器进入、退出全屏时列表的滚动不处理 */
    public static boolean ignoreListScroll;

    /**
     * Set by startPlay through setCurrentPlayer and cleared only by releaseAllVideos; views
     * compare against it to ignore stale callbacks.
     */
    static JCVideoPlayerStandard currentPlayer;

    /** 播放进度与点击播放的回调 */
    public interface OnVideoListener {
        /** 播放进度，0-100 */
        void onProgress(int progress);

        void onPlayClick();
    }

    /**
     * @param userAgent 请求视频时带的 User-Agent，空时不带
     */
    public static void init(Context context, String userAgent) {
        // Stored on the holder and used by every later prepare; the application context avoids
        // keeping an activity.
        MediaPlayerHolder.getInstance().appContext = context.getApplicationContext();
        MediaPlayerHolder.getInstance().userAgent = userAgent;
    }

    /** 换成新的播放器，之前的视频被释放 */
    static void setCurrentPlayer(JCVideoPlayerStandard player) {
        // Registering the same view again keeps its playback; a different view triggers a release
        // first.
        if (currentPlayer != null && currentPlayer != player) {
            releaseAllVideos();
        }
        currentPlayer = player;
    }

    public static void pause() {
        if (currentPlayer != null) {
            currentPlayer.pausePlay();
        }
    }

    public static void pauseAll() {
        pause();
    }

    public static boolean isFullScreen() {
        return currentPlayer != null && currentPlayer.isFullScreen();
    }

    /** 释放正在播放的视频，播放器回到封面 */
    public static void releaseAllVideos() {
        MediaPlayerHolder.getInstance().release();
        if (currentPlayer != null) {
            JCVideoPlayerStandard player = currentPlayer;
            // Cleared before the reset so the identity check in onPrepared ignores callbacks for
            // the released video.
            currentPlayer = null;
            player.resetToNormal();
        }
    }

    public static void releaseAll() {
        releaseAllVideos();
    }

    public static void release() {
        releaseAllVideos();
    }

    public static void releaseVideo() {
        releaseAllVideos();
    }

    public static void stopAll() {
        releaseAllVideos();
    }

    /**
     * 返回键：播放器在全屏或小窗中时退出全屏或小窗
     *
     * @return 是否已处理
     */
    public static boolean backPress() {
        // Returns true only when a window was left, so the caller can skip its own back handling.
        if (currentPlayer != null && (currentPlayer.isFullScreen() || currentPlayer.isTinyWindow())) {
            currentPlayer.exitWindow();
            return true;
        }
        return false;
    }

    public static boolean handleBackPressed() {
        return backPress();
    }

    /** 小窗回到原来的位置 */
    public static void exitTinyWindow() {
        if (currentPlayer != null && currentPlayer.isTinyWindow()) {
            currentPlayer.exitWindow();
        }
    }
}
