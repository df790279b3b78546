/*
 * Maps the type code on a NewsEntity to the activity that shows it and to a readable label, and
 * also holds many string constants used as codes elsewhere. openArticle checks its inputs, picks a
 * target screen with a switch on the type code, and fills the intent with the article id and
 * extras keyed by MilitaryConfig.IntentKeys. It then starts that screen and returns a boolean that
 * depends on which branch ran. getArticleTypeName runs a second switch over a subset of the same
 * codes to return a Chinese name. isValidVideoArticle decides from the URL status and the two
 * video addresses whether a video entry can be used. Every member is static, and no mutable state
 * is kept.
 */
package com.app.micaihu.constant;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.app.micaihu.R;
import com.app.micaihu.ad.AdUtils;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.main.game.GameRaidersNewsActivity;
import com.app.micaihu.view.main.game.GameRaidersVideoActivity;
import com.app.micaihu.view.main.topic.PostDetailActivity;
import com.app.micaihu.view.newsdetail.ImageDetailActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.app.micaihu.view.newsdetail.NewsTopicsActivity;
import com.app.micaihu.view.newsdetail.VideoDetailActivity;
import com.app.micaihu.view.shop.CommodityDetailActivity;
import com.app.micaihu.view.shop.CommodityPicDetailActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.blankj.utilcode.util.ActivityUtils;

/**
 * Has no instance state; callers use its static members directly.
 */
public class ArticleRouter {

    /**
     * FLAG_ON shares the value "1" with many other constants below, so comparing a raw value to it
     * cannot tell which group the value came from.
     */
    public static final String FLAG_ON = "1";

    //文章类型
    public static final String ARTICLE_TYPE_1 = "1";//文章
    /**
     * The ARTICLE_TYPE constants are case labels in openArticle and getArticleTypeName, and Java
     * accepts only compile-time constants there, so they must stay static final with literal
     * values. Matching uses exact String equality against NewsEntity.getArticleType(), so a code
     * with extra spaces, such as " 1", matches nothing.
     */
    public static final String ARTICLE_TYPE_2 = "2";//图集
    public static final String ARTICLE_TYPE_3 = "3";//视频
    public static final String ARTICLE_TYPE_15 = "15";//软文
    public static final String ARTICLE_TYPE_16 = "16";//软文
    public static final String ARTICLE_TYPE_17 = "17";//文章
    /**
     * Types 7, 11, 13, 19, 28 and 100 have no branch in either switch. openArticle returns false
     * for them without starting anything, and getArticleTypeName returns "" for them.
     */
    public static final String ARTICLE_TYPE_7 = "7";
    public static final String ARTICLE_TYPE_8 = "8";
    public static final String ARTICLE_TYPE_9 = "9";//广告
    public static final String ARTICLE_TYPE_10 = "10";//新闻专题
    public static final String ARTICLE_TYPE_11 = "11";
    public static final String ARTICLE_TYPE_12 = "12";//原创视频
    public static final String ARTICLE_TYPE_13 = "13";
    public static final String ARTICLE_TYPE_14 = "14";
    public static final String ARTICLE_TYPE_18 = "18";//游戏视频下载
    public static final String ARTICLE_TYPE_19 = "19";
    public static final String ARTICLE_TYPE_20 = "20";
    public static final String ARTICLE_TYPE_21 = "21";//话题
    public static final String ARTICLE_TYPE_24 = "24";//游戏图文攻略
    public static final String ARTICLE_TYPE_25 = "25";//游戏视频攻略
    public static final String ARTICLE_TYPE_26 = "26";//图文商品
    public static final String ARTICLE_TYPE_27 = "27";//图片商品
    public static final String ARTICLE_TYPE_28 = "28";
    public static final String ARTICLE_TYPE_31 = "31";//电商
    public static final String ARTICLE_TYPE_32 = "32";
    public static final String ARTICLE_TYPE_33 = "33";
    public static final String ARTICLE_TYPE_99 = "99";
    public static final String ARTICLE_TYPE_100 = "100";

