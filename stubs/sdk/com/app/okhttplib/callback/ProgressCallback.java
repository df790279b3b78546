// Stand-in for the app's copy of the okhttplib OkHttp wrapper (no artifact):
// ProgressCallback is the progress callback of a download. Both methods are called on the main thread.
package com.app.okhttplib.callback;

import com.app.okhttplib.HttpInfo;

public abstract class ProgressCallback {

    /**
     * Progress of a download.
     *
     * @param percent         0..100
     * @param bytesDownloaded bytes of the file saved so far
     * @param totalBytes      full size of the file, -1 when the server does not say
     * @param done            true once the whole file is saved
     */
    public void onProgressMain(float percent, long bytesDownloaded, long totalBytes, boolean done) {
    }

    /**
     * End of a download (finished, paused, cancelled or failed): see {@link HttpInfo#isSuccessful()} and
     * {@link HttpInfo#getRetDetail()}.
     *
     * @param filePath the saved file when successful, else the reason
     */
    public void onResponseMain(String filePath, HttpInfo info) {
    }
}
