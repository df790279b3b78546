/*
 * Bundles a column's info with its list of seasons and the videos for its first season; each
 * season is a VideoShow entry.
 */
package com.app.micaihu.bean.news;

import java.util.List;

/**
 * 视频栏目：栏目信息、剧集与第一季的视频
 */
public class VideoRoomNewsList {
    private VideoRoom columnInfo;      //栏目信息
    private List<VideoShow> setList;   //剧集
    private List<NewsEntity> newsList; //第一季的视频

    public VideoRoom getColumnInfo() {
        return columnInfo;
    }

    public List<VideoShow> getSetList() {
        return setList;
    }

    public List<NewsEntity> getNewsList() {
        return newsList;
    }
}
