/*
 * Downloads a game APK in the background and then shows a promotional dialog that installs or
 * launches it. startDownload checks on a worker thread whether a dialog or a download is needed,
 * then splits the file into byte ranges that DownloadThread instances fetch in parallel into one
 * preallocated file. Each thread keeps its progress in its own text file so a later resumeDownload
 * can continue. The download parameters are also saved in preferences, and the last thread to
 * finish clears them. Both dialogs cast the context to Activity, so callers must pass an Activity,
 * and they are rate-limited by a stored timestamp and interval.
 */
package com.app.micaihu.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.dialog.CustomDialog;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.listener.AutoHeightListener;
import com.app.utils.NetStateUtils;
import com.app.utils.common.AppUtils;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.image.ImageLoader;
import com.baidu.mobstat.StatService;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.netlib.download.util.ApkInstaller;

public class MutileThreadDownload {

    /**
     * Number of parallel ranges; at 1, a single thread fetches the whole file and blockSize equals
     * the content length.
     */
    private int threadCount = 1;
    /**
     * Static so stopAllThreads can reach every thread started by any instance; threads are only
     * ever added to it.
     */
    public static List<DownloadThread> downloadThreads;
    /**
     * Set to threadCount before the threads start; each thread that completes decrements it, and
     * the one that brings it below 1 runs the completion work.
     */
    private int runningThreads;// 正在运行的线程数量
    /**
     * Bytes per range, set in startDownload; DownloadThread also reads it to turn its absolute
     * start offset back into a count of bytes relative to its range.
     */
    private long blockSize;
    private Context context;

    public MutileThreadDownload(Context context) {
        this.context = context;
    }

