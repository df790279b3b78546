// Stand-in for the in-house download library com.netlib.download (absent from the tree, no artifact): the name a
// partial download is stored under.
package com.netlib.download.util;

import common.util.key.UrlKeyUtils;

public class FileNameUtils {

    /**
     * @param source   the name to hide (a download key or URL)
     * @param withTemp add the ".tmp" suffix of a partial file
     */
    public static String encryptFileName(String source, boolean withTemp) {
        String name = UrlKeyUtils.toKey(source);
        return withTemp ? name + ".tmp" : name;
    }
}
