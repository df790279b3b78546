// Stand-in for Umeng U-Share (com.umeng.socialize.utils.ContextUtil): the application context and its package name.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    public static String getPackageName() {
        Context ctx = getContext();
        return ctx == null ? "" : ctx.getPackageName();
    }
}
