/*
 * Comment data for one article: hot comments, latest comments and the ads shown among them.
 * getAllCommentList merges the two comment lists into one display list, with a section-header
 * entry in front of each.
 */
package com.app.micaihu.bean.comment;

import com.app.micaihu.bean.ad.NativeAd;

import java.util.List;

/**
 * 评论列表
 * Comments Bean
 */

public class CommentList {
   private List<NewsComment> hotCmtList;//热门评论
   private List<NewsComment> normalCmtList; // 普通评论
   private List<NativeAd> commentAdInfo;    // 该新闻精选评论广告
    /**
     * Changes the stored lists in place. Hot [a, b] and normal [c] become [header "精彩评论", a, b,
     * header "最新评论", c]. This merged list is hotCmtList itself. If hot is null, the normal list
     * with its header is returned, and if both are null, the result is null. Each call adds
     * headers again, so it should be called once. A header entry is a NewsComment with only
     * commentTypeName set.
     */
    public List<NewsComment> getAllCommentList(){
        if(hotCmtList != null&& hotCmtList.size()>0){
            NewsComment p = new NewsComment();
            p.setCommentTypeName("精彩评论");
            hotCmtList.add(0,p);
        }

         if(normalCmtList != null&& normalCmtList.size()>0){
             NewsComment p = new NewsComment();
             p.setCommentTypeName("最新评论");
             normalCmtList.add(0,p);
        }

        if(hotCmtList !=null && normalCmtList != null){
            hotCmtList.addAll(normalCmtList);
        }
        return  hotCmtList != null ? hotCmtList : normalCmtList;
    }

    public List<NativeAd> getCommentAdInfo() {
        return commentAdInfo;
    }

    public List<NewsComment> getHotCmtList() {
        return hotCmtList;
    }

    public List<NewsComment> getNormalCmtList() {
        return normalCmtList;
    }

    public void setCommentAdInfo(List<NativeAd> commentAdInfo) {
        this.commentAdInfo = commentAdInfo;
    }

    public void setHotCmtList(List<NewsComment> hotCmtList) {
        this.hotCmtList = hotCmtList;
    }

    public void setNormalCmtList(List<NewsComment> normalCmtList) {
        this.normalCmtList = normalCmtList;
    }
}
