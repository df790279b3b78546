/*
 * Reply-page header: a NormalComment extended with the parent post's article type, title and
 * thumbnail and the users who liked it; every comment field comes from NormalComment, and the
 * extra fields are read-only.
 */
package com.app.micaihu.bean.topic;

import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.bean.comment.PariseBean;

import java.util.List;

/**
 * 帖子评论的二级详情头部：评论本身、所属帖子与点赞用户
 */
public class PostCmtSecondaryHeaderBean extends NormalComment {
    private String articleType;  //文章类型
    private String title;        //帖子标题
    private String thumb;        //帖子图片
    private List<PariseBean> praiseList;

    public String getArticleType() {
        return articleType;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public List<PariseBean> getPraiseList() {
        return praiseList;
    }
}
