/*
 * One season of a column, identified by its number string and its title.
 */
package com.app.micaihu.bean.news;

/**
 * 视频栏目的一季（剧集）
 */
public class VideoShow {
    private String setNum;    //季号
    private String setTitle;  //季标题

    public String getSetNum() {
        return setNum;
    }

    public String getSetTitle() {
        return setTitle;
    }
}
