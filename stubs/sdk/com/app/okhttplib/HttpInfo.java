// Stand-in for the app's copy of the okhttplib OkHttp wrapper (no artifact):
// HttpInfo is the info of a request — the files to download, and the outcome.
package com.app.okhttplib;

import com.app.okhttplib.bean.DownloadFileInfo;

import java.util.ArrayList;
import java.util.List;

public class HttpInfo {
    private final List<DownloadFileInfo> downloadFiles;
    private volatile boolean successful;
    private volatile String retDetail;

    private HttpInfo(List<DownloadFileInfo> downloadFiles) {
        this.downloadFiles = downloadFiles;
    }

    /** Builder of an HttpInfo. */
    public static Builder Builder() {
        return new Builder();
    }

    /** Whether the request succeeded. */
    public boolean isSuccessful() {
        return successful;
    }

    /** The result: the saved file path when a download succeeded, else the reason it did not. */
    public String getRetDetail() {
        return retDetail;
    }

    List<DownloadFileInfo> getDownloadFiles() {
        return downloadFiles;
    }

    void setResult(boolean successful, String retDetail) {
        this.successful = successful;
        this.retDetail = retDetail;
    }

    public static class Builder {
        private final List<DownloadFileInfo> downloadFiles = new ArrayList<>();

        /** Adds a file to download. */
        public Builder addDownloadFile(DownloadFileInfo info) {
            if (info != null) {
                downloadFiles.add(info);
            }
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(new ArrayList<>(downloadFiles));
        }
    }
}
