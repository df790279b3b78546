/*
 * Download hook for the com.tencent.smtt WebView SDK. It hands every download URL to
 * DownLoadService.startDownload with a null third argument and ignores the user agent,
 * disposition, MIME type and length.
 */
package com.app.micaihu.custom.view.web;

import android.content.Context;

import com.app.micaihu.service.DownLoadService;
import com.tencent.smtt.sdk.DownloadListener;

/**
 * 网页中的下载链接交给应用的下载服务（网络检查、移动网络下确认、通知栏进度、下载完成后安装）
 */
public class FileDownloadListener implements DownloadListener {
    private final Context context;

    public FileDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        DownLoadService.startDownload(context, url, null);
    }
}
