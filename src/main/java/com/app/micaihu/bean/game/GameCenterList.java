/*
 * Carries one page of game-center data: a rank list with the position at which to show it, random
 * insertion positions, banner items, the main game list and the top tab entries. Banner and
 * ClassList are holders with public fields and no accessors, so callers read and write those
 * fields directly.
 */
package com.app.micaihu.bean.game;

import java.util.List;

/**
 * @Title GameCenterList
 * @Description 游戏中心
 */
public class GameCenterList {

    private int rankListPosition;// "显示排行榜的位置”
    private List<GameCenterEntity> rankList;// "排行榜"
    private List<String> randPosition;// "随机插播位置"
    private List<Banner> gameBannerList;// "预约游戏"
    private List<GameCenterEntity> gameList;// 列表

    //游戏中心
    private List<ClassList> classList;// 列表

    /**
     * @Title Banner
     * @Description 头图
     */
    public static class Banner {
        public String thumb;
        public String title;
        public String url;
        public String gameId;
        /**
         * type and classType are ints, so a missing value reads as 0 and cannot be told apart from
         * the type 0 listed above.
         */
        public int type; //客户端内跳转类型 0:专题 4:头条原文跳转,5.客户端H5跳转,6.客户端图集跳转,7.视频播放页',
        public int classType;
    }

    /**
     * @Title ClassList
     * @Description AppHOME顶部TAB栏
     */
    public static class ClassList{
        public String name;
        public String iconUrl;
        public int type;
    }

    /**
     * Returns the stored value minus one: 3 gives 2. If the value was never set it is 0, so this
     * returns -1, which is not a valid list index.
     */
    public int getRankListPosition() {
        return rankListPosition-1;
    }

    public List<GameCenterEntity> getRankList() {
        return rankList;
    }

    public List<String> getRandPosition() {
        return randPosition;
    }

    public List<ClassList> getClassList() {
        return classList;
    }

    public List<Banner> getGameBannerList() {
        return gameBannerList;
    }

    public List<GameCenterEntity> getGameList() {
        return gameList;
    }

    public void setClassList(List<ClassList> classList) {
        this.classList = classList;
    }

    public void setGameBannerList(List<Banner> gameBannerList) {
        this.gameBannerList = gameBannerList;
    }

    public void setGameList(List<GameCenterEntity> gameList) {
        this.gameList = gameList;
    }

    public void setRandPosition(List<String> randPosition) {
        this.randPosition = randPosition;
    }

    public void setRankList(List<GameCenterEntity> rankList) {
        this.rankList = rankList;
    }

    public void setRankListPosition(int rankListPosition) {
        this.rankListPosition = rankListPosition;
    }
}
