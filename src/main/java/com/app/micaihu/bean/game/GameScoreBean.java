/*
 * Game rating kept as strings: gradeScore on a 1 to 10 scale, and perStartNum the number of
 * raters.
 */
package com.app.micaihu.bean.game;

/**
 * @Title GameScoreBean
 * @Description 游戏评分
 */
public class GameScoreBean {
    private String gradeScore;// 评分 1-10
    private String perStartNum;// 评分人数

    public String getGradeScore() {
        return gradeScore;
    }

    public String getPerStartNum() {
        return perStartNum;
    }
}