    /**
     * These value groups reuse the same short strings. For example, MODE_1, TAB_1, LEVEL_1,
     * SELECTED, VISIBLE, CHECKED and ACTIVE are all "1", and INACTIVE and SWITCH_OFF are both "0".
     * A value from one group therefore compares equal to the matching value of any other group.
     */
    public static final String MODE_0 = "0";
    public static final String MODE_1 = "1";
    public static final String MODE_2 = "2";

    public static final String TAB_1 = "1";
    public static final String TAB_2 = "2";
    public static final String TAB_3 = "3";
    public static final String TAB_4 = "4";
    public static final String TAB_5 = "5";
    public static final String TAB_6 = "6";
    public static final String TAB_7 = "7";

    public static final String LEVEL_1 = "1";
    public static final String LEVEL_2 = "2";
    public static final String LEVEL_3 = "3";

    public static final String RANK_1 = "1";
    public static final String RANK_2 = "2";
    public static final String RANK_3 = "3";

    public static final String CATEGORY_1 = "1";
    public static final String CATEGORY_2 = "2";
    public static final String CATEGORY_3 = "3";
    public static final String CATEGORY_4 = "4";
    public static final String CATEGORY_5 = "5";
    public static final String CATEGORY_6 = "6";
    public static final String CATEGORY_7 = "7";

    public static final String STATUS_0 = "0";
    public static final String STATUS_1 = "1";
    public static final String STATUS_2 = "2";

    public static final String SOURCE_1 = "1";
    public static final String SOURCE_2 = "2";
    public static final String SOURCE_3 = "3";
    public static final String SOURCE_4 = "4";

    public static final String SELECTED = "1";

    public static final String STEP_0 = "0";
    public static final String STEP_1 = "1";
    public static final String STEP_2 = "2";
    public static final String STEP_3 = "3";
    public static final String STEP_4 = "4";
    public static final String STEP_5 = "5";

    public static final String ACTION_TYPE_KEY = "action_type";
    public static final String ACTION_CHANGE = "change";
    public static final String ACTION_REGISTER = "register";
    public static final String ACTION_BIND_PHONE = "bindphone";
    public static final String ACTION_RESET_PWD = "resetpwd";
    public static final String ACTION_FIND_PWD = "findpwd";

    public static final String SORT_1 = "1";
    public static final String SORT_2 = "2";
    public static final String SORT_3 = "3";
    public static final String SORT_4 = "4";

    public static final String ORDER_1 = "1";
    public static final String ORDER_2 = "2";

    public static final String PUSH_TYPE_KEY = "push_type";
    public static final String PUSH_TYPE_1 = "1";
    public static final String PUSH_TYPE_2 = "2";

    public static final String PAGE_1 = "1";
    public static final String PAGE_2 = "2";

    public static final String VISIBLE = "1";

    public static final String CHECKED = "1";

    public static final String STAGE_1 = "1";
    public static final String STAGE_2 = "2";
    public static final String STAGE_3 = "3";
    public static final String STAGE_4 = "4";

    public static final String MESSAGE_TYPE_1 = "1";
    public static final String MESSAGE_TYPE_2 = "2";
    public static final String MESSAGE_TYPE_3 = "3";
    public static final String MESSAGE_TYPE_4 = "4";
    public static final String MESSAGE_TYPE_5 = "5";
    public static final String MESSAGE_TYPE_6 = "6";
    public static final String MESSAGE_TYPE_7 = "7";
    public static final String MESSAGE_TYPE_8 = "8";
    public static final String MESSAGE_TYPE_9 = "9";

    public static final String SHARE_TYPE_1 = "1";
    public static final String SHARE_TYPE_2 = "2";
    public static final String SHARE_TYPE_3 = "3";

