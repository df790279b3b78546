/*
 * Second-level detail of an article comment. It adds the article's type, title and thumbnail list,
 * a game id, the liking users and a reply list to the NormalComment fields.
 */
package com.app.micaihu.bean.comment;

import java.util.List;

/**
 * 文章评论的二级详情：评论本身、所属文章、点赞用户与回复
 */
public class CommentSecondaryBean extends NormalComment {
    private String articleType;         //文章类型
    private String articleTitle;        //文章标题
    private List<String> articleThumb;  //文章缩略图
    private String gameId;
    private List<PariseBean> praiseList;
    private List<NormalComment> childCmtList; //回复

    public String getArticleType() {
        return articleType;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public List<String> getArticleThumb() {
        return articleThumb;
    }

    public String getGameId() {
        return gameId;
    }

    public List<PariseBean> getPraiseList() {
        return praiseList;
    }

    /**
     * Replies here come from childCmtList. This list is separate from the ChildComment list behind
     * getIChildList, which is inherited from NormalComment.
     */
    public List<NormalComment> getChildList() {
        return childCmtList;
    }
}
