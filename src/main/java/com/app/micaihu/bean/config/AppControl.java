/*
 * Holds the app's control settings: ad lists, start-up and popup images, agreement URLs, cache
 * lifetimes and feature switches, plus nested groups for the wake-screen prompt, mission rewards
 * and sharing. Most switches are stored as strings. A few getters turn them into booleans, and
 * they use different defaults for missing values, so check each getter rather than assuming one
 * rule. adListToJson reads only the first entry of adList and renders it as a single-quoted object
 * string. Apart from that method the class only reads and writes its own fields.
 */
package com.app.micaihu.bean.config;

import android.text.TextUtils;

import com.app.micaihu.bean.ad.NativeAd;

import java.util.List;

/**
 * @Title AppControl
 * @Description 应用控制参数
 */
public class AppControl {


    
    private List<NativeAd> preloadAdList;//预加载AD
    /**
     * The getter returns this same list object, so changes a caller makes to it are visible here.
     * adListToJson reads only its first element.
     */
    private List<NativeAd> adList;// appHomeAd广告详情

    //聚力广告相关信息
    private List<NativeAd> jiliAdInfo;
    
    private String appStartImg;//开屏图片
    private String showGame ;// 是否显示游戏模块, 0否1是
    private String autoPlayVideo;// 是否自动播放视频, 0否1是
    private String selectCate;//热门推荐定制栏目(123)
    private String popupStatus;//弹窗开关（0 关 1 开）
    private String indexButtonSwitch;//首页授权按钮开关,0关1开
    private String hitGap ;//首页视频插播间隔
    private String forceLogin;//强制登录用户信息,0否1是
    private String showBottomImg ;  //是否显示底部广告图标,0否1是
    private String privateAgreementUrl;
    private String userAgreementUrl;
    private String showAgreement; //是否显示启动页用户协议隐私协议, 0否1是
    private String popupImg;
    private String popupUrl;
    private String officialInviteCode;
    private String appChannelData;
    private String agreementUrl;
    private String adRatio;
    private String adPlayNum;
    private String adUptime;
    private String preloadAdId;
    /**
     * Kept and returned as the raw string. Converting it to a number of days, and handling
     * non-numeric text, is up to the caller; nothing here parses it.
     */
    private String topicExpireTime;//热门话题本地缓存有效期,单位天
    private String pushExpireTime;//消息中心本地缓存有效期,单位天
    private String showDetail;//app详情内资讯列表是否显示游戏，1为显示，0为不显示
    /**
     * Unlike the other switches this is an int, and its getter returns the raw value, so a missing
     * value reads as 0.
     */
    private int showSearchGame;//app是否显示搜索游戏开关, 0否1是


    private Mission mission;

    /**
     * Null until setShowWakeScreen is called, and the getter supplies no default, so callers must
     * null-check it. The same applies to mission and shareConfig.
     */
    private ShowWakeScreen showWakeScreen;//显示唤醒屏框
    private ShareConfig shareConfig;
    public String getTopicExpireTime() {
        return topicExpireTime;
    }

    public void setTopicExpireTime(String topicExpireTime) {
        this.topicExpireTime = topicExpireTime;
    }

    /**
     * True only for "1". Null, "0" and any other value give false, because TextUtils.equals
     * compares null-safely.
     */
    public boolean getShowDetail() {
        return TextUtils.equals(showDetail, "1");
    }

    public void setShowDetail(String showDetail) {
        this.showDetail = showDetail;
    }

    public ShowWakeScreen getShowWakeScreen() {
        return showWakeScreen;
    }

