/*
 * Downloads a DownloadTask's URL to a local file with one GET request, after a per-task-key rate
 * check that can reject the call. The request count and window start live in RequestCounter's
 * store, keyed by task.key, and are read and saved again on each call.
 */
package com.getui.gtc.download;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.storage.RequestCounter;
import com.getui.gtc.entity.download.DownloadTask;

import java.io.File;

public final class FileDownloader {

    public static void download(DownloadTask task, String file) throws Exception {
        if (checkRateLimit(task)) {
            // Thrown before any network call, so a rejected download sends no request.
            throw new RuntimeException("The download request is unusual, too many times in a short time");
        }

        Request request = new Request.Builder().url(task.url).method("GET").build();
        Response response = HttpClientHolder.client.newCall(request).execute();

        if (response.body() != null) {
            response.body().file(new File(file));
        } else {
            // A null body fails the call rather than leaving the target file untouched without
            // notice.
            throw new RuntimeException("can not save file, body is null");
        }
    }

    // 一小时内请求次数过多时进入限制期，限制期内的请求会被拒绝
    private static boolean checkRateLimit(DownloadTask task) {
        int count = RequestCounter.Holder.getInstance().store.getCount(task.key);
        long interval = RequestCounter.Holder.getInstance().store.getTime(task.key);
        // count values 0..10 mean counting within an hour-long window that starts at interval; -1
        // means a blocked period that starts at interval.
        boolean limit = false;

        long now = System.currentTimeMillis();

        // From count 0, ten calls within the hour are allowed (count goes to 10); the eleventh is
        // refused and starts a blocked hour.
        if (count >= 10) {
            interval = now;
            count = -1;

            limit = true;
        } else {
            long elapsed = now - interval;

            if (count >= 0) {
                // 限制周期
                if (elapsed > 1000 * 60 * 60) {
                    count = 0;
                    interval = now;
                } else {
                    count += 1;
                }
            } else {
                // 限制期
                if (elapsed > 1000 * 60 * 60) {
                    count = 0;
                    interval = now;
                }
                // Even the call that ends a blocked hour is refused; only the call after it starts
                // counting again from 0.
                limit = true;
            }
        }

        // Saved on every call, whether allowed or not.
        RequestCounter.Holder.getInstance().store.save(task.key, interval, count);

        return limit;
    }
}
