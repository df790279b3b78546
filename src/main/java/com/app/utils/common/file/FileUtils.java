/*
 * Empties a directory recursively, removing each child after its own contents, while keeping the
 * directory itself.
 */
package com.app.utils.common.file;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 删除目录下的所有文件和子目录，目录本身保留
     *
     * @return 是否全部删除
     */
    public static boolean clearDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            // null or a plain file gives false, with nothing deleted.
            return false;
        }
        boolean cleared = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // &= does not short-circuit, so one failure still lets the rest be deleted.
                    // The result is true only if every delete succeeded.
                    cleared &= clearDirectory(child);
                }
                cleared &= child.delete();
            }
        }
        return cleared;
    }
}
