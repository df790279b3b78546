/*
 * Full view of one comment as a NewsComment, plus the title, type and thumbnails of its article
 * and the users who liked it.
 */
package com.app.micaihu.bean.comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情：评论本身、所属文章、点赞用户与回复（childList）
 */
public class CommentDetail extends NewsComment {
    private String articleTitle;      //文章标题
    private String articleType;       //文章类型
    private String[] articleThumb;    //文章缩略图
    private List<PariseBean> praiseList;

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleType() {
        return articleType;
    }

    public String[] getArticleThumb() {
        return articleThumb;
    }

    public List<PariseBean> getPraiseList() {
        // When no list was parsed, an empty list is created and stored. Callers can iterate
        // without a null check, and items added later stay on this object.
        if (praiseList == null) {
            praiseList = new ArrayList<>();
        }
        return praiseList;
    }
}
