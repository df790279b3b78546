/*
 * One page of users who liked a comment. notice holds the text shown when no more remain.
 */
package com.app.micaihu.bean.comment;

import java.util.List;

/**
 * 点赞用户列表
 */
public class PariseList {
    private List<PariseBean> praiseList;
    private String notice;   //没有更多时的提示文案

    public List<PariseBean> getPraiseList() {
        return praiseList;
    }

    public String getNotice() {
        return notice;
    }
}
