/*
 * Starts a file download that shows its progress in a notification, after checking the network
 * type and whether the same URL is already downloading. The static entry point works out a local
 * file path and a display title from the URL, then passes them along with the URL to this service
 * through intent extras. Each start command takes the next notification id from a shared static
 * counter and hands the work to NotificationDownloader. When the download succeeds, the service
 * stops and the file is passed to the APK installer; when it fails, the service only stops.
 */
package com.app.micaihu.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.receiver.NoticeReceiver;
import com.app.micaihu.utils.NotificationDownloader;
import com.app.utils.NetStateUtils;
import com.app.utils.common.ToastUtils2;
import com.netlib.download.util.ApkInstaller;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownLoadService extends Service {

    /**
     * Static, so ids keep rising across service instances in the same process, starting from 1100;
     * each start command takes one, so every download gets its own notification.
     */
    private static int notifyIdCounter = 1100;

    /**
     * Network type 1 starts at once, type 2 asks for confirmation first, and any other value only
     * shows an error toast without downloading.
     */
    public static void startDownload(Context context, final String url, String title) {
        int type = NetStateUtils.getNetworkType();
        if (type == 1) {
            startDownloadService(context, url, title);
        } else if (type == 2) {
            // Ask for confirmation before downloading on this network type
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(AppApplication.getInstance().getString(R.string.down_tips));
            builder.setPositiveButton(context.getString(R.string.down_goindown), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startDownloadService(context, url, title);
                }
            });

            builder.setNegativeButton(context.getString(R.string.down_cancle), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog needs an Activity context; if the cast fails or the show throws, the
            // exception is caught and printed, and no download starts.
            try {
                if (!((Activity) context).isFinishing()) {
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ToastUtils2.showText(AppApplication.getInstance().getString(R.string.adjutant_error));
        }

    }

    /**
     * Set from uptime when the service instance is created; adding the notification id gives each
     * download its own PendingIntent request code, so FLAG_UPDATE_CURRENT does not overwrite
     * another download's extras.
     */
    private int requestCode = (int) SystemClock.uptimeMillis();

    /**
     * Checks run in order: an empty URL, a URL that is already downloading, then a null context
     * each stop with a toast before any intent is built.
     */
    private static void startDownloadService(Context context, String url, String title) {
        String downloadTitle = "文件下载";
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.showText("下载失败,下载链接为空");
            return;
        }
        // Trimming before the duplicate check means the same link with surrounding spaces counts
        // as the same download.
        url = url.trim();
        boolean isDown = NotificationDownloader.isDownloading(url);
        if (isDown) {
            ToastUtils2.showText("正在下载中...");
            return;
        }
        if (context == null) {
            ToastUtils2.showText("下载异常,请重新下载");
            return;
        }

        ToastUtils2.showText("开始下载");
        String downloadPath = "";
        Intent intent = new Intent(context, DownLoadService.class);
        try {
            downloadPath = AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + url.substring(url.lastIndexOf("/") + 1);
        } catch (Exception e) {
            downloadPath = AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + "download.apk";
            e.printStackTrace();
        }

        try {
            // With no title given, the part between the last slash and the last dot is used, "b"
            // for the example above. If the URL has no dot after its last slash, the substring
            // throws, the exception is swallowed, and the default title stays.
            downloadTitle = URLDecoder.decode(TextUtils.isEmpty(title) ? url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".")) : title, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        intent.putExtra("download_url", url);
        intent.putExtra("download_title", downloadTitle);
        intent.putExtra("download_content", "正在下载中");
        intent.putExtra("download_ticker", "正在下载中");
        intent.putExtra("download_path", downloadPath);
        if (context != null) {
            context.startService(intent);
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        final String url = intent.getStringExtra("download_url");
        final String downloadPath = intent.getStringExtra("download_path");
        final String title = intent.getStringExtra("download_title");
        final String content = intent.getStringExtra("download_content");
        final String ticker = intent.getStringExtra("download_ticker");


        final int notifyId = notifyIdCounter++;

        // On click, the broadcast carries the notification id as a string and the saved file path
        // to NoticeReceiver.
        final Intent msgIntent = new Intent(getApplicationContext(), NoticeReceiver.class);
        msgIntent.setAction("com.micai.app.DOWNLOAD_PUSH_ACTION");
        msgIntent.putExtra("notifyId", notifyId + "");
        msgIntent.putExtra("download_path", downloadPath);
        //生成pending intent，待点击时发送广播
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode + notifyId, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationDownloader downManager = new NotificationDownloader(this, notifyId);

        // The three false flags and the icon go straight to NotificationDownloader, which owns the
        // notification for this notifyId.
        downManager.download(pendingIntent, getApplicationContext(), com.app.micaihu.R.mipmap.icon, ticker, title, content, false, false, false
                , url, downloadPath, new NotificationDownloader.DownloadCallback() {
                    @Override
                    public void onError(Throwable throwable, int progress, String errorMsg) {
                        stopSelf(); //结束这个Service

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Installation uses the application context because the service has
                        // already asked to stop.
                        stopSelf();
                        ApkInstaller.installApk(getApplicationContext(), file);
                    }
                }
        );

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
