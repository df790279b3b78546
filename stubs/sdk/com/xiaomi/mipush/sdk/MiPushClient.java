// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): there is no Xiaomi push server here, so
// registering does nothing and no registration id is ever issued.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    /** The registration id; none is ever issued. */
    public static String getRegId(Context context) {
        return null;
    }
}
