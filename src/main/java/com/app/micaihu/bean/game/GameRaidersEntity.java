/*
 * One row in a game guide list: article id, guide type (picture or video), title, thumbnail urls
 * and uiType for the video display size.
 */
package com.app.micaihu.bean.game;

import java.util.List;

/**
 * @Title GameRaidersEntity
 * @Description 游戏攻略条目
 */
public class GameRaidersEntity {
    private String articleId;// 攻略文章id
    private String gameId;// 所属游戏id
    private String articleType;// 24.图文攻略 25.视频攻略
    private String articleTitle;// 标题
    /**
     * Image urls, possibly null. ViewGameOneImg shows as many as it has slots for.
     */
    private List<String> articleThumb;// 缩略图
    private String uiType;// 视频样式 0小图 1、2大图

    public String getArticleId() {
        return articleId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public List<String> getArticleThumb() {
        return articleThumb;
    }

    public String getUiType() {
        return uiType;
    }
}
