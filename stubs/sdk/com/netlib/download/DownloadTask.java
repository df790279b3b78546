// Stand-in for the in-house download library com.netlib.download (absent from the tree, no artifact): the state of
// one download, handed to the listeners when it ends.
package com.netlib.download;

public class DownloadTask {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_CANCELED = 16;
    public static final int STATUS_PAUSED = 17;

    private final String tag;
    private final String filePath;
    private final int status;

    /**
     * @param tag      the URL of the download (see {@link DownloadUtils#decodeTag(String)})
     * @param filePath the downloaded file (complete when successful, partial otherwise)
     */
    public DownloadTask(String tag, String filePath, int status) {
        this.tag = tag;
        this.filePath = filePath;
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }
}
