// Stand-in for the in-house download library com.netlib.download (absent from the tree, no artifact): the record
// kept beside a partial download file.
package com.netlib.download.temp;

import com.netlib.download.DownloadUtils;

public class TempFileUtils {

    /** Forgets the saved full size of the partial file {@code fileName}. */
    public static void deleteTemp(String fileName) {
        DownloadUtils.getCache().removeSize(fileName);
    }
}
