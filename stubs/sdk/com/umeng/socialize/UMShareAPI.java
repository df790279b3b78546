// Stand-in for Umeng U-Share (com.umeng.socialize.UMShareAPI), which no registry serves. It tells whether a platform's
// client app is installed; third-party sign-in cannot be done here (no platform server), so getPlatformInfo reports
// onStart and then onError to the listener, and nothing waits for an activity result.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) {
            instance = new UMShareAPI(ContextUtil.getContext());
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        if (platform == null) {
            return false;
        }
        Context ctx = activity != null ? activity : context;
        if (ctx == null) {
            return false;
        }
        try {
            ctx.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, 0, new Throwable("sign-in with " + platform + " is not available"));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no platform page is ever opened, so no result belongs to the SDK
    }
}
