/*
 * Classifies the active network by its transport. Each missing piece along the way (no context, no
 * ConnectivityManager, no capabilities) yields 0 instead of an exception.
 */
package com.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.app.utils.common.AppContext;

/**
 * 当前网络类型
 */
public class NetStateUtils {

    /** 无网络 */
    private static final int TYPE_NONE = 0;
    /** WIFI（含有线） */
    private static final int TYPE_WIFI = 1;
    /** 移动网络 */
    private static final int TYPE_MOBILE = 2;

    private NetStateUtils() {
    }

    /**
     * @return 0 无网络，1 WIFI，2 移动网络
     */
    public static int getNetworkType() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return TYPE_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return TYPE_NONE;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return TYPE_NONE;
        }
        // Wi-Fi is tested before cellular, so a network carrying both reports 1; ethernet also
        // counts as 1.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return TYPE_WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return TYPE_MOBILE;
        }
        // An active network with none of these three transports, such as Bluetooth, reports 0, the
        // same as no network at all.
        return TYPE_NONE;
    }
}
