/*
 * Holds a user's task-center snapshot: current and next rank, today's exploit and coin totals
 * against their caps, the sign-in streak and list, per-task completion states and several page
 * links. Flag fields stay as raw strings, and each boolean getter compares its flag with "1", so
 * missing or unexpected values read as false. Only the level-up, mobile-binding and invited flags
 * have setters, so only those can be changed after the object is built.
 */
package com.app.micaihu.bean.infor;

import android.text.TextUtils;

import java.util.List;

/**
 * 任务中心：用户等级、签到、每日任务完成状态（标记字段 "1" 为是）
 */
public class UserTask extends GetTaskBean {
    private String isLevelUp;//是否升级
    private String prevRankName;//升级前军衔
    private String rankName;
    private String rankIcon;
    private String nextRankName;
    private String nextRankIcon;
    private String militaryExploitDiff;//距下一军衔所差军功
    private String militaryDiff;
    private String dayExploit;//今日已获军功
    private String signNotice;//签到提示
    /**
     * Daily cap that dayExploit counts toward; both are strings, so any numeric comparison needs
     * parsing by the caller.
     */
    private String dayExploitMax;
    private String dayPay;//今日已获金币
    /**
     * Coin cap that pairs with dayPay in the same way.
     */
    private String dayPayMax;
    private String isEvaluated;//是否弹出应用市场评价
    private String mobileBind;
    private String isInvited;
    private String firstLogin;
    private String signIn;
    private String signDays;//连续签到天数
    private String rewardSignSeven;
    /**
     * Per-day sign-in entries, returned as the stored list object; the field is null when it was
     * never set.
     */
    private List<SignLasting> signList;
    private String inviteState;
    private String commentState;
    private String shareState;
    private String redState;
    private String gameDownloadState;
    private String rewardUrl;
    private String scoreUrl;
    private String goldUrl;
    private String exchangeUrl;

    /**
     * TextUtils.equals accepts null, so an unset isLevelUp gives false, and after
     * setIsLevelUp("1") this gives true.
     */
    public boolean getIsLevelUp() {
        return TextUtils.equals("1", isLevelUp);
    }

    public void setIsLevelUp(String isLevelUp) {
        this.isLevelUp = isLevelUp;
    }

    public String getPrevRankName() {
        return prevRankName;
    }

    public String getRankName() {
        return rankName;
    }

    public String getRankIcon() {
        return rankIcon;
    }

    public String getNextRankName() {
        return nextRankName;
    }

    public String getNextRankIcon() {
        return nextRankIcon;
    }

    public String getMilitaryExploitDiff() {
        return militaryExploitDiff;
    }

    public String getMilitaryDiff() {
        return militaryDiff;
    }

    public String getDayExploit() {
        return dayExploit;
    }

    public String getDayExploitMax() {
        return dayExploitMax;
    }

    public String getDayPay() {
        return dayPay;
    }

    public String getDayPayMax() {
        return dayPayMax;
    }

    public boolean getIsEvaluated() {
        return TextUtils.equals("1", isEvaluated);
    }

    public boolean getMobileBind() {
        return TextUtils.equals("1", mobileBind);
    }

    /**
     * setMobileBind("1") makes getMobileBind() return true without rebuilding the object.
     */
    public void setMobileBind(String mobileBind) {
        this.mobileBind = mobileBind;
    }

    public boolean getIsInvited() {
        return TextUtils.equals("1", isInvited);
    }

    public void setIsInvited(String isInvited) {
        this.isInvited = isInvited;
    }

    public boolean getFirstLogin() {
        return TextUtils.equals("1", firstLogin);
    }

    public boolean getSignIn() {
        return TextUtils.equals("1", signIn);
    }

    public String getSignDays() {
        return signDays;
    }

    public String getRewardSignSeven() {
        return rewardSignSeven;
    }

    public List<SignLasting> getSignList() {
        return signList;
    }

    public boolean getInviteState() {
        return TextUtils.equals("1", inviteState);
    }

    public boolean getCommentState() {
        return TextUtils.equals("1", commentState);
    }

    public boolean getShareState() {
        return TextUtils.equals("1", shareState);
    }

    public boolean getRedState() {
        return TextUtils.equals("1", redState);
    }

    public boolean getGameDownloadState() {
        return TextUtils.equals("1", gameDownloadState);
    }

    public String getRewardUrl() {
        return rewardUrl;
    }

    public String getScoreUrl() {
        return scoreUrl;
    }

    public String getGoldUrl() {
        return goldUrl;
    }

    public String getExchangeUrl() {
        return exchangeUrl;
    }

    public String getSignNotice() {
        return signNotice;
    }
}
