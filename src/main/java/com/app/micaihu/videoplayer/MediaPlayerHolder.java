/*
 * Holds one MediaPlayer shared by every player view, plus the application context and User-Agent
 * set through VideoPlayerManager.init. prepare releases any previous player, builds a new one
 * wired to the calling view's callbacks and starts asynchronous preparation. setSurface and
 * release act on whichever player is current.
 */
package com.app.micaihu.videoplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局唯一的 MediaPlayer：同一时间只播放一个视频
 */
public class MediaPlayerHolder {
    private static final MediaPlayerHolder INSTANCE = new MediaPlayerHolder();

    /** 是否有视频正在播放 */
    public static boolean isPlaying;

    /**
     * Replaced on every prepare; views compare callbacks against it to drop events from released
     * players.
     */
    public MediaPlayer mediaPlayer;
    Context appContext;
    String userAgent;

    public static MediaPlayerHolder getInstance() {
        return INSTANCE;
    }

    /**
     * 开始异步准备新视频，之前的视频被释放
     */
    void prepare(String url, JCVideoPlayerStandard player) {
        // Releasing first keeps one MediaPlayer alive, but the previous view's UI is not reset
        // here.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .setUsage(AudioAttributes.USAGE_MEDIA).build());
        mediaPlayer.setOnPreparedListener(player);
        mediaPlayer.setOnCompletionListener(player);
        mediaPlayer.setOnErrorListener(player);
        try {
            // Falls back to the view's application context when init was never called.
            Context context = appContext != null ? appContext : player.getContext().getApplicationContext();
            Map<String, String> headers = new HashMap<>();
            // An empty or null user agent leaves the header map empty.
            if (!TextUtils.isEmpty(userAgent)) {
                headers.put("User-Agent", userAgent);
            }
            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in setDataSource or prepareAsync is reported to the view as an unknown
            // error, putting it in ERROR.
            player.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    void release() {
        isPlaying = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Nulled so later setSurface calls and progress reads find no player.
            mediaPlayer = null;
        }
    }
}
