// Stand-in for the in-house download library com.netlib.download (absent from the tree, no artifact): where
// downloads are kept, the download key of a URL, and the cache of running downloads.
package com.netlib.download;

import common.util.key.UrlKeyUtils;

import java.io.File;

public class DownloadUtils {
    private static final DownloadCache CACHE = new DownloadCache();
    private static volatile String downloadDir;

    /** The key under which a download is tracked, from the URL that is the download's tag. */
    public static String decodeTag(String tag) {
        return UrlKeyUtils.toKey(tag);
    }

    public static DownloadCache getCache() {
        return CACHE;
    }

    public static void setDownloadDir(String dir) {
        downloadDir = dir;
    }

    /** The folder downloads are saved in (created when missing). */
    public static File getDownloadDir() {
        File dir = (downloadDir == null || downloadDir.isEmpty())
                ? new File(System.getProperty("java.io.tmpdir"), "download")
                : new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
