/*
 * Server-sent popup promotion: where it appears, how it looks, how often it shows and where a tap
 * leads. date and showInThisLaunch are local records of past showings, not server data. They and
 * showFrequency are the only fields with setters.
 */
package com.app.micaihu.bean.config;

import android.text.TextUtils;

/**
 * 服务端下发的弹窗推广位（活动弹窗）
 */
public class ServiceDeliveryData {
    private String activityId;
    private String positionType;//推广位类型,0首页
    private String displayType;//展示类型,0图片
    private String showFrequency;//展示频率,0只展示一次 1每天一次 2每次启动
    private String thumb;
    private String articleId;
    private String articleType;
    private String jumpUrl;
    private int extraData;//=1 只对未登录用户展示
    private String isLogin;//=1 需登录才展示
    private String date;//本地记录：最近展示日期 yyyy-MM-dd
    private boolean showInThisLaunch;//本地记录：本次启动是否已展示

    public String getActivityId() {
        return activityId;
    }

    public String getPositionType() {
        return positionType;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getShowFrequency() {
        return showFrequency;
    }

    public void setShowFrequency(String showFrequency) {
        this.showFrequency = showFrequency;
    }

    public String getThumb() {
        return thumb;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * A plain int, so it stays 0 unless set. Per the field note, only 1 limits the popup to
     * logged-out users.
     */
    public int getExtraData() {
        return extraData;
    }

    public boolean getIsLogin() {
        // Only the exact string "1" means login is required. null or any other value reads as
        // false.
        return TextUtils.equals("1", isLogin);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * A primitive boolean, so it is false until setShowInThisLaunch sets it.
     */
    public boolean isShowInThisLaunch() {
        return showInThisLaunch;
    }

    public void setShowInThisLaunch(boolean showInThisLaunch) {
        this.showInThisLaunch = showInThisLaunch;
    }
}
