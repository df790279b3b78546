/*
 * Makes the given player the one stored in VideoPlayerManager.currentPlayer. attachPlayer only
 * calls setCurrentListener, so both calls have the same effect.
 */
package com.app.micaihu.videoplayer;

/**
 * 把回到页面的播放器接上仍在播放的 MediaPlayer
 */
public class VideoPlayerUtil {

    /** 让 player 接收播放回调并显示画面 */
    public static void setCurrentListener(JCVideoPlayerStandard player) {
        VideoPlayerManager.currentPlayer = player;
    }

    public static void attachPlayer(JCVideoPlayerStandard player) {
        setCurrentListener(player);
    }
}
