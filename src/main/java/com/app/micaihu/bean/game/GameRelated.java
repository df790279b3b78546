/*
 * Related-game link. articleId holds the game id and articleTitle the game's name, so these
 * article field names carry game data here.
 */
package com.app.micaihu.bean.game;

/**
 * @Title GameRelated
 * @Description 相关游戏
 */
public class GameRelated {
    private String articleId;// 游戏id
    private String articleTitle;// 游戏名字
    private String appIcon;// 游戏图标

    public String getArticleId() {
        return articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
