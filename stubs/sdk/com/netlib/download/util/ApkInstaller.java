// Stand-in for the in-house download library com.netlib.download (absent from the tree, no artifact): downloaded
// packages — partial files, installing and opening apps.
package com.netlib.download.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.netlib.download.DownloadUtils;

import java.io.File;

public class ApkInstaller {

    public static void deleteApk(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return;
        }
        File file = new File(DownloadUtils.getDownloadDir(), fileName);
        if (file.isFile()) {
            file.delete();
        }
    }

    /** Full size of the download whose partial file is {@code fileName}, as saved when it started. */
    public static long getSavedSize(String fileName, long defaultValue) {
        return DownloadUtils.getCache().getSize(fileName, defaultValue);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system installer on the package; false when there is no file or no installer. */
    public static boolean installApk(Context context, File apk) {
        if (context == null || apk == null || !apk.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the launcher activity of an installed app; false when it has none. */
    public static boolean launchApp(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
