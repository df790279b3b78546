/*
 * Adds gallery-detail data to the ShareBean fields: comment and share counts, collection state,
 * the next gallery's id, the pictures, and recommended galleries.
 */
package com.app.micaihu.bean.news;

import java.util.List;

/**
 * ImageDetailBean
 * <p/>
 * 图集详情对应实体
 */
public class ImageDetailBean extends ShareBean {
    private String commentNum;
    private String shareNum;
    private String isCollect;// 是否收藏 1是
    private String nextArticleId;// 下一篇图集
    private List<GalleryEntity> galleryList;// 图片列表
    private List<RecommendGalleryEntity> recommendGallery;// 推荐图集

    public String getCommentNum() {
        return commentNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    /**
     * "1".equals accepts null, so a missing isCollect reads as not collected.
     */
    public boolean getIsCollect() {
        return "1".equals(isCollect);
    }

    public String getNextArticleId() {
        return nextArticleId;
    }

    public List<GalleryEntity> getGalleryList() {
        return galleryList;
    }

    public List<RecommendGalleryEntity> getRecommendGallery() {
        return recommendGallery;
    }
}
