/*
 * Reads the distribution channel name from the app's manifest meta-data under UMENG_CHANNEL. The
 * no-argument form uses the global context and "no_channel". The two-argument form returns the
 * caller's default when the context is null, the package is not found, there is no meta-data, or
 * the value is empty.
 */
package com.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.utils.common.AppContext;

/**
 * 渠道号：读取清单 meta-data UMENG_CHANNEL
 */
public class ChannelInfo {

    private static final String META_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "no_channel";

    private ChannelInfo() {
    }

    public static String getChannel() {
        return getChannel(AppContext.getInstance().getContext(), DEFAULT_CHANNEL);
    }

    /**
     * @param defaultChannel 没有配置渠道时返回的值
     */
    public static String getChannel(Context context, String defaultChannel) {
        if (context == null) {
            return defaultChannel;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                // Bundle.get plus toString also accepts values the manifest stores as numbers: a
                // channel written as 1001 comes back as the text "1001".
                Object value = meta.get(META_KEY);
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 没有包信息时用默认值
        }
        return defaultChannel;
    }
}
