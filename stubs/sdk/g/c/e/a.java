// Stand-in for the app's copy of the okhttplib OkHttp wrapper (kept only under its R8 names g.c.e.*, no artifact):
// g.c.e.a is the HttpInfo of a request — the files to download, and the outcome.
package g.c.e;

import com.app.okhttplib.bean.DownloadFileInfo;

import java.util.ArrayList;
import java.util.List;

public class a {
    private final List<DownloadFileInfo> downloadFiles;
    private volatile boolean successful;
    private volatile String retDetail;

    private a(List<DownloadFileInfo> downloadFiles) {
        this.downloadFiles = downloadFiles;
    }

    /** Builder of an HttpInfo. */
    public static Builder a() {
        return new Builder();
    }

    /** Whether the request succeeded. */
    public boolean n() {
        return successful;
    }

    /** The result: the saved file path when a download succeeded, else the reason it did not. */
    public String j() {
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
        public Builder i(DownloadFileInfo info) {
            if (info != null) {
                downloadFiles.add(info);
            }
            return this;
        }

        public a y() {
            return new a(new ArrayList<>(downloadFiles));
        }
    }
}
