/*
 * Mutable record of one download task. The URL and file name are fixed at construction, while the
 * directory, the encrypted file name, the status string and the percent are changed through
 * setters. Both constructors store their listener as the single ProgressCallback. Separately, the
 * object keeps a list of view callbacks without duplicates, and the getter hands that list out
 * directly.
 */
package com.app.okhttplib.bean;

import com.app.micaihu.constant.AppConstants;
import com.app.okhttplib.callback.ProgressCallback;
import com.netlib.download.callback.DownloadListener;
import com.netlib.download.callback.DownloadViewCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个下载任务的信息：地址、保存位置、状态、进度和界面回调
 * 状态：INIT、PREPAREING、DOWNLOADING、PAUSE、CANCLE、COMPLETED
 */
public class DownloadFileInfo {

    private final String url;
    private final String saveFileName;
    /**
     * Defaults to the app directory with a trailing separator; setSaveFileDir replaces it with no
     * check on the value.
     */
    private String saveFileDir = AppConstants.APP_DIR + File.separator;
    /**
     * Empty until setSaveFileNameEncrypt is called.
     */
    private String saveFileNameEncrypt = "";
    /**
     * Starts as "INIT". setDownloadStatus accepts any string and enforces no order between states.
     */
    private String downloadStatus = "INIT";
    /**
     * Starts at 0; setPercent accepts any float without range checks.
     */
    private float percent;
    private ProgressCallback progressCallback;
    /**
     * Final and created here, so the list is never null, though its contents change.
     */
    private final List<DownloadViewCallback> viewCallbackList = new ArrayList<>();

    /**
     * @param saveFileName 保存的文件名（不含扩展名）
     */
    public DownloadFileInfo(String url, String saveFileName, ProgressCallback progressCallback) {
        this.url = url;
        this.saveFileName = saveFileName;
        this.progressCallback = progressCallback;
    }

    public DownloadFileInfo(String url, String saveFileName, DownloadListener downloadListener) {
        this.url = url;
        this.saveFileName = saveFileName;
        // A DownloadListener can be stored in this field, so it is a kind of ProgressCallback;
        // getProgressCallback returns it the same way.
        this.progressCallback = downloadListener;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public String getSaveFileDir() {
        return saveFileDir;
    }

    public void setSaveFileDir(String saveFileDir) {
        this.saveFileDir = saveFileDir;
    }

    public String getSaveFileNameEncrypt() {
        return saveFileNameEncrypt;
    }

    public void setSaveFileNameEncrypt(String saveFileNameEncrypt) {
        this.saveFileNameEncrypt = saveFileNameEncrypt;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public List<DownloadViewCallback> getViewCallbackList() {
        // The live list is returned, not a copy, so changes made through it affect this task.
        return viewCallbackList;
    }

    public void addViewCallback(DownloadViewCallback callback) {
        // null is ignored, and a callback already present (by equals) is not added twice.
        if (callback != null && !viewCallbackList.contains(callback)) {
            viewCallbackList.add(callback);
        }
    }

    public void removeViewCallback(DownloadViewCallback callback) {
        // Removing a callback that is not in the list does nothing.
        viewCallbackList.remove(callback);
    }

    @Override
    public String toString() {
        // The directory, encrypted name and callbacks are left out of this text.
        return "DownloadFileInfo{url=" + url + ", saveFileName=" + saveFileName
                + ", status=" + downloadStatus + ", percent=" + percent + "}";
    }
}
