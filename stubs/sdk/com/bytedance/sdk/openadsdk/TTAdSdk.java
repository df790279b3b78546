/*
 * Stand-in for the Pangle (CSJ, com.bytedance.sdk.openadsdk) ad SDK, which no registry serves.
 * It lets the app's ad code run and delivers no ad: every load reports an error.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdManager manager;

    private TTAdSdk() {
    }

    public static synchronized void init(Context context) {
        if (manager == null) {
            manager = new TTAdManager();
        }
    }

    public static synchronized TTAdManager getAdManager() {
        return manager;
    }
}
