/*
 * A video column's title, icon and description on top of the ShareBean fields, so the column
 * itself carries share data.
 */
package com.app.micaihu.bean.news;

/**
 * 视频栏目
 */
public class VideoRoom extends ShareBean {
    private String title;  //栏目名称
    private String icon;   //栏目图标
    private String desc;   //栏目介绍

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }
}
