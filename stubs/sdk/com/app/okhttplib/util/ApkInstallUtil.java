// Stand-in for the app's copy of the okhttplib OkHttp wrapper (no artifact):
// ApkInstallUtil opens the system installer on a downloaded package.
package com.app.okhttplib.util;

import android.content.Context;

import com.netlib.download.util.ApkInstaller;

import java.io.File;

public class ApkInstallUtil {

    public static void installApk(Context context, File apk) {
        ApkInstaller.installApk(context, apk);
    }
}
