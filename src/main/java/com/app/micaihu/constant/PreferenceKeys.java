/*
 * Names the keys under which the app stores its preference values. Each key is a public static
 * String whose value equals its field name, except KEY_IMAGE_ENABLED, which holds "imageEnabled".
 * None of the fields is final, so reassigning one changes the key for every reader and writer in
 * the process. A stored value is found only under the exact string it was written with, so
 * changing a value leaves earlier data under the old key unread.
 */
package com.app.micaihu.constant;

/**
 * <p>
 *
 *  preference  常量值
 *
 */
public class PreferenceKeys {

    public static String isShowLunch = "isShowLunch";
    public static String isShowNoLoginDialogData = "isShowNoLoginDialogData";
    public static String displayServiceTimes = "displayServiceTimes";
    public static String isShowPopupDialogData = "isShowPopupDialogData";
    public static String displayLocalTimes = "displayLocalTimes";
    public static String channel = "channel";
    /**
     * APPFirstOpen, isFristOpenApp and openAPPFirst are three different strings, so they name
     * three separate entries and do not share a stored value.
     */
    public static String APPFirstOpen = "APPFirstOpen";
    public static String showArmyGuide = "showArmyGuide";
    public static String mission = "mission";
    public static String indexButtonSwitch = "indexButtonSwitch";
    public static String forceLogin = "forceLogin";
    public static String signAdId = "signAdId";
    public static String showSearchGame = "showSearchGame";
    public static String popupStatus = "popupStatus";
    public static String popupImg = "popupImg";
    public static String popupUrl = "popupUrl";
    public static String textSize = "textSize";
    public static String isPull = "isPull";
    public static String push_dialog_show_time = "push_dialog_show_time";
    public static String isWifi = "isWifi";
    public static String isFristOpenApp = "isFristOpenApp";
    public static String commentMsg = "commentMsg";
    public static String autoLogin = "autoLogin";
    public static String adjutantText = "adjutantText";
    public static String dayTime = "dayTime";
    public static String dayMillisecond = "dayMillisecond";
    public static String signDay = "signDay";

    public static String news_pushed = "news_pushed";
    public static String device_imei = "device_imei";
    public static String sendArticle_id = "sendArticle_id";
    public static String app_start_img = "app_start_img";
    public static String sendArticle_title = "sendArticle_title";
    public static String appConfig ="appConfig";
    public static String sendArticle_content = "sendArticle_content";
    public static String channelUpdate = "channelUpdate";
    public static String sendArticle_images = "sendArticle_images";
    public static String defaultADSmallid = "defaultADSmallid";
    public static String firstshow_exploit = "firstshow_exploit";
    public static String defaultADThreeid ="defaultADThreeid";
    public static String firstshow_favorite = "firstshow_favorite";
    public static String defaultADBigid = "defaultADBigid";
    public static String firstshow_search= "firstshow_search";
    public static String defaultGDTADBigid = "defaultGDTADBigid";
    public static String firstshow_commment = "firstshow_commment";
    public static String defaultGDTADSmallid = "defaultGDTADSmallid";
    public static String firstshow_post = "firstshow_post";
    public static String defaultTouTiaoADSmallid = "defaultTouTiaoADSmallid";
    public static String firstshow_game = "firstshow_game";
    public static String defaultTouTiaoADBigid ="defaultTouTiaoADBigid";
    public static String firstshow_download_manager="firstshow_download_manager";
    public static String lunchAdStr = "lunchAdStr";
    /**
     * The value keeps its trailing underscore and must be used exactly as written to match earlier
     * entries.
     */
    public static String show_delete_item_ = "show_delete_item_";
    public static String spreadBottomShow = "spreadBottomShow";
    public static String push_foucusnews = "push_foucusnews";
    public static String spreadAdProbability = "spreadAdProbability";
    public static String push_expireTime = "push_expireTime";
    public static String topicExpireTime = "topicExpireTime";
    public static String openAPPFirst = "openAPPFirst";

    public static String isGameShow = "isGameShow";

    public static String video_updata_time ="video_updata_time";
    //是否自动播放
    public static String autoPaly ="autoPaly";
    //清空编辑表
    public static String clear_editor_table="clear_editor_table";
    public static String officialInviteCode = "officialInviteCode";

    public static String isShow_marketdialog = "isShow_marketdialog";

    public static String selectCate = "selectCate";

    public static String vertionname ="vertionname";

    /**
     * showAgreement and isFirstShowAgreement are distinct keys, and each reads and writes its own
     * entry.
     */
    public static String showAgreement ="showAgreement";
    public static String share_appid ="share_appid";
    public static String userAgreementUrl ="userAgreementUrl";
    public static String share_packname ="share_packname";
    public static String privateAgreementUrl  ="privateAgreementUrl";

    public static String share_way ="share_way";
    public static String isFirstShowAgreement ="isFirstShowAgreement";
    public static  String firstshow_permission_imei = "firstshow_permission_imei";

    public static String isFirstInMain = "isFirstInMain"; // 是否第一次进入主页
    public static String main_activity = "main_activity";
    /**
     * agreementUrl is separate from userAgreementUrl and privateAgreementUrl, so writing one of
     * these does not update the other two.
     */
    public static String agreementUrl ="agreementUrl"; // 协议地址
    public static String adPlayNum="adPlayNum";//广告播放次数
    public static String showDetail = "showDetail";
    public static String adPlayed = "adPlayed";//广告 是否播放过
    public static String backgroundTime = "backgroundTime";//app 进入后台时间
    public static String isShowLoginDialogData = "isShowLoginDialogData";
    /**
     * The only field whose value differs from its name. Looking for a stored entry by the field
     * name will not find it, because the entry lives under "imageEnabled".
     */
    public static String KEY_IMAGE_ENABLED = "imageEnabled";//是否加载图片
}