    /**
     * 停止所有线程的执行
     */
    public static void stopAllThreads() {
        // Only sets each thread's interrupt flag; a DownloadThread notices it after its next read
        // returns and then leaves its partial file and progress file in place for resuming.
        if (downloadThreads != null) {
            for (int i = 0; i < downloadThreads.size(); i++) {
                DownloadThread thread = downloadThreads.get(i);
                if (thread != null) {
                    try {
                        thread.interrupt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a download should start. It returns false when the package is
     * installed, or when a finished file already exists, in which case it shows the dialog
     * directly.
     */
    private boolean shouldShowPopup(String target, String packname, String pic, String weburl, String type) {
        File file = new File(target);
        // startDownload stores a preference keyed by the package name while a download is running,
        // and the completing thread removes it, so an empty value here means no unfinished
        // download is on record.
        String pkname = PrefsManager.getInstance().getString(packname, "");
        boolean hasInstalled = AppUtils.isInstalled(AppApplication.getInstance(), packname);
        if (hasInstalled) return false;

        boolean should = false;
        // 由于某种原因，已经存在包名替换的游戏文件，未安装，主函数直接弹窗,不管网络
        if (file.exists() && TextUtils.isEmpty(pkname)) {
            if (TextUtils.equals(type, "5")) {
                showWebDialog(weburl, target, packname);
            } else {
                showActivityDialog(pic, target, packname);
            }
        } else {
            // Otherwise a download is allowed only for this network type; any other value returns
            // false.
            if (NetStateUtils.getNetworkType() == 1) {
                should = true;
            }
        }
        return should;
    }

    /**
     * Decides whether enough time has passed since the last dialog. A stored interval of -1 blocks
     * all dialogs and 0 allows every one. Any other value counts whole intervals since the saved
     * timestamp, so with 12 hours, 13 hours gives 13/12 = 1 and passes, while 11 hours gives 0 and
     * fails. With no saved time the default 0 makes the gap huge, so the first dialog always
     * passes.
     */
    private boolean isIntervalElapsed() {
        long lastTime = PrefsManager.getInstance().getLong("main_game_dialog_time", 0);
        String timeStr = PrefsManager.getInstance().getString("main_game_interval_time", "12");
        // A missing or unparsable value falls back to 12 hours.
        int intervalHours = NumberUtils.parseInt(timeStr, 12);

        if (intervalHours == -1) return false;
        if (intervalHours == 0) return true;

        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastTime;
        int hours = (int) (diff / (1000 * 60 * 60 * intervalHours));

        return hours >= 1;
    }

    /**
     * Shows an image dialog for the downloaded game once the image is available. Tapping the image
     * launches the app if it is installed, or otherwise hands the APK at target to the installer.
     */
    private void showActivityDialog(String pic, String target, String packname) {
        if (!isIntervalElapsed()) return;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_activity, null);
        CustomImageView thumb = (CustomImageView) view.findViewById(R.id.thumb);
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.baidu.mobstat.StatService.onEvent(context, "069", "游戏图片点击", 1);
                boolean isInstall = ApkInstaller.isAppInstalled(context, packname);
                if (isInstall) {
                    ApkInstaller.launchApp(context, packname);
                } else {
                    File file = new File(target);
                    ApkInstaller.installApk(context, file);
                }
            }
        });

        // The dialog is built only in the success callback, so a failed image load shows nothing
        // and leaves the timestamp unchanged.
        ImageLoader.getInstance().loadWithCallback(pic, new ImageLoader.LoadCallback() {
            @Override
            public void loadImage() {
                // The callback may run off the main thread and after the activity has closed, so
                // it bails out for a finishing activity and posts the dialog work to the UI
                // thread.
                if (context != null && !((Activity) context).isFinishing()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ImageLoader.getInstance().loadDraweeRawWithListener(thumb, pic,
                                        new AutoHeightListener<>(thumb, 560));

                                // The dialog is shown first and its window width (310dp, centered)
                                // and content view are set afterwards; the timestamp is saved only
                                // once the dialog has actually been shown.
                                Dialog dialog = new CustomDialog(context, R.style.CustomDialogStyle);
                                view.findViewById(R.id.iv_cancle).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancels the dialog from its close button.
                                        if (dialog != null) dialog.cancel();
                                    }
                                });
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.requestWindowFeature(10);
                                dialog.show();
                                if (dialog.getWindow() != null) {
                                    dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                                    lp.width = ScreenUtils.dpToPx(context, 310.0F);
                                    dialog.getWindow().setAttributes(lp);
                                    dialog.setCancelable(true);
                                }
                                dialog.setContentView(view);
                                // Restarts the interval that isIntervalElapsed measures.
                                PrefsManager.getInstance().putLong("main_game_dialog_time", System.currentTimeMillis());
                                com.baidu.mobstat.StatService.onEvent(context, "069", "游戏图片弹窗", 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void fail(String error) {
            }
        });
    }

    /**
     * Shows the game's web page in a dialog. The page can call app_js.insallApp to install or
     * launch the game. The WebView is destroyed whenever the dialog is closed by its button or the
     * handled key.
     */
    private void showWebDialog(String weburl, String target, String packname) {
        if (!isIntervalElapsed()) return;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_web, null);
                FrameLayout framlayout = (FrameLayout) view1.findViewById(R.id.web_fram);
                CustomWebView webView = new CustomWebView(context);
                framlayout.addView(webView);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webView.setFocusable(true);
                webView.setWebViewClient(new WebViewClient());
                webView.requestFocus();
                webView.loadUrl(weburl);

                try {
                    // Exposes target and packname to page script under the name app_js; the page
                    // loads before this is added.
                    JavascriptInterface jsInterface = new JavascriptInterface(context, target, packname);
                    webView.addJavascriptInterface(jsInterface, "app_js");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Images load automatically only on SDK 19 and above.
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    webSettings.setLoadsImagesAutomatically(true);
                } else {
                    webSettings.setLoadsImagesAutomatically(false);
                }

                try {
                    Dialog dialog = new CustomDialog(context, R.style.CustomDialogStyle);
                    view1.findViewById(R.id.iv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Destroys the WebView before cancelling so it does not outlive the
                            // dialog.
                            if (dialog != null) {
                                webView.destroy();
                                dialog.cancel();
                            }
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(10);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            // Closes only on key-up of this key code, but returning true consumes
                            // every key event, so no other key reaches the dialog.
                            if (keyCode == 4 && event.getAction() == KeyEvent.ACTION_UP) {
                                webView.destroy();
                                dialogInterface.cancel();
                            }
                            // Returns true for every key, so no key event falls through to the
                            // dialog's default handling.
                            return true;
                        }
                    });
                    dialog.show();
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.width = ScreenUtils.dpToPx(context, 310.0F);
                        dialog.getWindow().setAttributes(lp);
                        dialog.setCancelable(true);
                    }
                    dialog.setContentView(view1);
                    // Same timestamp as the image dialog, so the two dialog types share one rate
                    // limit.
                    PrefsManager.getInstance().putLong("main_game_dialog_time", System.currentTimeMillis());
                    com.baidu.mobstat.StatService.onEvent(context, "069", "游戏网页弹窗", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 通过网址和本地目录，开始下载文件
     */
    public void startDownload(final String url, final String name, final String packname,
                              final String pic, final String weburl, final String type) {
        // All network and file work runs on a new thread; failures are only printed, so the caller
        // gets no result.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The file name prefers the package name, then the name, then a name taken
                    // from the URL; the same package name also names the per-thread progress
                    // files.
                    String fileName = !TextUtils.isEmpty(packname) ? packname :
                            !TextUtils.isEmpty(name) ? name : NumberUtils.getNameFromUrl(url);
                    String target = AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + fileName + ".apk";

                    if (TextUtils.isEmpty(target)) return;

                    // Returns early when the app is installed, when a finished APK was just shown,
                    // or when the network type is not allowed.
                    if (!shouldShowPopup(target, packname, pic, weburl, type)) return;
                    com.baidu.mobstat.StatService.onEvent(context, "069", "游戏请求下载", 1);

                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(5000);

                    // Any status other than 200 starts no threads, and the connection is simply
                    // closed.
                    if (conn.getResponseCode() == 200) {
                        long length = conn.getContentLength();
                        // Example with threadCount 3 and length 10,000,000: blockSize is
                        // 3,333,333, ranges are 0–3,333,332, 3,333,333–6,666,665 and
                        // 6,666,666–9,999,999, the last range taking the remainder. With a length
                        // of -1 (unknown) the ranges are not valid.
                        blockSize = length / threadCount;

                        File file = new File(target);
                        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

                        RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
                        // Preallocating the full length lets each thread seek to its own offset
                        // and write independently.
                        accessFile.setLength(length);

                        // Must be set before any thread starts, or an early finisher could see a
                        // count below 1 and run the completion step too soon.
                        runningThreads = threadCount;

                        SharedPreferences preferences = PrefsManager.getInstance().getPreferences();
                        SharedPreferences.Editor editor = preferences.edit();
                        // Saves the arguments so resumeDownload can restart this download later.
                        // The entry keyed by the package name marks the download as unfinished for
                        // shouldShowPopup. commit writes synchronously before the threads start.
                        editor.putString("main_down_game_url", url);
                        editor.putString("main_down_game_name", name);
                        editor.putString("main_down_game_packname", packname);
                        editor.putString("main_down_game_pic", pic);
                        editor.putString("main_down_game_webUrl", weburl);
                        editor.putString("main_down_game_type", type);
                        editor.putString(packname, packname);
                        editor.commit();

                        for (int i = 1; i <= threadCount; i++) {
                            long start = (i - 1) * blockSize;
                            long end = i * blockSize - 1;
                            // The last range ends at the final byte so integer division leaves
                            // nothing out.
                            if (i == threadCount) end = length - 1;

                            DownloadThread downloadThread = new DownloadThread(
                                    i, start, end, url, target, packname, pic, weburl, type);
                            if (downloadThreads == null) downloadThreads = new ArrayList<>();
                            downloadThreads.add(downloadThread);
                            downloadThread.start();
                        }
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Prefers a saved unfinished download over the given arguments. When a URL is saved, all six
     * saved values replace the arguments, including empty ones. The passed url only gates the
     * call.
     */
    public void resumeDownload(String url, String name, String packname, String pic, String weburl, String type) {
        if (TextUtils.isEmpty(url)) return;

        String downUrl = url;
        String downName = name;
        String downPackname = packname;
        String downPic = pic;
        String downWebUrl = weburl;
        String downType = type;

        String cachedUrl = PrefsManager.getInstance().getString("main_down_game_url", "");
        if (!TextUtils.isEmpty(cachedUrl)) {
            downUrl = cachedUrl;
            downName = PrefsManager.getInstance().getString("main_down_game_name", "");
            downPackname = PrefsManager.getInstance().getString("main_down_game_packname", "");
            downPic = PrefsManager.getInstance().getString("main_down_game_pic", "");
            downWebUrl = PrefsManager.getInstance().getString("main_down_game_webUrl", "");
            downType = PrefsManager.getInstance().getString("main_down_game_type", "");
        }

        // A download URL equal to "1" is never started.
        if (!TextUtils.equals("1", downUrl)) {
            startDownload(downUrl, downName, downPackname, downPic, downWebUrl, downType);
        }
    }

    /**
     * Object bound into the web dialog; its method is called from page script.
     */
    public class JavascriptInterface {
        private String target;
        private Context context;
        private String packname;

        public JavascriptInterface(Context context, String target, String packname) {
            this.context = context;
            this.target = target;
            this.packname = packname;
        }

        /**
         * Same install-or-launch choice as the image dialog's click handler, also logged as an
         * event.
         */
        @android.webkit.JavascriptInterface
        public void insallApp() {
            com.baidu.mobstat.StatService.onEvent(context, "069", "游戏网页点击", 1);
            boolean isInstall = ApkInstaller.isAppInstalled(context, packname);
            if (isInstall) {
                ApkInstaller.launchApp(context, packname);
            } else {
                File file = new File(target);
                ApkInstaller.installApk(context, file);
            }
        }
    }

    /**
     * 下载文件的线程
     */
    public class DownloadThread extends Thread {
        /**
         * 1-based; used both to name this thread's progress file and to locate its range as
         * (threadId - 1) * blockSize.
         */
        private int threadId;
        private long startIndex;
        private long endIndex;
        private String path;
        private String target;
        private String weburl;
        private String type;
        private String packname;
        private String pic;

        public DownloadThread(int threadId, long startIndex, long endIndex, String path, String target,
                              String packname, String pic, String weburl, String type) {
            this.threadId = threadId;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.path = path;
            this.target = target;
            this.packname = packname;
            this.pic = pic;
            this.weburl = weburl;
            this.type = type;
        }

        /**
         * Downloads bytes startIndex..endIndex into the shared target file. It resumes from the
         * count saved in its progress file. An interrupt ends it with partial data kept, while an
         * error deletes both files. Only a thread that reaches the end of its stream counts down
         * runningThreads.
         */
        @Override
        public void run() {
            boolean downloadFailed = false;
            InputStream inStream = null;
            RandomAccessFile accessFile = null;
            FileInputStream logStream = null;

            try {
                // Holds the number of bytes this thread has written so far, as decimal text on the
                // first line.
                File tempFile = new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + threadId + packname + ".txt");
                HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                conn.setRequestMethod("GET");

                if (tempFile.exists() && tempFile.length() > 0) {
                    logStream = new FileInputStream(tempFile);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(logStream));
                    // Skips bytes already written, for example start 3,333,333 plus a saved
                    // 1,000,000 requests from 4,333,333.
                    int downed = Integer.valueOf(reader.readLine());
                    startIndex += downed;
                }

                conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);
                conn.setConnectTimeout(5000);
                // 服务器不支持断点续传时返回整个文件（200），从头写起
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) startIndex = 0;
                inStream = conn.getInputStream();

                File targetFile = new File(target);
                accessFile = new RandomAccessFile(targetFile, "rw");
                accessFile.seek(startIndex);

                int length = -1;
                // Turns the absolute start back into a count for this range, so the saved total
                // stays relative to the range start and can be added to startIndex on resume.
                int total = (int) (startIndex - (threadId - 1) * blockSize);
                // A 1 MB buffer, reused for every read.
                byte[] buf = new byte[1024 * 1024];

                while ((length = inStream.read(buf)) != -1) {
                    // 已被 stopAllThreads 停止：按未完成处理，保留已下载部分以便续传
                    if (isInterrupted()) {
                        downloadFailed = true;
                        break;
                    }
                    // 记录本线程已下载的字节数，用于断点续传
                    RandomAccessFile progressFile = new RandomAccessFile(tempFile, "rwd");
                    accessFile.write(buf, 0, length);
                    total += length;
                    progressFile.write(String.valueOf(total).getBytes());
                    progressFile.close();
                }
            } catch (Exception e) {
                // On any error both the target and this thread's progress file are deleted on a
                // separate thread, so the next attempt starts from scratch instead of resuming.
                e.printStackTrace();
                downloadFailed = true;
                new Thread() {
                    @Override
                    public void run() {
                        new File(target).delete();
                        new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + threadId + packname + ".txt").delete();
                    }
                }.start();
            } finally {
                try {
                    if (logStream != null) logStream.close();
                    if (inStream != null) inStream.close();
                    if (accessFile != null) accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Interrupted or failed threads skip the countdown, so the completion step never
                // runs for that download.
                if (downloadFailed) return;

                // Locks on the class so that concurrent finishers decrement the count one at a
                // time and only one of them sees it drop below 1.
                synchronized (MutileThreadDownload.class) {
                    runningThreads--;
                    if (runningThreads < 1) {
                        try {
                            for (int i = 1; i <= threadCount; i++) {
                                // Deletes every thread's progress file, not just this one, because
                                // this is the final finisher.
                                File tempFile = new File(AppConstants.ROOT_PATH + AppConstants.DOWNLOAD_PATH + i + packname + ".txt");
                                tempFile.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Offers the finished APK through the web or image dialog, which are still
                        // subject to the interval check.
                        if (TextUtils.equals(type, "5")) {
                            showWebDialog(weburl, target, packname);
                        } else {
                            showActivityDialog(pic, target, packname);
                        }

                        SharedPreferences preferences = PrefsManager.getInstance().getPreferences();
                        SharedPreferences.Editor editor = preferences.edit();
                        // Clears the saved URL so resumeDownload falls back to its arguments, and
                        // removes the package-name marker so shouldShowPopup treats the existing
                        // file as complete.
                        editor.putString("main_down_game_url", "");
                        editor.putString("main_down_game_name", "");
                        editor.putString("main_down_game_packname", "");
                        editor.putString("main_down_game_pic", "");
                        editor.putString("main_down_game_webUrl", "");
                        editor.remove(packname);
                        editor.apply();
                        com.baidu.mobstat.StatService.onEvent(context, "069", "游戏下载成功", 1);
                    }
                }
            }
        }
    }
}
