/*
 * Pairs a topic's header info, which also carries share fields, with the articles listed under it.
 */
package com.app.micaihu.bean.news;

import java.util.List;

/**
 * 专题文章列表
 */
public class TopicNewsList {
    private TopicsInforBean articleInfo;  //专题信息
    private List<NewsEntity> newsList;    //专题文章

    public TopicsInforBean getArticleInfo() {
        return articleInfo;
    }

    public List<NewsEntity> getNewsList() {
        return newsList;
    }
}
