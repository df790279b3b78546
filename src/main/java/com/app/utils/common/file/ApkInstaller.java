/*
 * Deletes files or whole directory trees and totals their size in bytes, both by walking
 * directories recursively.
 */
package com.app.utils.common.file;

import java.io.File;

/**
 * 下载/缓存文件的删除与大小统计
 */
public class ApkInstaller {

    /**
     * 删除文件；目录则连同其中的内容一起删除
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete cannot remove a non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null on an I/O error, and the directory itself is then tried as it
            // is.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 文件大小（字节）；目录为其中所有文件大小之和
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Only file lengths are summed, not directory entries, so a tree holding no files
                // gives 0.
                size += getFileSize(child);
            }
        }
        return size;
    }
}
