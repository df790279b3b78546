/*
 * Holds one related-gallery entry as three private strings with getters and no setters or
 * constructor, so each getter returns null unless the fields are filled reflectively, as a JSON
 * parser does.
 */
package com.app.micaihu.bean.news;

/**
 * 推荐图集（图集末页的相关阅读）
 */
public class RecommendGalleryEntity {
    private String articleId;     //图集id
    private String articleTitle;  //标题
    private String articleThumb;  //缩略图

    public String getArticleId() {
        return articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleThumb() {
        return articleThumb;
    }
}