    public void setShowWakeScreen(ShowWakeScreen showWakeScreen) {
        this.showWakeScreen = showWakeScreen;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public void setShareConfig(ShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    public String getPushExpireTime() {
        return pushExpireTime;
    }

    public void setPushExpireTime(String pushExpireTime) {
        this.pushExpireTime = pushExpireTime;
    }

    public List<NativeAd> getAdList() {
        return adList;
    }

    public void setAdList(List<NativeAd> adList) {
        this.adList = adList;
    }

    public String getPreloadAdId() {
        return preloadAdId;
    }

    public void setPreloadAdId(String preloadAdId) {
        this.preloadAdId = preloadAdId;
    }

    public List<NativeAd> getPreloadAdList() {
        return preloadAdList;
    }

    public void setPreloadAdList(List<NativeAd> preloadAdList) {
        this.preloadAdList = preloadAdList;
    }

    /**
     * Builds one object string from adList's first entry, with keys and values wrapped in single
     * quotes. Returns the empty string when adList is null, empty or starts with null, since
     * nothing is appended in that case.
     */
    public String adListToJson(){
        StringBuilder sbJson = new StringBuilder();
        // All three checks must pass before get(0) is dereferenced. A list such as [null, ad]
        // therefore yields "" even though a later entry exists.
        if(null!=adList&&adList.size()!=0&&adList.get(0)!=null){
            String thumb="";
            NativeAd lsNativeAd = adList.get(0);
            if(null!=lsNativeAd){
                // Only the first thumbnail URL is written. An empty array leaves thumb as the
                // empty string, giving 'thumbList':''.
                if(lsNativeAd.getThumbList().length>0){
                    thumb=lsNativeAd.getThumbList()[0];
                }
            }
            // Each value goes through StringBuilder.append as is, so a null field is written as
            // the text null, for example 'title':'null'.
            sbJson.append("{'adId':").append("'").append(lsNativeAd.getAdId()).append("'")
                    .append(",'adPosition':").append("'").append(lsNativeAd.getAdPosition()).append("'")
                    .append(",'style':").append("'").append(lsNativeAd.getStyle()).append("'")
                    .append(",'adType':").append("'").append(lsNativeAd.getAdType()).append("'")
                    .append(",'thumbList':").append("'").append(thumb).append("'")
                    .append(",'title':").append("'").append(lsNativeAd.getTitle()).append("'")
                    .append(",'summary':").append("'").append(lsNativeAd.getSummary()).append("'")
                    .append(",'jumpUrl':").append("'").append(lsNativeAd.getJumpUrl()).append("'")
                    .append(",'appIcon':").append("'").append(lsNativeAd.getAppIcon()).append("'")
                    .append(",'serialId':").append("'").append(lsNativeAd.getSerialId()).append("'")
                    .append("}");
        }

        return sbJson.toString();
    }

    public String getAdRatio() {
        return adRatio;
    }

    public void setAdRatio(String adRatio) {
        this.adRatio = adRatio;
    }

    public String getAdPlayNum() {
        return adPlayNum;
    }

    public void setAdPlayNum(String adPlayNum) {
        this.adPlayNum = adPlayNum;
    }

    public String getAdUptime() {
        return adUptime;
    }

    public void setAdUptime(String adUptime) {
        this.adUptime = adUptime;
    }

    public List<NativeAd> getJiliAdInfo() {
        return jiliAdInfo;
    }

    public void setJiliAdInfo(List<NativeAd> jiliAdInfo) {
        this.jiliAdInfo = jiliAdInfo;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getAppStartImg() {
        return appStartImg;
    }

    public void setAppStartImg(String appStartImg) {
        this.appStartImg = appStartImg;
    }

    public String getAppChannelData() {
        return appChannelData;
    }

    public void setAppChannelData(String appChannelData) {
        this.appChannelData = appChannelData;
    }

    public String getOfficialInviteCode() {
        return officialInviteCode;
    }

    public void setOfficialInviteCode(String officialInviteCode) {
        this.officialInviteCode = officialInviteCode;
    }

    public String getShowAgreement() {
        return showAgreement;
    }

    public void setShowAgreement(String showAgreement) {
        this.showAgreement = showAgreement;
    }



    public String getPopupImg() {
        return popupImg;
    }

    public void setPopupImg(String popupImg) {
        this.popupImg = popupImg;
    }

    public String getPopupUrl() {
        return popupUrl;
    }

    public void setPopupUrl(String popupUrl) {
        this.popupUrl = popupUrl;
    }

    public String getPrivateAgreementUrl() {
        return privateAgreementUrl;
    }

    public void setPrivateAgreementUrl(String privateAgreementUrl) {
        this.privateAgreementUrl = privateAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getForceLogin() {
        return forceLogin;
    }

    public void setForceLogin(String forceLogin) {
        this.forceLogin = forceLogin;
    }

    /**
     * Only "1" returns true. "0", null and any other value all return false.
     */
    public boolean getShowBottomImg() {
        if (TextUtils.equals("1", showBottomImg))
            return true;
        else if (TextUtils.equals("0", showBottomImg))
            return false;
        else
            return false;

    }

    public int getShowSearchGame() {
        return showSearchGame;
    }

    public void setShowSearchGame(int showSearchGame) {
        this.showSearchGame = showSearchGame;
    }

    public void setShowBottomImg(String showBottomImg) {
        this.showBottomImg = showBottomImg;
    }

    public String getPopupStatus() {
        return popupStatus;
    }

    public void setPopupStatus(String popupStatus) {
        this.popupStatus = popupStatus;
    }

    public String getIndexButtonSwitch() {
        return indexButtonSwitch;
    }

    public void setIndexButtonSwitch(String indexButtonSwitch) {
        this.indexButtonSwitch = indexButtonSwitch;
    }

    public Mission getMission() {
        return mission;
    }

    public void setMission(Mission mission) {
        this.mission = mission;
    }

    /**
     * Defaults to showing the game module: only "0" returns false, while "1", null or any other
     * value such as "2" returns true. This is the opposite default to getShowBottomImg and
     * getAutoPlayVideo.
     */
    public boolean getShowGame() {
        if (TextUtils.equals(showGame,"1"))
            return true;
        else if (TextUtils.equals(showGame,"0"))
            return false;
        else
            return true;

    }

    public void setShowGame(String showGame) {
        this.showGame = showGame;
    }

    public String getSelectCate() {
        return selectCate;
    }

    public void setSelectCate(String selectCate) {
        this.selectCate = selectCate;
    }

    /**
     * Only "1" enables autoplay. Null or any other value returns false.
     */
    public boolean getAutoPlayVideo() {
        if (TextUtils.equals("1",autoPlayVideo))
            return true;
        else
            return false;
    }

    public void setAutoPlayVideo(String autoPlayVideo) {
        this.autoPlayVideo = autoPlayVideo;
    }



    /**
     * Returned as the raw string. Any numeric interval is parsed by the caller.
     */
    public String getHitGap() {
        return hitGap;
    }

    public void setHitGap(String hitGap) {
        this.hitGap = hitGap;
    }

    /**
     * All three values are ints, so any value not set reads as 0. With the default of 0,
     * wakeSwitch is off.
     */
    public static class ShowWakeScreen{
        private int wakeSwitch;//显示唤醒屏框开关, 0为关闭
        private int wakeTime;//距上次显示超过该时间则弹框
        private int showNum;//每天显示次数上限

        public int getShowNum() {
            return showNum;
        }

        public void setShowNum(int showNum) {
            this.showNum = showNum;
        }

        public int getWakeSwitch() {
            return wakeSwitch;
        }

        public void setWakeSwitch(int wakeSwitch) {
            this.wakeSwitch = wakeSwitch;
        }

        public int getWakeTime() {
            return wakeTime;
        }

        public void setWakeTime(int wakeTime) {
            this.wakeTime = wakeTime;
        }

        /**
         * Prints all three values, for example ShowWakeScreen{wakeSwitch=1, wakeTime=30,
         * showNum=3}.
         */
        @Override
        public String toString() {
            return "ShowWakeScreen{" +
                    "wakeSwitch=" + wakeSwitch +
                    ", wakeTime=" + wakeTime +
                    ", showNum=" + showNum +
                    '}';
        }
    }

    /**
     * Reward values are kept as strings exactly as given, with no parsing or defaults, so a value
     * that was never set reads as null.
     */
    public static class Mission{
        private String login_score;// 登录奖励金币（后台）
        private String login_gold;// 登录奖励积分（后台）
        private String comment_currency;// 评论奖励金币（后台）
        private String comment_gold;// 评论奖励积分（后台）
        private String share_currency;// 分享奖励金币（后台）
        private String share_gold;// 分享奖励积分（后台）

        public String getComment_currency() {
            return comment_currency;
        }

        public String getComment_gold() {
            return comment_gold;
        }

        public String getLogin_gold() {
            return login_gold;
        }

        public String getLogin_score() {
            return login_score;
        }

        public String getShare_currency() {
            return share_currency;
        }

        public String getShare_gold() {
            return share_gold;
        }

        public void setComment_currency(String comment_currency) {
            this.comment_currency = comment_currency;
        }

        public void setComment_gold(String comment_gold) {
            this.comment_gold = comment_gold;
        }

        public void setLogin_gold(String login_gold) {
            this.login_gold = login_gold;
        }

        public void setLogin_score(String login_score) {
            this.login_score = login_score;
        }

        public void setShare_currency(String share_currency) {
            this.share_currency = share_currency;
        }

        public void setShare_gold(String share_gold) {
            this.share_gold = share_gold;
        }

    }

    /**
     * Only getters are declared. Each returns its field unchanged, which is null when no value is
     * present.
     */
    public static class ShareConfig{
        private String appId;//分享使用的 appid
        private String sharePackage;//分享使用的包名
        private String shareWay;//分享方式

        public String getAppId() {
            return appId;
        }

        public String getSharePackage() {
            return sharePackage;
        }

        public String getShareWay() {
            return shareWay;
        }
    }
}
