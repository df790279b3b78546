// Stand-in for the in-house download library com.netlib.download (absent from the tree, no artifact): listener of one
// download. It is a progress callback of the okhttplib downloader (ProgressCallback), which reports to it with the tag.
package com.netlib.download.callback;

import com.app.okhttplib.callback.ProgressCallback;
import com.netlib.download.DownloadTask;

public abstract class DownloadListener extends ProgressCallback {

    /**
     * @param tag the download key (see {@link com.netlib.download.DownloadUtils#decodeTag(String)})
     */
    public abstract void onProgress(float progress, long downloadLength, long contentLength, boolean done, String tag);

    public abstract void onFinished(String filePath, DownloadTask task);
}
