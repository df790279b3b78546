/*
 * Holds one picture of a gallery with its caption and the id and name of a linked product, all as
 * read-only strings.
 */
package com.app.micaihu.bean.news;

/**
 * GalleryEntity
 * <p/>
 * 图集中的单张图片
 */
public class GalleryEntity {
    private String galleryUrl;// 图片地址
    private String galleryTitle;// 图片说明
    private String shopId;// 关联商品id
    private String shopName;// 关联商品名称

    public String getGalleryUrl() {
        return galleryUrl;
    }

    public String getGalleryTitle() {
        return galleryTitle;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }
}
