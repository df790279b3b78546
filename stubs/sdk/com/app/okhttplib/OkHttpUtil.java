// Stand-in for the app's copy of the okhttplib OkHttp wrapper (no artifact):
// OkHttpUtil: {@link #init(Context)} starts the global set-up; {@link #Builder()} starts a request built on it;
// {@link #doDownloadFileAsync(HttpInfo)} downloads the files of an HttpInfo with OkHttp 4 on a background thread,
// resuming a partial file, stopping when the file's status turns "PAUSE" or "CANCLE", and reporting progress and the
// end on the main thread.
package com.app.okhttplib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.okhttplib.bean.DownloadFileInfo;
import com.app.okhttplib.callback.ProgressCallback;
import com.app.okhttplib.interceptor.ExceptionInterceptor;
import com.app.okhttplib.interceptor.ResultInterceptor;
import com.netlib.download.DownloadTask;
import com.netlib.download.DownloadUtils;
import com.netlib.download.callback.DownloadListener;
import com.netlib.download.util.FileNameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import common.util.key.UrlKeyUtils;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtil {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Builder global = new Builder();

    private final Builder config;
    private final Object tag;
    private final OkHttpClient client;

    private OkHttpUtil(Builder config, Object tag) {
        this.config = config;
        this.tag = tag;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(config.retryOnConnectionFailure);
        if (config.cacheType != 0 && config.cachedDir != null && config.maxCacheSize > 0) {
            builder.cache(new Cache(config.cachedDir, config.maxCacheSize));
        }
        this.client = builder.build();
    }

    /** Starts the global set-up (finished by {@link Builder#build()}). */
    public static Builder init(Context context) {
        return new Builder();
    }

    /** A request set-up that starts from the global one. */
    public static Builder Builder() {
        return global.copy();
    }

    /** The key a download of {@code url} is tracked under. */
    public static String getDownloadKey(String url) {
        return UrlKeyUtils.toKey(url);
    }

    /** Downloads every file of {@code info}, one background task each. */
    public void doDownloadFileAsync(final HttpInfo info) {
        for (final DownloadFileInfo file : info.getDownloadFiles()) {
            file.setDownloadStatus("DOWNLOADING");
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    download(info, file);
                }
            });
        }
    }

    private void download(HttpInfo info, DownloadFileInfo file) {
        String url = file.getUrl() == null ? "" : file.getUrl();
        String key = getDownloadKey(url);
        File dir = file.getSaveFileDir() == null || file.getSaveFileDir().isEmpty()
                ? DownloadUtils.getDownloadDir() : new File(file.getSaveFileDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, fileName(file.getSaveFileName(), url));
        String partName = FileNameUtils.encryptFileName(key, true);
        File part = new File(dir, partName);
        log("download start " + url + " -> " + target);
        DownloadUtils.getCache().putEntry(key, new DownloadTask(url, part.getPath(), 0));
        long saved = part.isFile() ? part.length() : 0;
        long total = -1;
        String stopped = null;
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (!config.gzip) {
                request.header("Accept-Encoding", "identity");
            }
            if (saved > 0) {
                request.header("Range", "bytes=" + saved + "-");
            }
            try (Response response = client.newCall(request.build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                if (saved > 0 && response.code() != 206) {
                    saved = 0;
                }
                long length = body.contentLength();
                total = length < 0 ? -1 : saved + length;
                if (total > 0) {
                    DownloadUtils.getCache().saveSize(partName, total);
                }
                try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(part, saved > 0)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    int lastPercent = -1;
                    while ((read = in.read(buffer)) != -1) {
                        String status = file.getDownloadStatus();
                        if ("PAUSE".equals(status) || "CANCLE".equals(status)) {
                            stopped = status;
                            break;
                        }
                        out.write(buffer, 0, read);
                        saved += read;
                        int percent = total > 0 ? (int) (saved * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progress(file, url, key, percent, saved, total, false);
                        }
                    }
                }
            }
            if (stopped != null) {
                boolean cancel = "CANCLE".equals(stopped);
                if (cancel) {
                    part.delete();
                    DownloadUtils.getCache().removeSize(partName);
                }
                finish(info, file, url, key, false, cancel ? "下载已取消" : "下载已暂停", part.getPath(),
                        cancel ? DownloadTask.STATUS_CANCELED : DownloadTask.STATUS_PAUSED);
                return;
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                throw new java.io.IOException("cannot save " + target);
            }
            DownloadUtils.getCache().removeSize(partName);
            progress(file, url, key, 100, saved, total < 0 ? saved : total, true);
            finish(info, file, url, key, true, target.getPath(), target.getPath(), DownloadTask.STATUS_SUCCESS);
        } catch (Exception e) {
            log("download failed " + url + ": " + e);
            String message = e.toString();
            for (ExceptionInterceptor interceptor : config.exceptionInterceptors) {
                message = interceptor.intercept(e);
            }
            finish(info, file, url, key, false, message, part.getPath(), DownloadTask.STATUS_FAILED);
        }
    }

    private void progress(final DownloadFileInfo file, final String url, final String key, final float percent,
                          final long saved, final long total, final boolean done) {
        file.setPercent(percent);
        final ProgressCallback callback = file.getProgressCallback();
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgressMain(percent, saved, total, done);
                if (callback instanceof DownloadListener) {
                    ((DownloadListener) callback).onProgress(percent, saved, total, done, key);
                }
            }
        });
    }

    private void finish(final HttpInfo info, final DownloadFileInfo file, final String url, String key,
                        boolean successful, String detail, final String filePath, int taskStatus) {
        for (ResultInterceptor interceptor : config.resultInterceptors) {
            String failure = interceptor.intercept(successful, detail);
            if (failure != null) {
                successful = false;
                detail = failure;
                taskStatus = DownloadTask.STATUS_FAILED;
            }
        }
        if (successful) {
            file.setDownloadStatus("COMPLETED");
        } else if (taskStatus == DownloadTask.STATUS_CANCELED) {
            file.setDownloadStatus("CANCLE");
        } else {
            file.setDownloadStatus("PAUSE");
        }
        DownloadUtils.getCache().removeEntry(key);
        info.setResult(successful, detail);
        log("download end " + url + " (" + (tag == null ? "" : tag) + "): " + detail);
        final ProgressCallback callback = file.getProgressCallback();
        if (callback == null) {
            return;
        }
        final String result = detail;
        final DownloadTask task = new DownloadTask(url, filePath, taskStatus);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponseMain(result, info);
                if (callback instanceof DownloadListener) {
                    ((DownloadListener) callback).onFinished(task.getFilePath(), task);
                }
            }
        });
    }

    /** The saved name: the given name (or the URL's) with the URL's extension, ".apk" when it has none. */
    private static String fileName(String name, String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        String extension = dot > 0 ? last.substring(dot) : ".apk";
        if (name == null || name.isEmpty()) {
            name = dot > 0 ? last.substring(0, dot) : UrlKeyUtils.toKey(url);
        }
        return name.endsWith(extension) ? name : name + extension;
    }

    private void log(String message) {
        if (config.showHttpLog || config.showLifecycleLog) {
            Log.d(config.httpLogTag, message);
        }
    }

    /** Set-up of OkHttpUtil. */
    public static class Builder {
        private int connectTimeout = 30;
        private int writeTimeout = 30;
        private int readTimeout = 30;
        private int maxCacheSize = 10 * 1024 * 1024;
        private int cacheType;
        private String httpLogTag = "HttpLog";
        private boolean gzip;
        private boolean showHttpLog;
        private boolean showLifecycleLog;
        private boolean retryOnConnectionFailure = true;
        private File cachedDir;
        private String downloadFileDir;
        private String responseEncoding = "UTF-8";
        private List<ResultInterceptor> resultInterceptors = new ArrayList<>();
        private List<ExceptionInterceptor> exceptionInterceptors = new ArrayList<>();

        Builder copy() {
            Builder copy = new Builder();
            copy.connectTimeout = connectTimeout;
            copy.writeTimeout = writeTimeout;
            copy.readTimeout = readTimeout;
            copy.maxCacheSize = maxCacheSize;
            copy.cacheType = cacheType;
            copy.httpLogTag = httpLogTag;
            copy.gzip = gzip;
            copy.showHttpLog = showHttpLog;
            copy.showLifecycleLog = showLifecycleLog;
            copy.retryOnConnectionFailure = retryOnConnectionFailure;
            copy.cachedDir = cachedDir;
            copy.downloadFileDir = downloadFileDir;
            copy.responseEncoding = responseEncoding;
            copy.resultInterceptors = new ArrayList<>(resultInterceptors);
            copy.exceptionInterceptors = new ArrayList<>(exceptionInterceptors);
            return copy;
        }

        /** Connect timeout, seconds. */
        public Builder setConnectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        /** Write timeout, seconds. */
        public Builder setWriteTimeout(int seconds) {
            writeTimeout = seconds;
            return this;
        }

        /** Read timeout, seconds. */
        public Builder setReadTimeout(int seconds) {
            readTimeout = seconds;
            return this;
        }

        /** Largest size of the response cache, bytes. */
        public Builder setMaxCacheSize(int bytes) {
            maxCacheSize = bytes;
            return this;
        }

        /** Cache type: 0 = no cache, else responses are cached in {@link #setCachedDir(File)}. */
        public Builder setCacheType(int type) {
            cacheType = type;
            return this;
        }

        /** Log tag. */
        public Builder setHttpLogTAG(String logTag) {
            httpLogTag = logTag;
            return this;
        }

        /** Whether gzip is accepted. */
        public Builder setIsGzip(boolean accept) {
            gzip = accept;
            return this;
        }

        /** Whether requests are logged. */
        public Builder setShowHttpLog(boolean show) {
            showHttpLog = show;
            return this;
        }

        /** Whether the start and end of each request are logged. */
        public Builder setShowLifecycleLog(boolean show) {
            showLifecycleLog = show;
            return this;
        }

        /** Whether a failed connection is retried. */
        public Builder setRetryOnConnectionFailure(boolean retry) {
            retryOnConnectionFailure = retry;
            return this;
        }

        /** Folder of the response cache. */
        public Builder setCachedDir(File dir) {
            cachedDir = dir;
            return this;
        }

        /** Folder downloads are saved in. */
        public Builder setDownloadFileDir(String dir) {
            downloadFileDir = dir;
            return this;
        }

        /** Encoding of text responses. */
        public Builder setResponseEncoding(String encoding) {
            responseEncoding = encoding;
            return this;
        }

        public Builder addResultInterceptor(ResultInterceptor interceptor) {
            if (interceptor != null) {
                resultInterceptors.add(interceptor);
            }
            return this;
        }

        public Builder addExceptionInterceptor(ExceptionInterceptor interceptor) {
            if (interceptor != null) {
                exceptionInterceptors.add(interceptor);
            }
            return this;
        }

        /** Ends the global set-up. */
        public OkHttpUtil build() {
            global = copy();
            if (downloadFileDir != null) {
                DownloadUtils.setDownloadDir(downloadFileDir);
            }
            return new OkHttpUtil(global, null);
        }

        /** Ends a request set-up; {@code tag} names its requests in the log. */
        public OkHttpUtil build(Object tag) {
            return new OkHttpUtil(copy(), tag);
        }
    }
}
