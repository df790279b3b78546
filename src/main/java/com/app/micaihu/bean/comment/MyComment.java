/*
 * One entry in a user's own comment list or home-page feed. It holds the article the entry belongs
 * to, the comment with its parent and the user replied to, the author's display data, and image
 * lists for the content and for any quoted parent. Every getter returns the parsed value
 * unchanged, with no default, so any of them may be null.
 */
package com.app.micaihu.bean.comment;

import java.util.List;

/**
 * 我的评论 / 个人主页动态条目.
 */
public class MyComment {

    private String articleId;        //文章id
    private String articleTitle;     //文章标题
    private String articleType;      //文章类型, 21 话题
    private String typeName;         //类型名称
    /**
     * A single thumbnail string, unlike the list-valued thumbnails of CommentSecondaryBean and the
     * two image lists below.
     */
    private String thumbImg;         //文章缩略图
    private String gameId;
    private String commentId;        //评论id
    private String parentCmtId;      //父评论id
    private String cmtType;          //0 文章评论, 1/2 二级评论
    private String comment;          //评论内容
    private String publishTime;      //发表时间
    private String pNickName;        //被回复人昵称
    private String pUid;             //被回复人uid
    private String nickName;
    private String headPic;
    private String rankIcon;
    private String rankName;
    private List<String> contentThumbList;  //内容图片
    private List<String> parentThumbList;   //被转发内容的图片

    public String getArticleId() {
        return articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public String getGameId() {
        return gameId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getParentCmtId() {
        return parentCmtId;
    }

    public String getCmtType() {
        return cmtType;
    }

    /**
     * The comment text lives in a field named comment, not content as in the other comment
     * classes.
     */
    public String getComment() {
        return comment;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getpNickName() {
        return pNickName;
    }

    public String getpUid() {
        return pUid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getRankIcon() {
        return rankIcon;
    }

    public String getRankName() {
        return rankName;
    }

    public List<String> getContentThumbList() {
        return contentThumbList;
    }

    public List<String> getParentThumbList() {
        return parentThumbList;
    }
}
