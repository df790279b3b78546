// Stand-in for the in-house download library com.netlib.download (absent from the tree, no artifact): the running
// downloads by key, and the full size of each partial file (kept in a small file in the download folder so that a
// download can be resumed after a restart).
package com.netlib.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadCache {
    private static final String SIZES_FILE = ".download_sizes";
    private final Map<String, DownloadTask> running = new ConcurrentHashMap<>();

    public void putEntry(String key, DownloadTask task) {
        running.put(key, task);
    }

    public DownloadTask getEntry(String key) {
        return key == null ? null : running.get(key);
    }

    public void removeEntry(String key) {
        if (key != null) {
            running.remove(key);
        }
    }

    public synchronized void saveSize(String fileName, long size) {
        Properties sizes = loadSizes();
        sizes.setProperty(fileName, String.valueOf(size));
        storeSizes(sizes);
    }

    public synchronized long getSize(String fileName, long defaultValue) {
        String value = loadSizes().getProperty(fileName);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized void removeSize(String fileName) {
        Properties sizes = loadSizes();
        if (sizes.remove(fileName) != null) {
            storeSizes(sizes);
        }
    }

    private Properties loadSizes() {
        Properties sizes = new Properties();
        File file = new File(DownloadUtils.getDownloadDir(), SIZES_FILE);
        if (file.isFile()) {
            try (FileInputStream in = new FileInputStream(file)) {
                sizes.load(in);
            } catch (Exception ignored) {
            }
        }
        return sizes;
    }

    private void storeSizes(Properties sizes) {
        File file = new File(DownloadUtils.getDownloadDir(), SIZES_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            sizes.store(out, null);
        } catch (Exception ignored) {
        }
    }
}