    //空页面图标
    public static final int EMPTY_ICON_COM = R.drawable.empty_icon_com;
    /**
     * These hold drawable resource ids taken from R. They are ints, unlike the string codes around
     * them.
     */
    public static final int EMPTY_ICON_COMMENT = R.drawable.empty_icon_comment;
    public static final int EMPTY_ICON_NEWS = R.drawable.empty_icon_news;
    public static final int ICON_BAN_SPEECH = R.drawable.user_per_homepage_banspeech;

    public static final String SCOPE_0 = "0";
    public static final String SCOPE_1 = "1";
    public static final String SCOPE_2 = "2";

    public static final String ACTIVE = "1";

    public static final String EVENT_0 = "0";
    public static final String EVENT_1 = "1";
    public static final String EVENT_2 = "2";
    public static final String EVENT_3 = "3";
    public static final String EVENT_4 = "4";
    public static final String EVENT_5 = "5";
    public static final String EVENT_6 = "6";
    public static final String EVENT_7 = "7";
    public static final String EVENT_8 = "8";
    public static final String EVENT_9 = "9";
    public static final String EVENT_10 = "10";
    public static final String EVENT_11 = "11";
    public static final String EVENT_12 = "12";
    public static final String EVENT_13 = "13";
    public static final String EVENT_14 = "14";
    public static final String EVENT_15 = "15";

    public static final String INACTIVE = "0";

    public static final String FILTER_0 = "0";
    public static final String FILTER_1 = "1";
    public static final String FILTER_2 = "2";

    public static final String SWITCH_OFF = "0";
    public static final String SWITCH_ON = "1";

    public static final String ROLE_0 = "0";
    public static final String ROLE_1 = "1";
    public static final String ROLE_2 = "2";

    public static final String OPTION_1 = "1";
    public static final String OPTION_2 = "2";
    public static final String OPTION_3 = "3";
    public static final String OPTION_4 = "4";
    public static final String OPTION_5 = "5";
    public static final String OPTION_6 = "6";

    public static final String NOTICE_TYPE_0 = "0";
    public static final String NOTICE_TYPE_1 = "1";
    public static final String NOTICE_TYPE_2 = "2";
    public static final String NOTICE_TYPE_3 = "3";
    public static final String NOTICE_TYPE_4 = "4";
    public static final String NOTICE_TYPE_5 = "5";
    public static final String NOTICE_TYPE_6 = "6";
    public static final String NOTICE_TYPE_7 = "7";
    public static final String NOTICE_TYPE_8 = "8";
    public static final String NOTICE_TYPE_9 = "9";
    public static final String NOTICE_TYPE_10 = "10";

    public static final String PLATFORM_1 = "1";
    public static final String PLATFORM_2 = "2";



    /**
     * Expects a non-null article, because getUrlStatus is called on it without a check. The entry
     * counts as valid only if its status is exactly "1", "2" or "3" and at least one of the two
     * video addresses is non-empty. For example, status "2" with an empty videoUrl and a non-empty
     * videoCurl gives true. Status "4" gives false whatever the addresses are.
     */
    public static boolean isValidVideoArticle(NewsEntity article) {

        // An empty or null status exits early, so the three equality tests run only on a real
        // value.
        if (TextUtils.isEmpty(article.getUrlStatus())) {
            return false;
        }
        //地址状态为1、2、3且有视频地址时可用
        return (TextUtils.equals(article.getUrlStatus(), "1") || TextUtils.equals(article.getUrlStatus(), "2") || TextUtils.equals(article.getUrlStatus(), "3"))
                  && (!TextUtils.isEmpty(article.getVideoCurl()) || !TextUtils.isEmpty(article.getVideoUrl()));
    }

