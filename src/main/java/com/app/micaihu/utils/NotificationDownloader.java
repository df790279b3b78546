/*
 * Downloads one URL to a file on a background thread and mirrors the progress in a notification,
 * in DownloadProgress.progressMap and in a set of active URLs. download() posts the notification,
 * marks the URL and starts a thread that calls save(). save() streams the body and pushes
 * whole-percent updates below 100. The thread then sets 100 or keeps the last saved percent, calls
 * finishNotification() to end the bar and unmark the URL, and posts the callback to the main
 * thread. All instances share the URL set, so isDownloading() answers for every downloader.
 */
package com.app.micaihu.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 在通知栏显示进度的文件下载：进度写入 {@link DownloadProgress}，完成后点击通知触发 PendingIntent
 */
public class NotificationDownloader {

    /**
     * Both methods are called through mainHandler, so they run on the main thread, never on the
     * download thread.
     */
    public interface DownloadCallback {
        void onError(Throwable throwable, int progress, String errorMsg);

        void onSuccess(File file);
    }

    private static final String CHANNEL_ID = "download";
    /** 正在下载的链接 */
    private static final Set<String> downloadingUrls = Collections.synchronizedSet(new HashSet<String>());

    private final Context context;
    private final int notifyId;
    private final NotificationManager notificationManager;
    /**
     * Bound to the main looper, so results can be delivered from the worker thread to UI code.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NotificationDownloader(Context context, int notifyId) {
        // Only the application context is kept, so this object does not hold on to a passed
        // Activity; download() still builds the notification with its own context argument.
        this.context = context.getApplicationContext();
        this.notifyId = notifyId;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * True from the moment download() adds the URL until finishNotification() removes it, on
     * success or failure. download() itself does not consult this.
     */
    public static boolean isDownloading(String url) {
        return downloadingUrls.contains(url);
    }

    /**
     * 开始下载
     *
     * @param ongoing 通知是否常驻
     * @param vibrate 完成时是否震动
     * @param sound   完成时是否响铃
     */
    public void download(PendingIntent contentIntent, Context context, int smallIcon, String ticker, String title,
                         String content, boolean ongoing, boolean vibrate, boolean sound,
                         final String url, final String path, final DownloadCallback callback) {
        // Notification channels exist only from Android O. Creating a channel that already exists
        // with the same id just updates it, so calling this on every download is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps the repeated progress updates on the same notifyId from alerting
        // again each time.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false)
                .setContentIntent(contentIntent);
        // The flags are OR-ed, e.g. vibrate and sound both true give DEFAULT_VIBRATE |
        // DEFAULT_SOUND; both false leave 0, which means no default alert.
        int defaults = 0;
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        builder.setDefaults(defaults);
        // Progress is keyed by the notification id, not by the URL, so two downloaders created
        // with the same notifyId share one progress entry and one notification.
        final String key = String.valueOf(notifyId);
        // The URL is marked and progress is reset to 0 before the thread starts, so
        // isDownloading() is already true when this method returns.
        downloadingUrls.add(url);
        DownloadProgress.progressMap.put(key, 0);
        notificationManager.notify(notifyId, builder.build());

        // Each call starts its own thread; the network and file work never runs on the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int progress = 0;
                try {
                    File file = save(url, new File(path), builder, key);
                    // save() never publishes 100 itself, so completion is recorded here, only
                    // after the whole stream has been written.
                    progress = 100;
                    DownloadProgress.progressMap.put(key, progress);
                    finishNotification(builder, url, "下载完成，点击安装");
                    final File done = file;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(done);
                        }
                    });
                } catch (final Exception e) {
                    // The failure percent is whatever save() last stored, e.g. a drop after 42%
                    // reports 42. A failure before the first update reports 0. The map entry is
                    // null only if it was removed elsewhere, and that case also gives 0.
                    Integer saved = DownloadProgress.progressMap.get(key);
                    progress = saved == null ? 0 : saved;
                    // Runs before the callback is posted, so the URL is already unmarked when
                    // onError runs.
                    finishNotification(builder, url, "下载失败");
                    final int failedAt = progress;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e, failedAt, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /** 下载结束：通知停止进度、可以划掉，显示结果文字 */
    private void finishNotification(NotificationCompat.Builder builder, String url, String text) {
        // setProgress(0, 0, false) removes the bar, and autoCancel lets a tap dismiss it. Reusing
        // notifyId replaces the progress notification instead of adding a second one.
        builder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true)
                .setContentText(text);
        notificationManager.notify(notifyId, builder.build());
        downloadingUrls.remove(url);
    }

    private File save(String url, File target, NotificationCompat.Builder builder, String key) throws IOException {
        // Connect and read time out after 15 and 30 seconds; a timeout surfaces as an IOException
        // and ends in the failure branch of download().
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        // getResponseCode() sends the request. Any status outside 200–299, e.g. 404, becomes an
        // IOException with text like "HTTP 404", which becomes the errorMsg passed to onError.
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + code);
        }
        File dir = target.getParentFile();
        // Missing parent directories are created. If that fails, the FileOutputStream below throws
        // and the download fails.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // getContentLength() is -1 when the server sends no length. Then total > 0 is false, no
        // intermediate progress is shown, and only the final 100 is recorded.
        long total = conn.getContentLength();
        long read = 0;
        int shown = 0;
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                read += n;
                if (total > 0) {
                    // The multiplication is done in long, so large files do not overflow. Example:
                    // 5,242,880 of 10,485,760 bytes gives 50. An update is pushed only when the
                    // percent rises and stays below 100, so there are at most 99 updates.
                    int progress = (int) (read * 100 / total);
                    if (progress > shown && progress < 100) {
                        shown = progress;
                        DownloadProgress.progressMap.put(key, progress);
                        builder.setProgress(100, progress, false).setContentText(progress + "%");
                        notificationManager.notify(notifyId, builder.build());
                    }
                }
            }
        } finally {
            // The try-with-resources closes both streams before this finally block disconnects, on
            // success and on failure alike.
            conn.disconnect();
        }
        return target;
    }
}
