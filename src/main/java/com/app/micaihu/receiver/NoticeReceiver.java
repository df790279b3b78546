/*
 * A broadcast receiver that reacts to package installs and removals, connectivity changes, a
 * token-error action and a download-push action. Connectivity changes recompute the global
 * image-display flag from the network type and may stop downloads. The token-error action shows a
 * login dialog on the current top activity, kept in a static field so later broadcasts can reuse
 * it. The download action installs the downloaded APK once its tracked progress reaches 100.
 */
package com.app.micaihu.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.constant.FontSizeConfig;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.custom.view.dialog.RemoteLoginDialog;
import com.app.micaihu.utils.DownloadProgress;
import com.app.micaihu.utils.MutileThreadDownload;
import com.app.utils.NetStateUtils;
import com.netlib.download.util.ApkInstaller;
import com.app.utils.common.image.ImageLoader;
import com.blankj.utilcode.util.ActivityUtils;

import java.io.File;

public class NoticeReceiver extends BroadcastReceiver {

    public static final String ERROR_TOKEN_ACTION = "com.micai.app.ERROR_TOKEN";

    public static final String DOWNLOAD_PUSH_ACTION = "com.micai.app.DOWNLOAD_PUSH_ACTION";

    /**
     * Static so one dialog is kept across receiver instances; it is replaced whenever the top
     * activity differs from the one it was built for.
     */
    private static RemoteLoginDialog tokenErrorDialog = null;

    private Context context;
    private Intent intent;
    public final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Maps the network type to AppConstants.showImages, with setDebugMode always set to the same
     * value: only type 2 with FontSizeConfig.noImageOnMobile turns images off, and every other
     * case, including unknown types, turns them on.
     */
    private void initImagerLoader() {
        int netState = NetStateUtils.getNetworkType();
        if (netState == 1) {

            AppConstants.showImages = true;
            ImageLoader.getInstance().setDebugMode(true);
        } else if (netState == 2 && FontSizeConfig.noImageOnMobile) {
            ImageLoader.getInstance().setDebugMode(false);
            AppConstants.showImages = false;
        } else if (netState == 2 && !FontSizeConfig.noImageOnMobile) {
            ImageLoader.getInstance().setDebugMode(true);
            AppConstants.showImages = true;
        } else {
            ImageLoader.getInstance().setDebugMode(true);
            AppConstants.showImages = true;
        }
        // Type 2 also stops every MutileThreadDownload thread, whatever the image setting is.
        if(netState==2){
            MutileThreadDownload.stopAllThreads();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
                if (intent.getData() != null && intent.getData() != null) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    if (!TextUtils.isEmpty(packageName)) {
                        GameDownloadManager.getInstance().notifyInstallFinished(packageName);
                        GameDownloadManager.downloadCounter++;
                    }
                }

            // The added case has no break, so an install falls through here and also increments
            // packageChangeCount.
            case Intent.ACTION_PACKAGE_REMOVED:
                AppConstants.packageChangeCount++;

                break;
            case connectivityAction:
                initImagerLoader();
                break;
            case ERROR_TOKEN_ACTION:
                // When the broadcast is sent ordered, this keeps lower-priority receivers from
                // getting it.
                abortBroadcast();
                try {
                    // The first error builds a dialog; later ones reuse it unless the top activity
                    // has changed since it was built.
                    if (tokenErrorDialog == null) {
                        Activity activity = ActivityUtils.getTopActivity();
                        tokenErrorDialog = new RemoteLoginDialog(activity);
                    } else {
                        if (tokenErrorDialog.getActivity() != ActivityUtils.getTopActivity()) {
                            tokenErrorDialog = new RemoteLoginDialog(ActivityUtils.getTopActivity());
                        }
                    }

                    // Any exception from building or showing the dialog is swallowed, so the
                    // receiver keeps running.
                    tokenErrorDialog.show();
                } catch (Exception ignored) {

                }
                break;
            case DOWNLOAD_PUSH_ACTION:
                String notifyId = intent.getStringExtra("notifyId");
                if (!TextUtils.isEmpty(notifyId)) {
                    try {
                        // The stored Integer is unboxed here; an id with no entry in progressMap
                        // throws, and the catch turns that into a plain return.
                        int pro = DownloadProgress.progressMap.get(notifyId);
                        // Below 100 the broadcast is ignored; at 100 or more the file named by the
                        // download_path extra is passed to ApkInstaller.
                        if (pro >= 100) {
                            String downLoadPath = intent.getStringExtra("download_path");
                            ApkInstaller.installApk(context, new File(downLoadPath));
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                } else {
                    return;
                }
                break;
        }

    }

}
