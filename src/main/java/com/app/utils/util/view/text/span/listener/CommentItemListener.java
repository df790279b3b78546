package com.app.utils.util.view.text.span.listener;

import java.util.ArrayList;

/**
 * 评论文字中可点击片段的点击回调
 */
public interface CommentItemListener {
    /**
     * @param position 被点击片段的序号
     * @param tagList  各片段附带的对象
     */
    void onSpanClick(int position, ArrayList<Object> tagList);
}
