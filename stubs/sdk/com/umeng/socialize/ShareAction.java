// Stand-in for Umeng U-Share (com.umeng.socialize.ShareAction), which no registry serves. There is no share SDK or
// platform server here, so a share never goes out: the callback gets onStart and then onError with the reason
// (client app missing, or no share service in this build), as the app handles a failed share.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        // With no callback set, nothing happens at all, whereas U-Share would still carry out the
        // share.
        if (listener == null) {
            return;
        }
        final String reason;
        if (target == null || media == null) {
            reason = "nothing to share";
        } else if (!UMShareAPI.get(activity).isInstall(activity, target)) {
            reason = "client of " + target + " is not installed";
        } else {
            reason = "no share service for " + target + " in this build";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                listener.onError(target, new Throwable(reason));
            }
        });
    }
}
