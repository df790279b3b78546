/*
 * Single holder of the application Context and of the debuggable check, so utility classes can
 * reach both without being passed a Context.
 */
package com.app.utils.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.app.micaihu.app.AppApplication;
import com.blankj.utilcode.util.Utils;

/**
 * 全局 Context 和调试开关
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /**
     * 应用 Context；Application 还没创建完时从当前进程取
     */
    public Context getContext() {
        Context context = AppApplication.getInstance();
        // Utils.getApp() covers calls made before AppApplication has its instance.
        return context != null ? context : Utils.getApp();
    }

    /**
     * 是否调试包（可调试时才输出日志）
     */
    public boolean isDebug() {
        Context context = getContext();
        // True only for builds whose manifest is marked debuggable; with no context it is false.
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
