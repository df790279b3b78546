/*
 * Ties the current video to one activity's lifecycle. A weak map keeps one helper per activity,
 * and attach registers it for application-wide lifecycle callbacks. Those callbacks arrive for
 * every activity, so each handler first checks that the activity maps to this helper. It then
 * pauses or releases the video only when its player is still the current one.
 */
package com.app.micaihu.videoplayer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 把播放器绑定到页面的生命周期：页面暂停时暂停，页面销毁时释放
 */
public class PlayerAttachHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak keys keep the map from holding activities alive.
     */
    private static final Map<Activity, PlayerAttachHelper> HELPERS = new WeakHashMap<>();
    private JCVideoPlayerStandard player;

    public static PlayerAttachHelper get(Activity activity) {
        PlayerAttachHelper helper = HELPERS.get(activity);
        if (helper == null) {
            helper = new PlayerAttachHelper();
            HELPERS.put(activity, helper);
        }
        return helper;
    }

    public void attach(Activity activity, JCVideoPlayerStandard player) {
        // Registers only on the first attach; later calls just swap the player, so callbacks
        // aren't registered twice.
        if (this.player == null) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
        this.player = player;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (HELPERS.get(activity) == this && VideoPlayerManager.currentPlayer == player) {
            VideoPlayerManager.pause();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (HELPERS.get(activity) != this) {
            return;
        }
        if (VideoPlayerManager.currentPlayer == player) {
            VideoPlayerManager.releaseAllVideos();
        }
        // Unregistered here because registration is tied to the application, which outlives this
        // activity.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        HELPERS.remove(activity);
        player = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
