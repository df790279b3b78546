/*
 * A reply under a comment: its author, the user it answers, its text and its reply type.
 * NormalComment extends this class, so these fields also serve top-level comments.
 */
package com.app.micaihu.bean.comment;

import android.text.TextUtils;

/**
 * 子评论（评论下的回复）
 */
public class ChildComment {
    private String uid;          //用户uid
    private String nickName;     //用户名
    private String pUid;         //被回复人uid
    private String pNickName;    //被回复人昵称
    private String content;      //评论内容
    private String type;         //1 回复评论, 2 回复回复

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getpUid() {
        return pUid;
    }

    public String getpNickName() {
        return pNickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        // A missing or empty type is replaced by "0" and stored, so callers never get null or an
        // empty string.
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
