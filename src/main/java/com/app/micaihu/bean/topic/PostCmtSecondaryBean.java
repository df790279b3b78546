/*
 * Second-level comment page: cmtInfo is the header comment and childList its replies, both null
 * until populated.
 */
package com.app.micaihu.bean.topic;

import com.app.micaihu.bean.comment.NormalComment;

import java.util.List;

/**
 * 帖子评论的二级详情
 */
public class PostCmtSecondaryBean {
    private PostCmtSecondaryHeaderBean cmtInfo;
    private List<NormalComment> childList;

    public PostCmtSecondaryHeaderBean getCmtInfo() {
        return cmtInfo;
    }

    public List<NormalComment> getChildList() {
        return childList;
    }
}
