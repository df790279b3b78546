/*
 * Static helpers for version, device and installed-app data. Version values come from this
 * package's PackageInfo, read through the global context, and any failure there yields "" or 0.
 * The device id is kept in SPUtils under UNIQUE_ID_KEY and is created on first read if missing.
 * getDeviceInfo joins all of these into four lines of text.
 */
package com.app.utils.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import java.util.UUID;

/**
 * 应用版本、设备信息、已安装应用
 */
public class AppUtils {

    /** 设备唯一标识（OAID 或自动生成的 ID）在 SPUtils 中的 key */
    public static final String UNIQUE_ID_KEY = "unique_id";

    private AppUtils() {
    }

    private static Context context() {
        return AppContext.getInstance().getContext();
    }

    /**
     * Catches every exception, including one from a null context, so callers only ever see null.
     */
    private static PackageInfo packageInfo() {
        try {
            Context context = context();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 版本名，如 1.2.0
     */
    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // A missing PackageInfo or versionName gives "" rather than null.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 版本号
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // Gives 0 when the package info cannot be read, and getVersion then sends "0".
        return info != null ? info.versionCode : 0;
    }

    /**
     * 请求参数 version：版本号的字符串形式
     */
    public static String getVersion() {
        return String.valueOf(getVersionCode());
    }

    /**
     * 生成一个新的设备唯一标识
     */
    public static String createUniqueId() {
        // A random UUID has 36 characters; dropping its four hyphens leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 设备标识：启动时保存的 OAID，没有时生成一个并保存
     */
    public static String getImei() {
        SPUtils sp = SPUtils.getInstance();
        String id = sp.getString(UNIQUE_ID_KEY);
        // Only the first read with nothing stored creates and saves an id. Later reads return the
        // same value until the stored entry is cleared.
        if (TextUtils.isEmpty(id)) {
            id = createUniqueId();
            sp.put(UNIQUE_ID_KEY, id);
        }
        return id;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 终端类型
     */
    public static String getTerminal() {
        return "android";
    }

    /**
     * 设备和版本概要（设置页显示）
     */
    public static String getDeviceInfo() {
        // Builds four lines: brand and model, Android release with API level, versionName with
        // versionCode, and the device id. Reading the id may create and store it as a side effect.
        return Build.BRAND + " " + Build.MODEL
                + "\nAndroid " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\n" + getVersionName() + " (" + getVersionCode() + ")"
                + "\n" + getImei();
    }

    /**
     * 应用是否已安装
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only NameNotFoundException is caught; any other exception propagates to the caller.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开已安装的应用
     */
    public static void openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Null when the package is not installed or has no launcher activity, and then nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // NEW_TASK lets the start work from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
