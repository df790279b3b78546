/*
 * Callback for comment requests. Only onSuccess and onError must be implemented; onStart and
 * onComplete default to doing nothing.
 */
package com.app.micaihu.view.comment;

import com.android.volley.VolleyError;
import com.app.micaihu.bean.comment.NormalComment;

/**
 * 发表、回复、删除评论（文章与帖子）的回调
 */
public interface CommentCallback {
    /** 请求发出 */
    default void onStart() {
    }

    void onSuccess(NormalComment comment);

    void onError(VolleyError error);

    /** 输入结束 */
    default void onComplete() {
    }
}
