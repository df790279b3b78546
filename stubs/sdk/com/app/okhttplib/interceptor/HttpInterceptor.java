// Stand-in for the app's copy of the okhttplib OkHttp wrapper (no artifact):
// HttpInterceptor holds the app's interceptors: {@link #ResultInterceptor} checks results,
// {@link #ExceptionInterceptor} words exceptions.
package com.app.okhttplib.interceptor;

import java.io.File;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class HttpInterceptor {

    /** A download counts as successful only when its file is there and not empty. */
    public static final ResultInterceptor ResultInterceptor = new ResultInterceptor() {
        @Override
        public String intercept(boolean successful, String retDetail) {
            if (!successful) {
                return null;
            }
            if (retDetail == null || !new File(retDetail).isFile() || new File(retDetail).length() == 0) {
                return "下载的文件不存在";
            }
            return null;
        }
    };

    public static final ExceptionInterceptor ExceptionInterceptor = new ExceptionInterceptor() {
        @Override
        public String intercept(Exception e) {
            if (e instanceof UnknownHostException || e instanceof ConnectException) {
                return "网络连接失败，请检查网络";
            }
            if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
                return "网络连接超时";
            }
            return "下载失败：" + e.getMessage();
        }
    };
}
