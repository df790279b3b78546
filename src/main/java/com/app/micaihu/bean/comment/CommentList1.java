/*
 * Holds the hot and latest comment sections. getAllCommentList flattens them into one list for
 * display, putting a title row before each section.
 */
package com.app.micaihu.bean.comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表（热门评论 + 最新评论）
 */
public class CommentList1 {
    private List<NormalComment> hotCmtList;     //热门评论
    private List<NormalComment> normalCmtList;  //最新评论

    public List<NormalComment> getHotCmtList() {
        return hotCmtList;
    }

    public List<NormalComment> getNormalCmtList() {
        return normalCmtList;
    }

    /**
     * 热门评论与最新评论合成一个列表，各自带一个标题
     */
    public List<NormalComment> getAllCommentList() {
        List<NormalComment> all = new ArrayList<>();
        // Title rows are bare NormalComments holding only commentTitle. A null or empty section
        // adds neither a title nor items. For example, 2 hot and 3 latest comments give 7 rows.
        if (hotCmtList != null && hotCmtList.size() > 0) {
            NormalComment title = new NormalComment();
            title.setCommentTitle("热门评论");
            all.add(title);
            all.addAll(hotCmtList);
        }
        if (normalCmtList != null && normalCmtList.size() > 0) {
            NormalComment title = new NormalComment();
            title.setCommentTitle("最新评论");
            all.add(title);
            all.addAll(normalCmtList);
        }
        // When both sections are empty, the result is an empty list, not null.
        return all;
    }
}
