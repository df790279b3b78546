/*
 * Data for one feed ad: its list position, channel, style, text, thumbnails, links and the size
 * and icon of the advertised app. Because it implements IDownload, download code can treat the ad
 * like a game. The I-prefixed getters route to the ad's own fields: the ad ID stands in for the
 * game ID, and jumpUrl serves as both the download URL and the source of the tag. Package name and
 * install data come from the inherited InstallBean.
 */
package com.app.micaihu.bean.ad;

import com.app.micaihu.bean.InstallBean;
import com.app.micaihu.bean.game.IDownload;
import com.app.utils.common.NumberUtils;

import java.util.Arrays;

/**
 * 信息流广告类
 *
 */
public class NativeAd extends InstallBean  implements IDownload {
    private int adPosition;     //信息流广告在列表中的位置
    private String adId;        //广告ID
    private String style;       //广告样式

    private String adType;      //广告渠道

    private String serialId;    //系列Id

    private String[] thumbList; //缩略图链接列表

    private String title;       //标题
    private String summary;     //摘要

    private String typeDesc;    //文章类型

    private String jumpUrl;     //跳转地址
    private String promoteUrl;  //推广连接
    private String publishTime; //发布时间

    private String mark;        //水印

    private String appSize;     //app大小
    private String appIcon;     //app图标
    private int status;         //下载状态
    /**
     * Set and printed by toString, but no IDownload getter reads it.
     */
    private int adKey;

    private String articleId;


    public String getAdId() {
        return adId;
    }

    public int getAdKey() {
        return adKey;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public String getAdType() {
        return adType;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getArticleId() {
        return articleId;
    }

    @Override
    public String getIAppIcon() {
        return this.getAppIcon();
    }

    @Override
    public String getIGameId() {
        // Download tracking keys this ad by adId, so two ads with the same adId count as one game.
        return this.getAdId();
    }

    @Override
    public String getIGameSummary() {
        return this.getSummary();
    }

    @Override
    public String getIPackageName() {
        return this.getPackageName();
    }

    @Override
    public String getIPath() {
        // The local path is the package name with a fixed prefix: "com.example.game" gives
        // "micaihu_com.example.game". A null package name is joined as the text "null".
        return "micaihu_" + this.getPackageName();
    }

    @Override
    public String getISize() {
        return this.getAppSize();
    }

    @Override
    public String getITag() {
        // The tag is derived from the same jumpUrl that getIUrl returns, so changing jumpUrl
        // changes both.
        return NumberUtils.tagFromUrl(this.getJumpUrl());
    }

    @Override
    public String getITitle() {
        return this.getTitle();
    }

    @Override
    public String getIUrl() {
        return this.getJumpUrl();
    }

    /**
     * 真实跳转地址
     *
     * @return 详情地址
     */
    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getMark() {
        return mark;
    }

    public String getPromoteUrl() {
        return promoteUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getSerialId() {
        return serialId;
    }

    /**
     * Returns the download status stored here through setStatus, not any status kept by
     * InstallBean.
     */
    @Override
    public int getStatus() {
        return status;
    }

    public String getStyle() {
        return style;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this ad.
     */
    public String[] getThumbList() {
        return thumbList;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdKey(int adKey) {
        this.adKey = adKey;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setPromoteUrl(String promoteUrl) {
        this.promoteUrl = promoteUrl;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setThumbList(String[] thumbList) {
        this.thumbList = thumbList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    @Override
    public String toString() {
        // Leaves out appSize, status and articleId, and the fields inherited from InstallBean, so
        // two ads that differ only there print the same.
        return "NativeAd{" +
                "adPosition=" + adPosition +
                ", adId='" + adId + '\'' +
                ", style='" + style + '\'' +
                ", adType='" + adType + '\'' +
                ", serialId='" + serialId + '\'' +
                ", thumbList=" + Arrays.toString(thumbList) +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", typeDesc='" + typeDesc + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", promoteUrl='" + promoteUrl + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", mark='" + mark + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", adKey=" + adKey +
                '}';
    }
}
