/*
 * Holds one game entry's server fields as strings and lists, and exposes them through the
 * overridden I-prefixed getters so download code can read icon, URL, size, tag, package name,
 * local path and status without knowing game fields. Most accessors pass values through unchanged.
 * A few getters derive values: the download count falls back to "0", the strategy "more" flag
 * becomes a boolean, the tag is computed from the download URL once and cached, and the file name
 * is built from the package name. The game id and share data come from the inherited ShareBean
 * side.
 */
package com.app.micaihu.bean.game;

import android.text.TextUtils;

import com.app.micaihu.bean.news.ShareBean;
import com.app.utils.common.NumberUtils;

import java.io.File;
import java.util.List;

/**
 * @Title GameContent
 * @Description 每个游戏
 */
public class GameContent extends ShareBean implements IDownload{
    private String appIcon;// 游戏图标
    private String appSize;
    private String videoUrl;// 视频地址
    private String downloadUrl;// 下载url

    private String articleTitle;// 游戏名字
    private String articleSummary;// 游戏简介
    private String articleType;// 1.普通游戏 2.首发游戏 3.礼包
    private String slogan;// 游戏slogan
    private String videoCurl;// 视频封面图
    private String videoContent;// 视频内容
    private String gradeScore;// 评分  1-10整数
    private String gameType;// 1热门游戏 2 热门礼包 3 新游推荐
    private String plotImg;// 相关游戏介绍图json
    private String playTime;// 游戏发布时间
    private String updateTime;// 游戏更新时间
    private String downloadNum;// 游戏下载人数
    private String perStartNum;// 游戏收藏人数
    private String sourceType;// 游戏来源类型
    private String sourceDesc;// 游戏编辑说明
    private String sourceQQ;// 游戏官方QQ群
    private String latestStar;// 游戏最新评分
    private String appName;// 游戏所属公司
    private String appType;// 游戏类型
    private String editRecommend;// 编辑推荐游戏
    private String articleTime;// 发布时间
    private String packageName;// 应用包名
    private String showStrategyMore;// 是否显示游戏攻略文章列表的更多,0否1是
    private String tag;
    private List<GameRelated> relatedGame;// 相关游戏列表
    private List<GameRaidersEntity> strategyList;// 游戏攻略列表

    /**
     * Download state as an int. It stays 0 until setStatus is called and is returned by the
     * overridden getStatus.
     */
    private int status;


    /**
     * The overridden getters below forward to this class's own fields, so the download side sees
     * the same values as screens using the plain getters.
     */
    @Override
    public String getIAppIcon() {
        return getAppIcon();
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppType() {
        return appType;
    }

    public String getArticleSummary() {
        return articleSummary;
    }

    public String getArticleTime() {
        return articleTime;
    }

    public String getArticleType() {
        return articleType;
    }

    /**
     * Only the returned value is defaulted: null or "" gives "0" while the field keeps its raw
     * value, so a caller can parse the result as a count without a null check.
     */
    public String getDownloadNum() {
        return TextUtils.isEmpty(downloadNum) ? "0" : downloadNum;
    }

    public String getEditRecommend() {
        return editRecommend;
    }

    public String getGameType() {
        return gameType;
    }

    public String getLatestStar() {
        return latestStar;
    }

    public String getPerStartNum() {
        return perStartNum;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getPlotImg() {
        return plotImg;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVideoCurl() {
        return videoCurl;
    }

    public List<GameRaidersEntity> getStrategyList() {
        return strategyList;
    }

    public String getGradeScore() {
        return gradeScore;
    }

    /**
     * True only for the exact string "1". Null, "0", " 1" or "true" all give false, and
     * TextUtils.equals makes the null case safe.
     */
    public boolean getShowStrategyMore() {
        if (TextUtils.equals(showStrategyMore,"1"))
            return true;
        else
            return false;
    }

    /**
     * The id is not a field of this class. It comes from the inherited getArticleId, so it stays
     * empty until the parent's article id is filled in.
     */
    @Override
    public String getIGameId() {
        return getArticleId();
    }

    public String getSlogan() {
        return slogan;
    }

    @Override
    public String getITitle() {
        return getArticleTitle();
    }

    /**
     * The summary handed to download code is the slogan, not articleSummary.
     */
    @Override
    public String getIGameSummary() {
        return getSlogan();
    }

    public List<GameRelated> getRelatedGame() {
        return relatedGame;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVideoContent() {
        return videoContent;
    }


    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * The download URL doubles as the URL for the overridden getter, so setDownloadUrl changes
     * both.
     */
    @Override
    public String getIUrl() {
        return getDownloadUrl();
    }


    @Override
    public String getISize() {
        return getAppSize();
    }

    /**
     * Lazy cache: when tag is null or "", it is derived from the current download URL and stored.
     * Later calls return the stored tag even after setDownloadUrl. If the derived tag is empty, it
     * is derived again on the next call.
     */
    @Override
    public String getITag() {
        if (TextUtils.isEmpty(tag)){
            tag = NumberUtils.tagFromUrl(getDownloadUrl());
        }
        return tag;
    }
    public String getPackageName() {
        return packageName;
    }


    @Override
    public String getIPackageName() {
        return getPackageName();
    }

    /**
     * File.getName keeps only the text after the last path separator. For example, package
     * "com.example.game" gives "micaihu_com.example.game", and a null package name gives
     * "micaihu_null". No file is created or touched here.
     */
    @Override
    public String getIPath() {
        return new File("micaihu_" +getPackageName()).getName();
    }

    /**
     * No mapping is applied, so whatever int was last passed to setStatus is returned as is.
     */
    @Override
    public int getStatus() {
        return status;
    }


    public String getSourceDesc() {
        return sourceDesc;
    }

    public String getSourceQQ() {
        return sourceQQ;
    }

    public String getSourceType() {
        return sourceType;
    }


    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setArticleSummary(String articleSummary) {
        this.articleSummary = articleSummary;
    }

    public void setArticleTime(String articleTime) {
        this.articleTime = articleTime;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setEditRecommend(String editRecommend) {
        this.editRecommend = editRecommend;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setLatestStar(String latestStar) {
        this.latestStar = latestStar;
    }

    public void setPerStartNum(String perStartNum) {
        this.perStartNum = perStartNum;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void setPlotImg(String plotImg) {
        this.plotImg = plotImg;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideoCurl(String videoCurl) {
        this.videoCurl = videoCurl;
    }

    public void setStrategyList(List<GameRaidersEntity> strategyList) {
        this.strategyList = strategyList;
    }

    public void setGradeScore(String gradeScore) {
        this.gradeScore = gradeScore;
    }

    public void setVideoContent(String videoContent) {
        this.videoContent = videoContent;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setShowStrategyMore(String showStrategyMore) {
        this.showStrategyMore = showStrategyMore;
    }

    public void setRelatedGame(List<GameRelated> relatedGame) {
        this.relatedGame = relatedGame;
    }


    /**
     * This does not clear a tag already cached by getITag, so a new URL set after the first
     * getITag call keeps the old tag.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }


    /**
     * The package name is read both by getIPackageName and by getIPath, so changing it also
     * changes the derived file name.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    /**
     * The value is stored without range checks, so the meaning of each code is left to callers of
     * getStatus.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setSourceDesc(String sourceDesc) {
        this.sourceDesc = sourceDesc;
    }

    public void setSourceQQ(String sourceQQ) {
        this.sourceQQ = sourceQQ;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