    /**
     * 跳转到文章
     *
     * @param className 传给详情页的第二个参数
     */
    public static boolean openArticle(NewsEntity article, Activity activity, String className) {
        // TextUtils.isEmpty treats null as empty, so this guard also keeps a null type code away
        // from the String switch below, which would throw on null.
        if (null == activity || article == null ||TextUtils.isEmpty(article.getArticleType()) ) {
            return false;
        }
        Intent intent = new Intent();
        // Starts as false, and only branches that assign it make the method return true. A type
        // with no matching case leaves it false.
        Boolean isFinish = false;
        // The switch has no default. For an unlisted type no activity is started and the method
        // returns false.
        switch (article.getArticleType()) {
            // These four types share NewsDetailActivity. The id goes in parameter1 and the
            // caller's className in parameter2. Unlike the other branches, this one starts the
            // screen through ActivityUtils instead of the given activity, and it leaves isFinish
            // false.
            case ARTICLE_TYPE_1:// 文章
            case ARTICLE_TYPE_15:// 软文
            case ARTICLE_TYPE_17:// 文章
            case ARTICLE_TYPE_32:
                intent.setClass(activity, NewsDetailActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                intent.putExtra(MilitaryConfig.IntentKeys.parameter2, className);
                ActivityUtils.startActivity(intent);
                break;
            // The image viewer gets only the article id. className is not passed here.
            case ARTICLE_TYPE_2: //图集
                intent.setClass(activity, ImageDetailActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                activity.startActivity(intent);
                isFinish =  true;

                break;
            case ARTICLE_TYPE_3: // 视频
            case ARTICLE_TYPE_12: // 原创视频
            case ARTICLE_TYPE_33:
                intent.setClass(activity, VideoDetailActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                intent.putExtra(MilitaryConfig.IntentKeys.parameter2, className);
                activity.startActivity(intent);
                isFinish =  true;
                break;
            // Type 31 opens the same NewsDetailActivity as type 1 but adds isMarketAd=true. Unlike
            // the type 1 group, it starts from the given activity and returns true.
            case ARTICLE_TYPE_31://电商
                intent.setClass(activity, NewsDetailActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                intent.putExtra(MilitaryConfig.IntentKeys.parameter2, className);
                intent.putExtra(MilitaryConfig.IntentKeys.isMarketAd,true);
                activity.startActivity(intent);
                isFinish =  true;
                break;
            // Type 99 opens the user homepage screen and passes the value from getArticleId() as
            // parameter1, like the other branches.
            case ARTICLE_TYPE_99://用户主页
                intent.setClass(activity, MyHomepageDynamicActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                activity.startActivity(intent);
                isFinish =  true;
                break;
            case ARTICLE_TYPE_10:// 新闻专题
                intent.setClass(activity, NewsTopicsActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                activity.startActivity(intent);
                isFinish =  true;
                break;

            case ARTICLE_TYPE_21://话题
                intent.setClass(activity, PostDetailActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                activity.startActivity(intent);
                isFinish =  true;
                break;

            // For both guide types parameter2 carries the game id instead of className. Adding
            // extras before setClass does not change the intent.
            case ARTICLE_TYPE_24://游戏图文攻略
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                intent.putExtra(MilitaryConfig.IntentKeys.parameter2, article.getGameId());
                intent.setClass(activity, GameRaidersNewsActivity.class);
                activity.startActivity(intent);
                isFinish =  true;
                break;
            case ARTICLE_TYPE_25://游戏视频攻略
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                intent.putExtra(MilitaryConfig.IntentKeys.parameter2, article.getGameId());
                intent.setClass(activity, GameRaidersVideoActivity.class);
                activity.startActivity(intent);
                isFinish =  true;
                break;
            case ARTICLE_TYPE_26://图文商品
                intent.setClass(activity, CommodityDetailActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                activity.startActivity(intent);
                isFinish =  true;
                break;
            case ARTICLE_TYPE_27://图片商品
                intent.setClass(activity, CommodityPicDetailActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                activity.startActivity(intent);
                isFinish =  true;
                break;
            // Type 8 starts nothing, yet still returns true.
            case ARTICLE_TYPE_8:
                isFinish =  true;
                break;
            // For type 14, parameter2 holds the type code itself, so MainActivity receives "14"
            // there.
            case ARTICLE_TYPE_14://主页
                intent.setClass(activity, MainActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                intent.putExtra(MilitaryConfig.IntentKeys.parameter2, article.getArticleType());
                activity.startActivity(intent);
                isFinish =  true;
                break;
            // Types 20 and 16 both open WebActivity with the literal key "url", which has the same
            // value as MilitaryConfig.IntentKeys.URL. Only type 20 sets the result to true.
            case ARTICLE_TYPE_20://网页
                intent.setClass(activity, WebActivity.class);
                intent.putExtra("url", article.getJumpUrl());
                activity.startActivity(intent);
                isFinish =  true;
                break;
            case ARTICLE_TYPE_16://软文网页
                intent.setClass(activity, WebActivity.class);
                intent.putExtra("url", article.getJumpUrl());
                activity.startActivity(intent);

                break;
            // For type 9, a screen opens only when the entry has a native ad whose adType is
            // exactly "5". In that case the ad's own jump URL is loaded and a click is reported
            // with the entry's serial id after the start. Without such an ad nothing happens, but
            // the method still returns true.
            case ARTICLE_TYPE_9://广告
                if(article.getNativeAd()!=null && TextUtils.equals(article.getNativeAd().getAdType(),"5")){
                    intent.setClass(activity, WebActivity.class);
                    intent.putExtra("url", article.getNativeAd().getJumpUrl());
                    activity.startActivity(intent);
                    AdUtils.reportAdClick(article.getSerialId(),"1", "5");
                }
                isFinish =  true;
                break;
            // For type 18, parameter2 is the fixed string "1" rather than className, and the
            // serial id goes under the separate key "serialId".
            case ARTICLE_TYPE_18://游戏视频下载
                intent.setClass(activity, GameDetailActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.parameter1, article.getArticleId());
                intent.putExtra(MilitaryConfig.IntentKeys.parameter2, "1");
                intent.putExtra("serialId", article.getSerialId());
                activity.startActivity(intent);
                isFinish =  true;

                break;

        }
        // isFinish is a Boolean that always holds a value here, so unboxing it on return cannot
        // fail.
        return isFinish;

    }

    /**
     * 文章类型名称
     *
     * @param code 文章类型
     */
    public static String getArticleTypeName(String code) {
        if(TextUtils.isEmpty(code)){
            return "";
        }
         // Starts as "" so that unmatched codes fall out of the switch with an empty name.
         String name = "";
        switch (code) {
            case ARTICLE_TYPE_1:// 文章
            case ARTICLE_TYPE_17:// 文章
                name = "文章";
                break;
            case ARTICLE_TYPE_9://广告
                name = "广告";
                break;
            case ARTICLE_TYPE_2: //图集
                name = "图集";
                break;
            case ARTICLE_TYPE_3: // 视频
                name = "视频";
                break;
            case ARTICLE_TYPE_10://新闻专题
                name = "新闻专题";
                break;
            case ARTICLE_TYPE_15://软文
            case ARTICLE_TYPE_16://软文
                name = "软文";
                break;
            case ARTICLE_TYPE_12://原创视频
                name = "原创视频";
                break;
            case ARTICLE_TYPE_21:// 话题
                name = "话题";
                break;
            case ARTICLE_TYPE_24://游戏图文攻略
                name = "游戏图文攻略";
                break;
            case ARTICLE_TYPE_25://游戏视频攻略
                name = "游戏视频攻略";
                break;
            case ARTICLE_TYPE_26://图文商品
                name = "图文商品";
                break;

            case ARTICLE_TYPE_27://图片商品
                name = "图片商品";
                break;
            case ARTICLE_TYPE_18://游戏视频下载
                name = "游戏视频下载";
                break;
            case ARTICLE_TYPE_31://电商
                name = "电商";
                break;

        }

        return name;
    }
}
