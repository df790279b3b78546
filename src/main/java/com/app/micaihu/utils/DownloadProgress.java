/*
 * Shares one concurrent map from notification id to download progress between threads.
 */
package com.app.micaihu.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通知栏下载的进度（0-100），按通知 id 记录
 */
public class DownloadProgress {
    public static final Map<String, Integer> progressMap = new ConcurrentHashMap<>();
}
