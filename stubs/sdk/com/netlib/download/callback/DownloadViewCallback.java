// Stand-in for the in-house download library com.netlib.download (absent from the tree, no artifact): a view that
// shows the state of a download.
package com.netlib.download.callback;

import com.netlib.download.DownloadTask;

public interface DownloadViewCallback {
    void onPreparing(String tag);

    void onReset(String tag);

    void onPaused(String tag, float progress);

    void onProgress(String tag, float progress);

    void onInstalled(String packageName);

    void onCompleted(String tag, DownloadTask task);

    String getViewTag();
}
