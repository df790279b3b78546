/*
 * Adds a topic's banner, article count and intro to ShareBean, so one object supplies both the
 * header and its share data.
 */
package com.app.micaihu.bean.news;

/**
 * 专题信息
 */
public class TopicsInforBean extends ShareBean {
    private String banner;      //专题横幅
    private String articleNum;  //文章数量
    private String notice;      //专题导语

    public String getBanner() {
        return banner;
    }

    public String getArticleNum() {
        return articleNum;
    }

    public String getNotice() {
        return notice;
    }
}
