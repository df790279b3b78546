/*
 * Listener for comment requests: start, success with the resulting NewsComment, or failure with
 * Volley's error.
 */
package com.app.micaihu.callback;

import com.android.volley.VolleyError;
import com.app.micaihu.bean.comment.NewsComment;

/**
 * 发表、删除文章评论的回调
 */
public interface CommentCallback {
    void commentStart();

    void commentSuccess(NewsComment comment);

    void commentFail(VolleyError error);
}
