/*
 * Holds a video channel's id, title and thumbnail as read-only strings.
 */
package com.app.micaihu.bean.news;

/**
 * 视频栏目
 */
public class VideoChannel {
    private String id;
    private String title;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }
}
