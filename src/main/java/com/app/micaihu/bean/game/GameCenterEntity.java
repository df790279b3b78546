/*
 * Describes one game entry in a game-center listing and adapts it to the IDownload getters, so it
 * can be handled like the other game types. Each I-prefixed getter forwards to a field of this
 * class, with two derived cases: the tag falls back to a value computed from the download URL, and
 * the path is built from the package name. The package name is a field inherited from InstallBean,
 * which this class reads and writes directly. rankList lets an entry carry nested entries of the
 * same type.
 */
package com.app.micaihu.bean.game;

import android.text.TextUtils;

import com.app.micaihu.bean.InstallBean;
import com.app.utils.common.NumberUtils;

import java.util.List;

/**
 * @Title GameCenterEntity
 * @Description 游戏中心
 */
public class GameCenterEntity extends InstallBean implements IDownload {
    private String appIcon;// 游戏图标
    private String slogan;// 游戏slogan
    private String appSize;
    private String downloadUrl;// 下载url
    private String articleId;// 游戏id
    private String articleTitle;// 游戏名字
    private String articleSummary;// 游戏简介
    private String articleType;// 新游戏=0 开服=1  礼包=2  攻略=3
    private String commentNum;// 参与评论人数
    private String gradeScore;// 评分  1-10整数
    private String gameType;// 1热门游戏 2 热门礼包 3 新游推荐
    private String title;// 如果应用排行 返回title
    private String tag;
    /**
     * Nested entries of this same type. isRankList is stored beside it as a string, and nothing in
     * this class links the two.
     */
    private List<GameCenterEntity> rankList;
    private String isRankList;
    private List<String> thumbList;
    private String sourceIcon;
    private String sourceType ;//文件夹跳转(-1.列表,0.专题,4.头条原文跳转,5.客户端H5跳转,6.客户端图集跳转,7.视频播放页)
    private int status;
    private int type;// 1 正常（无单位，每月精选 1上升 2下降 3持平）


    @Override
    public String getIAppIcon() {
        return getAppIcon();
    }


    public String getAppIcon() {
        return appIcon;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getArticleSummary() {
        return articleSummary;
    }

    public String getGameType() {
        return gameType;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getGradeScore() {
        return gradeScore;
    }

    public String getArticleId() {
        return articleId;
    }


    @Override
    public String getIGameId() {
        return getArticleId();
    }


    @Override
    public String getITitle() {
        return getArticleTitle();
    }


    /**
     * The IDownload summary is the slogan, not articleSummary, so it can differ from the article
     * text.
     */
    @Override
    public String getIGameSummary() {
        return getSlogan();
    }


    @Override
    public String getIUrl() {
        return getDownloadUrl();
    }


    @Override
    public String getISize() {
        return getAppSize();
    }

    /**
     * When tag is null or empty, a tag is derived from downloadUrl on every call and not stored,
     * so the field stays empty. GameContent and GameDownloadEntity instead cache the derived
     * value.
     */
    @Override
    public String getITag() {
        if (TextUtils.isEmpty(tag)) {
            return NumberUtils.tagFromUrl(getDownloadUrl());
        } else {
            return tag;
        }
    }

    @Override
    public String getIPackageName() {
        return getPackageName();
    }

    public String getIsRankList() {
        return isRankList;
    }

    public List<GameCenterEntity> getRankList() {
        return rankList;
    }

    public List<String> getThumbList() {
        return thumbList;
    }

    /**
     * packageName is not declared in this class. It is the inherited InstallBean field, which this
     * getter and the matching setter access directly.
     */
    @Override
    public String getPackageName() {
        return packageName;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceType() {
        return sourceType;
    }


    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Prefixes the package name: for example, "com.example.game" gives "micaihu_com.example.game".
     * A null package name gives "micaihu_null" through string concatenation.
     */
    @Override
    public String getIPath() {
        return "micaihu_" + getPackageName();
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setIsRankList(String isRankList) {
        this.isRankList = isRankList;
    }

    public void setRankList(List<GameCenterEntity> rankList) {
        this.rankList = rankList;
    }

    public void setGradeScore(String gradeScore) {
        this.gradeScore = gradeScore;
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;

    }

    public void setThumbList(List<String> thumbList) {
        this.thumbList = thumbList;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;

    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setArticleSummary(String articleSummary) {
        this.articleSummary = articleSummary;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setSourceIcon(String sourceIcon) {
        this.sourceIcon = sourceIcon;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
