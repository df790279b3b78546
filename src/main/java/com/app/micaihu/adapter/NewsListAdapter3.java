/*
 * Feeds a ListView of news entities by mapping each entity to one of 27 row types and then
 * inflating or rebinding a matching row view. getItemView first sends third-party ads (other than
 * ad types "5" and "30") to AdUtils. It then calls getItemViewType, which sorts by article type,
 * list type, UI type and thumbnail count, and either inflates a fresh layout with its row binder
 * or rebinds the recycled view's tag. Express ads of ad type "30" take a separate holder path that
 * pulls ads from an AdManager loader, caches them per position in expressAds and attaches a
 * dislike dialog. A static list of seen news ids is loaded from the database on first construction
 * and shared by every instance.
 */
package com.app.micaihu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.ad.AdUtils;
import com.app.micaihu.sdk.ad.AdManager;
import com.app.micaihu.sdk.ad.DislikeDialog;
import com.app.micaihu.sdk.ad.ExpressAdLoader;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.ViewGameVideoFour;
import com.app.micaihu.bean.news.ViewGameVideoOne;
import com.app.micaihu.bean.news.ViewGameVideoThree;
import com.app.micaihu.bean.news.ViewGameVideoTwo;
import com.app.micaihu.bean.news.ViewNewsBigImg;
import com.app.micaihu.bean.news.ViewNewsNoImg;
import com.app.micaihu.bean.news.ViewNewsSmallImg;
import com.app.micaihu.bean.news.ViewNewsThreeImg;
import com.app.micaihu.bean.news.ViewNewsTopicBig;
import com.app.micaihu.bean.news.ViewNewsTopicSmall;
import com.app.micaihu.bean.news.ViewPicBigImg;
import com.app.micaihu.bean.news.ViewToutiaoAd;
import com.app.micaihu.bean.news.ViewVideoBigImg;
import com.app.micaihu.bean.news.ViewVideoBigImgOne;
import com.app.micaihu.bean.news.ViewVideoSmallImg;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.main.game.view.GameItemView;
import com.blankj.utilcode.util.LogUtils;
import com.baidu.mobstat.StatService;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter3 extends BaseListAdapter<NewsEntity> {

    /**
     * Shared by all adapters of this class; filled from the news_see table by the first
     * constructor that finds it null, and afterwards extended only in memory by markNewsSeen.
     */
    private static List<String> seenNewsIds;
    /**
     * Title shown by the game rank list row; an empty value clears the title text.
     */
    private String rankTitle = "";
    /**
     * Selects among alternative layouts for the same article; the code compares it with "1", "2"
     * and "3", and other values fall to default or empty rows.
     */
    private String listType;
    /**
     * Only "推荐" and "热点" trigger exposure tracking in getItemView; any other name sends nothing
     * there.
     */
    private String channelName = "";
    /**
     * Games shown by the rank list row; a null or empty list turns every rank list type into
     * ITEM_TYPE_EMPTY.
     */
    private List<GameCenterEntity> gameCenterList;
    /**
     * Express ads keyed by list position, so a row that scrolls back shows the same ad instead of
     * taking a new one from the loader; it also receives ads that finished loading after their row
     * was recycled.
     */
    private final SparseArray<TTNativeExpressAd> expressAds = new SparseArray<>();
    /**
     * While false, loadTouTiaoData first reuses the ad stored for the position in expressAds
     * before drawing from the loader cache.
     */
    private boolean useCachedAds;


    /**
     * Row types are the values returned by getItemViewType; they must stay in 0..26 because
     * getViewTypeCount returns 27.
     */
    private static final int ITEM_TYPE_NO_IMAGE = 0;//无图
    private static final int ITEM_TYPE_SMALL_IMG = 1;//左侧图模式

    private static final int ITEM_TYPE_THREE_IMG = 2;//三小图文模式
    private static final int ITEM_TYPE_BIG_IMG = 3;//大图模式
    private static final int ITEM_TYPE_BIG_PIC = 4;//图集模式
    private static final int ITEM_TYPE_VIDEO_SMALL = 5;//左侧视频图模式
    private static final int ITEM_TYPE_VIDEO_BIG = 6;//视频大图模式
    private static final int ITEM_TYPE_VIDEO_BIG_ONE = 7;//视频大图模式
    public static final int ITEM_TYPE_FLUSH = 8;//单独一条刷新

    private final static int ITEM_TYPE_AD_STYLE_1 = 9;
    private final static int ITEM_TYPE_AD_STYLE_2 = 10;
    private final static int ITEM_TYPE_AD_13_STYLE_2 = 11;
    private final static int ITEM_TYPE_AD_13_STYLE_1 = 12;


    private final static int ITEM_TYPE_EMPTY = 13;

    private final static int ITEM_TYPE_GAME_VIDEO_ONE = 14;
    private final static int ITEM_TYPE_GAME_VIDEO_TWO = 15;
    private final static int ITEM_TYPE_GAME_VIDEO_THREE = 16;
    private final static int ITEM_TYPE_GAME_VIDEO_FOUR = 17;

    private final static int ITEM_TYPE_AD_NEWS_CHANNEL_1 = 18;
    private final static int ITEM_TYPE_AD_NEWS_CHANNEL_2 = 19;
    private final static int ITEM_TYPE_AD_NEWS_CHANNEL_3 = 20;

    private final static int ITEM_TYPE_TOPIC_BIG = 21;//专题列表样式2
    private final static int ITEM_TYPE_TOPIC_SMALL = 22;//专题列表样式1

    private static final int ITEM_TYPE_THREE_IMG_ALT = 23;  //三小图文模式

    private final static int ITEM_TYPE_GAME_RANKLIST = 24;  //游戏推荐 热门榜单

    private final static int ITEM_TYPE_RESERVED_25 = 25;

    private final static int ITEM_TYPE_TOUTIAO_AD = 26;  //头条广告


    /**
     * Short constructor with no game list, rank title or channel name, so rank rows stay empty
     * unless setGameCenterList supplies games, and getItemView sends no channel exposure events.
     */
    public NewsListAdapter3(List<NewsEntity> items, Context context, String listType) {
        super(items, context);
        this.listType = listType;
        // The query runs only while the static list is null, so later adapters share the first
        // result rather than re-reading the table.
        if (seenNewsIds == null) {
            seenNewsIds = DatabaseManager.getInstance().queryStringList("select * from news_see");
        }

    }

    /**
     * ListView requires every getItemViewType result to lie in 0 to count-1; the highest constant
     * is ITEM_TYPE_TOUTIAO_AD (26), so the count must stay above the largest type when types are
     * added.
     */
    @Override
    public int getViewTypeCount() {
        return 27;
    }


    /**
     * Replaces the games used by rank rows; rows already filled keep their items because
     * GameRankHolder only adds children while its layout is hidden.
     */
    public void setGameCenterList(List<GameCenterEntity> gameCenterList) {
        this.gameCenterList = gameCenterList;
    }

    /**
     * Full constructor for channels that show a game rank row; it performs the same one-time load
     * of seen ids as the shorter constructor.
     */
    public NewsListAdapter3(List<NewsEntity> items, Context context, String listType,String channelName, List<GameCenterEntity> gameCenterList, String rankTitle) {
        super(items, context);
        this.listType = listType;
        this.gameCenterList = gameCenterList;
        this.rankTitle = rankTitle;
        this.channelName = channelName;
        if (seenNewsIds == null) {
            seenNewsIds = DatabaseManager.getInstance().queryStringList("select * from news_see");
        }
    }


    /**
     * Adds an id to the shared in-memory seen list, creating the list if no adapter has loaded it
     * yet; empty ids and ids already present are ignored, so this method never adds a duplicate.
     */
    public static void markNewsSeen(String id) {
        if (seenNewsIds == null) {
            seenNewsIds = new ArrayList<>();
        }

        if (!TextUtils.isEmpty(id) && !seenNewsIds.contains(id)) {
            seenNewsIds.add(id);
        }
    }

    /**
     * Returns false when the list has never been created, that is before any adapter is
     * constructed and before markNewsSeen is called.
     */
    public static boolean isNewsSeen(String id) {
        return seenNewsIds != null && seenNewsIds.contains(id);
    }

    /**
     * Resolves a row type from articleType first, then listType, uiType and thumbnail count.
     * Several branches send StatService exposure events and the "5" ad branch converts the entity,
     * so each call, including the one made from getItemView, repeats these side effects.
     */
    @Override
    public int getItemViewType(int position) {
        NewsEntity news = items.get(position);
        // Null entities and blank article types map to the hidden empty row rather than throwing.
        if (news == null) {
            return ITEM_TYPE_EMPTY;
        }
        String articleType = news.getArticleType();
        if (TextUtils.isEmpty(articleType)) {
            return ITEM_TYPE_EMPTY;
        }
        switch (articleType) {
            // These article types send an article exposure event each time the type is resolved;
            // the cases below use the same layout choice without the event.
            case "1":
            case "15":
            case "17":
                StatService.onEvent(context, "article_exposed", "信息流_文章", 1);
                return getNewsItemType(news);
            case "10":
            case "16":
            case "24":
            case "25":
            case "31":
            case "32":
                return getNewsItemType(news);
            // With thumbnails, uiType "0" gives the left-image row and uiType "2" gives the
            // gallery row only in listType "2"; every other uiType gives the big image row.
            // Example: uiType "2" in listType "1" gives ITEM_TYPE_BIG_IMG, and no thumbnails gives
            // the text row.
            case "2":
            case "8":
                if (news.getArticleThumb() != null && news.getArticleThumb().length != 0) {
                    if ("0".equals(news.getUiType())) {
                        return ITEM_TYPE_SMALL_IMG;
                    }
                    if ("2".equals(listType) && "2".equals(news.getUiType())) {
                        return ITEM_TYPE_BIG_PIC;
                    }
                    return ITEM_TYPE_BIG_IMG;
                }
                return ITEM_TYPE_NO_IMAGE;
            case "3":
            case "7":
            case "12":
            case "33":
                return getVideoItemType(news);
            // Native ads: ad type "19" picks a channel ad row by listType, "30" uses the express
            // ad path, "9" and "13" pick a style row, and "5" is rendered like an article; an
            // unknown ad type or style yields ITEM_TYPE_EMPTY.
            case "9":
                if (news.getNativeAd() == null) {
                    return ITEM_TYPE_EMPTY;
                }
                if (TextUtils.equals(news.getNativeAd().getAdType(), "19")) {
                    if (TextUtils.equals(listType, "1")) {
                        return ITEM_TYPE_AD_NEWS_CHANNEL_1;
                    }
                    if (TextUtils.equals(listType, "2")) {
                        return ITEM_TYPE_AD_NEWS_CHANNEL_2;
                    }
                    if (TextUtils.equals(listType, "3")) {
                        return ITEM_TYPE_AD_NEWS_CHANNEL_3;
                    }
                    return ITEM_TYPE_EMPTY;
                }
                if (TextUtils.equals(news.getNativeAd().getAdType(), "30")) {
                    return ITEM_TYPE_TOUTIAO_AD;
                }
                if (TextUtils.equals(news.getNativeAd().getAdType(), "9")
                        && TextUtils.equals(news.getNativeAd().getStyle(), "1")) {
                    return ITEM_TYPE_AD_STYLE_1;
                }
                if (TextUtils.equals(news.getNativeAd().getAdType(), "9")
                        && TextUtils.equals(news.getNativeAd().getStyle(), "2")) {
                    return ITEM_TYPE_AD_STYLE_2;
                }
                if (TextUtils.equals(news.getNativeAd().getAdType(), "13")
                        && TextUtils.equals(news.getNativeAd().getStyle(), "2")) {
                    return ITEM_TYPE_AD_13_STYLE_2;
                }
                if (TextUtils.equals(news.getNativeAd().getAdType(), "13")
                        && TextUtils.equals(news.getNativeAd().getStyle(), "1")) {
                    return ITEM_TYPE_AD_13_STYLE_1;
                }
                // nativeToNews runs before the checks below, which read the entity's own article
                // thumbnails; the ad's thumb list only decides whether an image row is used at
                // all.
                if (TextUtils.equals(news.getNativeAd().getAdType(), "5")) {
                    news.nativeToNews();
                    if (news.getNativeAd().getThumbList() != null
                            && news.getNativeAd().getThumbList().length != 0) {
                        // Styles "1" and "3" follow the article count rule: 1 or 2 thumbnails give
                        // the left-image row, 3 or more the three-image row. Style "2" gives a big
                        // image, and any other style hides the row.
                        if ("1".equals(news.getNativeAd().getStyle())
                                || "3".equals(news.getNativeAd().getStyle())) {
                            if (news.getArticleThumb().length >= 1 && news.getArticleThumb().length < 3) {
                                return ITEM_TYPE_SMALL_IMG;
                            }
                            if (news.getArticleThumb().length >= 3) {
                                return ITEM_TYPE_THREE_IMG;
                            }
                            return ITEM_TYPE_NO_IMAGE;
                        }
                        if ("2".equals(news.getNativeAd().getStyle())) {
                            return ITEM_TYPE_BIG_IMG;
                        }
                        return ITEM_TYPE_EMPTY;
                    }
                    // Without ad thumbnails the ad is shown as a text row only if it has a title.
                    if (TextUtils.isEmpty(news.getArticleTitle())) {
                        return ITEM_TYPE_EMPTY;
                    }
                    return ITEM_TYPE_NO_IMAGE;
                }
                return ITEM_TYPE_EMPTY;
            // Game video rows: with showPlayBtn "0", listType "1", "2" and "3" give THREE, FOUR
            // and TWO, and other list types fall back to the rank list if games exist. With a play
            // button, "3" gives TWO, "2" gives FOUR and anything else ONE; no thumbnails hides the
            // row.
            case "18":
                if (news.getArticleThumb() != null && news.getArticleThumb().length != 0) {
                    if (TextUtils.equals(news.getShowPlayBtn(), "0")) {
                        if ("1".equals(listType)) {
                            return ITEM_TYPE_GAME_VIDEO_THREE;
                        }
                        if ("2".equals(listType)) {
                            return ITEM_TYPE_GAME_VIDEO_FOUR;
                        }
                        if ("3".equals(listType)) {
                            return ITEM_TYPE_GAME_VIDEO_TWO;
                        }
                        return getGameRankItemType();
                    }
                    if ("3".equals(listType)) {
                        return ITEM_TYPE_GAME_VIDEO_TWO;
                    }
                    if ("2".equals(listType)) {
                        return ITEM_TYPE_GAME_VIDEO_FOUR;
                    }
                    return ITEM_TYPE_GAME_VIDEO_ONE;
                }
                return ITEM_TYPE_EMPTY;
            // Topic rows: uiType "0" is the small style, "1" or "2" the big style, and any other
            // value hides the row.
            case "21":
                if (TextUtils.equals(news.getUiType(), "0")) {
                    return ITEM_TYPE_TOPIC_SMALL;
                }
                if (!TextUtils.equals(news.getUiType(), "1") && !TextUtils.equals(news.getUiType(), "2")) {
                    return ITEM_TYPE_EMPTY;
                }
                return ITEM_TYPE_TOPIC_BIG;
            // In listType "1" with uiType "0", 1–2 thumbnails give the left-image row and 3 or
            // more the three-image row; every other combination with thumbnails is treated as a
            // video row, and no thumbnails gives the text row.
            case "26":
                if (news.getArticleThumb() != null && news.getArticleThumb().length != 0) {
                    if ("1".equals(listType)) {
                        if ("0".equals(news.getUiType()) && news.getArticleThumb().length >= 1
                                && news.getArticleThumb().length < 3) {
                            return ITEM_TYPE_SMALL_IMG;
                        }
                        if ("0".equals(news.getUiType())) {
                            return ITEM_TYPE_THREE_IMG;
                        }
                    }
                    return getVideoItemType(news);
                }
                return ITEM_TYPE_NO_IMAGE;
            // Like "26", but in listType "1" uiType "2" gives the big image row and uiType "0"
            // with 3 or more thumbnails gives ITEM_TYPE_THREE_IMG_ALT; outside listType "1" any
            // entry with thumbnails is a gallery row.
            case "27":
                if (news.getArticleThumb() != null && news.getArticleThumb().length != 0) {
                    if ("1".equals(listType)) {
                        if ("2".equals(news.getUiType())) {
                            return ITEM_TYPE_BIG_IMG;
                        }
                        if ("0".equals(news.getUiType()) && news.getArticleThumb().length >= 1
                                && news.getArticleThumb().length < 3) {
                            return ITEM_TYPE_SMALL_IMG;
                        }
                        if ("0".equals(news.getUiType())) {
                            return ITEM_TYPE_THREE_IMG_ALT;
                        }
                        return getVideoItemType(news);
                    }
                    return ITEM_TYPE_BIG_PIC;
                }
                return ITEM_TYPE_NO_IMAGE;
            case "28":
                return getGameRankItemType();
            // Article type "100" marks the standalone refresh row.
            case "100":
                return ITEM_TYPE_FLUSH;
            default:
                return ITEM_TYPE_EMPTY;
        }
    }

    /**
     * Thumbnail rule for articles: with uiType "0", 1–2 images give the left-image row and 3 or
     * more the three-image row; any other uiType with images gives a big image, and a null or
     * empty array gives the text row. Example: uiType "1" with 3 images returns ITEM_TYPE_BIG_IMG.
     */
    private int getNewsItemType(NewsEntity news) {
        if (news.getArticleThumb() != null && news.getArticleThumb().length != 0) {
            if ("0".equals(news.getUiType())) {
                if (news.getArticleThumb().length >= 1 && news.getArticleThumb().length < 3) {
                    return ITEM_TYPE_SMALL_IMG;
                }
                if (news.getArticleThumb().length >= 3) {
                    return ITEM_TYPE_THREE_IMG;
                }
                return ITEM_TYPE_NO_IMAGE;
            }
            return ITEM_TYPE_BIG_IMG;
        }
        return ITEM_TYPE_NO_IMAGE;
    }

    /**
     * Sends a video exposure event on every call, then picks the layout: uiType "0" gives the
     * small video row, uiType "2" gives ITEM_TYPE_VIDEO_BIG only in listType "3", and other cases
     * give ITEM_TYPE_VIDEO_BIG_ONE; entries without thumbnails are hidden.
     */
    private int getVideoItemType(NewsEntity news) {
        StatService.onEvent(context, "article_exposed", "信息流_视频", 1);
        if (news.getArticleThumb() != null && news.getArticleThumb().length != 0) {
            if ("0".equals(news.getUiType())) {
                return ITEM_TYPE_VIDEO_SMALL;
            }
            if ("2".equals(news.getUiType()) && "3".equals(listType)) {
                return ITEM_TYPE_VIDEO_BIG;
            }
            return ITEM_TYPE_VIDEO_BIG_ONE;
        }
        return ITEM_TYPE_EMPTY;
    }

    /**
     * Rank rows only appear when the game list has entries, so an adapter built without games
     * shows a hidden row at those positions.
     */
    private int getGameRankItemType() {
        if (gameCenterList != null && gameCenterList.size() > 0) {
            return ITEM_TYPE_GAME_RANKLIST;
        }
        return ITEM_TYPE_EMPTY;
    }

    /**
     * Builds the row for a position. A null entity is replaced by an empty one so the ad check and
     * the binders below get a non-null object.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NewsEntity news = items.get(position);
        if (news == null) {
            news = new NewsEntity();
        }
        // Native ads other than type "5" (rendered as articles) and "30" (express ads) are built
        // by AdUtils from the convertView; a null view or one without a tag is replaced by the
        // hidden placeholder layout.
        if (news.getNativeAd() != null && !TextUtils.equals(news.getNativeAd().getAdType(), "5")&& !TextUtils.equals(news.getNativeAd().getAdType(), "30")) {
            View adView = AdUtils.createChannelAdView(context, listType, news.getNativeAd(), position, convertView, TrackingEvents.INSTANCE.getTuijian());
            if (adView != null && adView.getTag() != null) {
                return adView;
            }
            return inflater.inflate(R.layout.item_layout_gone, null);
        }
        // Resolved again here, so the exposure events inside getItemViewType fire on this call as
        // well as on the calls ListView makes itself.
        final int type = getItemViewType(position);
        // Exposure tracking by row family, sent each time the row is bound; only the two named
        // channels are tracked, and the game and channel-ad family only in "推荐".
        if (type == ITEM_TYPE_NO_IMAGE || type == ITEM_TYPE_SMALL_IMG || type == ITEM_TYPE_THREE_IMG || type == ITEM_TYPE_BIG_IMG) {
            if("推荐".equals(channelName)){
                AnalyticsUtils.trackEventObject("articlelist_exposed",TrackingEvents.INSTANCE.getRecommend());
            } else if("热点".equals(channelName)){
                AnalyticsUtils.trackEventObject("articlelist_exposed",TrackingEvents.INSTANCE.getHot());
            }
        } else if (type == ITEM_TYPE_VIDEO_SMALL || type == ITEM_TYPE_VIDEO_BIG || type == ITEM_TYPE_VIDEO_BIG_ONE) {
            if("推荐".equals(channelName)){
                AnalyticsUtils.trackEventObject("videolist_exposed",TrackingEvents.INSTANCE.getRecommend());
            } else if("热点".equals(channelName)){
                AnalyticsUtils.trackEventObject("videolist_exposed",TrackingEvents.INSTANCE.getHot());
            }
        }else if(type == ITEM_TYPE_GAME_VIDEO_ONE || type == ITEM_TYPE_GAME_VIDEO_TWO || type == ITEM_TYPE_GAME_VIDEO_THREE || type == ITEM_TYPE_GAME_VIDEO_FOUR || type == ITEM_TYPE_AD_NEWS_CHANNEL_1 || type == ITEM_TYPE_AD_NEWS_CHANNEL_2 || type ==ITEM_TYPE_AD_NEWS_CHANNEL_3){
            if("推荐".equals(channelName)){
                AnalyticsUtils.trackEventObject("game_exposed",TrackingEvents.INSTANCE.getTuijian());
            }
        }

        // Express ads return early through getTouTiaoView, which keeps its own ExpressAdHolder as
        // the view's tag.
        if (type == ITEM_TYPE_TOUTIAO_AD) {
            LogUtils.i("toutiao", "AD_TT_BIG------------------");
            return getTouTiaoView(convertView, parent, position);
        }

        // A fresh row: the layout for the type is inflated and its binder is constructed around
        // the view before loading the entity.
        if (view == null) {
            switch (type) {
                case ITEM_TYPE_NO_IMAGE:
                    view = inflater.inflate(R.layout.item_newslist_no_image, null);
                    new ViewNewsNoImg(view).loadData(news);
                    break;
                case ITEM_TYPE_SMALL_IMG:
                    view = inflater.inflate(R.layout.item_newslist_normal, null);
                    new ViewNewsSmallImg(view).loadData(news);
                    break;
                case ITEM_TYPE_THREE_IMG:
                    view = inflater.inflate(R.layout.item_newslist_three, null);
                    new ViewNewsThreeImg(view).loadData(news);
                    break;
                case ITEM_TYPE_THREE_IMG_ALT:
                    view = inflater.inflate(R.layout.item_newslist_three, null);
                    new ViewNewsThreeImg(view).loadData(news);
                    break;
                case ITEM_TYPE_BIG_IMG:
                    view = inflater.inflate(R.layout.item_newslist_big_news_image, null);
                    new ViewNewsBigImg(view).loadData(news);
                    break;
                case ITEM_TYPE_BIG_PIC:
                    view = inflater.inflate(R.layout.item_newslist_big_pic_img, null);
                    new ViewPicBigImg(view).loadData(news);
                    break;
                case ITEM_TYPE_VIDEO_SMALL:
                    view = inflater.inflate(R.layout.item_newslist_video_normal, null);
                    new ViewVideoSmallImg(view).loadData(news);
                    break;
                case ITEM_TYPE_VIDEO_BIG:
                    view = inflater.inflate(R.layout.item_newslist_big_video_img1, null);
                    new ViewVideoBigImg(view).loadData(news);
                    break;
                case ITEM_TYPE_VIDEO_BIG_ONE:
                    view = inflater.inflate(R.layout.item_newslist_big_video_img_one, null);
                    new ViewVideoBigImgOne(view).loadData(news);
                    break;
                // The refresh row has no binder; in listTypes "2" and "3" it drops its padding and
                // uses the alternate background.
                case ITEM_TYPE_FLUSH:
                    View convert = inflater.inflate(R.layout.item_newslist_flush, null);
                    if (TextUtils.equals(listType, "2") || TextUtils.equals(listType, "3")) {
                        convert.setPadding(0, 0, 0, 0);
                        convert.setBackgroundResource(R.drawable.item_newslist_flush_bg1_selector);
                    }
                    view = convert;
                    break;
                case ITEM_TYPE_GAME_VIDEO_THREE:
                    view = inflater.inflate(R.layout.ad_game_video_three, null);
                    new ViewGameVideoThree(view).loadData(news);
                    break;
                case ITEM_TYPE_GAME_VIDEO_ONE:
                    view = inflater.inflate(R.layout.ad_game_video_one, null);
                    new ViewGameVideoOne(view).loadData(news);
                    break;
                case ITEM_TYPE_GAME_VIDEO_FOUR:
                    view = inflater.inflate(R.layout.ad_game_img_picchannel, null);
                    new ViewGameVideoFour(view).loadData(news);
                    break;
                case ITEM_TYPE_GAME_VIDEO_TWO:
                    view = inflater.inflate(R.layout.ad_game_video_two, null);
                    new ViewGameVideoTwo(view).loadData(news);
                    break;
                //专题列表 样式2
                case ITEM_TYPE_TOPIC_BIG:
                    view = inflater.inflate(R.layout.item_newslist_topic_big, null);
                    new ViewNewsTopicBig(view).loadData(news);
                    break;
                //专题列表 样式1
                case ITEM_TYPE_TOPIC_SMALL:
                    view = inflater.inflate(R.layout.item_newslist_topic_small, null);
                    new ViewNewsTopicSmall(view).loadData(news);
                    break;
                case ITEM_TYPE_TOUTIAO_AD:
                    view = inflater.inflate(R.layout.item_toutiao_express_ad, null);
                    new ViewToutiaoAd(view).loadData(context, news, true);
                    break;
                // The rank holder is stored as the tag here so the recycled branch can rebind it.
                case ITEM_TYPE_GAME_RANKLIST:
                    view = inflater.inflate(R.layout.layout_game_center_ranklist, null);
                    GameRankHolder rankHolder = new GameRankHolder(view);
                    rankHolder.bindGames(gameCenterList);
                    view.setTag(rankHolder);
                    break;
                // Types with no case here, such as ITEM_TYPE_EMPTY, get the hidden placeholder
                // layout.
                default:
                    view = inflater.inflate(R.layout.item_layout_gone, null);
                    break;
            }
        } else {
            // A recycled row: ListView passes only a convertView created for the same view type,
            // so the tag is cast to that type's binder class and rebound with the new entity.
            switch (type) {
                case ITEM_TYPE_NO_IMAGE:
                    ((ViewNewsNoImg) view.getTag()).loadData(news);
                    break;
                case ITEM_TYPE_SMALL_IMG:
                    ((ViewNewsSmallImg) view.getTag()).loadData(news);
                    break;
                case ITEM_TYPE_THREE_IMG:
                    ((ViewNewsThreeImg) view.getTag()).loadData(news);
                    break;
                case ITEM_TYPE_THREE_IMG_ALT:
                    ((ViewNewsThreeImg) view.getTag()).loadData(news);
                    break;
                case ITEM_TYPE_BIG_IMG:
                    ((ViewNewsBigImg) view.getTag()).loadData(news);
                    break;
                case ITEM_TYPE_BIG_PIC:
                    ((ViewPicBigImg) view.getTag()).loadData(news);
                    break;
                case ITEM_TYPE_VIDEO_SMALL:
                    ((ViewVideoSmallImg) view.getTag()).loadData(news);
                    break;
                case ITEM_TYPE_VIDEO_BIG:
                    ((ViewVideoBigImg) view.getTag()).loadData(news);
                    break;
                case ITEM_TYPE_VIDEO_BIG_ONE:
                    ((ViewVideoBigImgOne) view.getTag()).loadData(news);
                    break;
                // The refresh row carries no data, so nothing is rebound.
                case ITEM_TYPE_FLUSH:
                    break;
                case ITEM_TYPE_GAME_VIDEO_THREE:
                    ((ViewGameVideoThree) view.getTag()).loadData(news);
                    break;
                case ITEM_TYPE_GAME_VIDEO_ONE:
                    ((ViewGameVideoOne) view.getTag()).loadData(news);
                    break;
                case ITEM_TYPE_GAME_VIDEO_FOUR:
                    ((ViewGameVideoFour) view.getTag()).loadData(news);
                    break;
                case ITEM_TYPE_GAME_VIDEO_TWO:
                    ((ViewGameVideoTwo) view.getTag()).loadData(news);
                    break;
                //专题列表 样式2
                case ITEM_TYPE_TOPIC_BIG:
                    ((ViewNewsTopicBig) view.getTag()).loadData(news);
                    break;//专题列表 样式1
                case ITEM_TYPE_TOPIC_SMALL:
                    ((ViewNewsTopicSmall) view.getTag()).loadData(news);
                    break;
                case ITEM_TYPE_TOUTIAO_AD:
                    ((ViewToutiaoAd) view.getTag()).loadData(context, news, false);
                    break;
                case ITEM_TYPE_GAME_RANKLIST:
                    ((GameRankHolder) (view.getTag())).bindGames(gameCenterList);
                    break;
                default:
                    break;
            }
        }

        return view;
    }






    /**
     * Holds the rank list row's views and handles clicks on its two header views and on each game
     * item.
     */
    private class GameRankHolder implements View.OnClickListener {
        LinearLayout gameLayout;
        View driverView;
        TextView rankListView;
        TextView rankMoreView;

        /**
         * The divider is forced visible on every new rank row, and both header views get this
         * holder as their click listener.
         */
        public GameRankHolder(View view) {
            gameLayout = view.findViewById(R.id.ll_gamelayout);
            driverView = view.findViewById(R.id.driver2);
            rankListView = view.findViewById(R.id.rank_list);
            rankMoreView = view.findViewById(R.id.rank_more);
            driverView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.rank_more).setOnClickListener(this);
            view.findViewById(R.id.rank_list).setOnClickListener(this);
        }

        /**
         * Game items are added only while the layout is GONE, and the layout is made visible at
         * the same time, so a recycled row that is already filled does not get a second set, and a
         * filled row also keeps its old items when the list changes. A null or empty list hides
         * the layout. Each added game sends one exposure event, so 5 games send 5 events.
         */
        public void bindGames(List<GameCenterEntity> subList) {
            if (subList != null && subList.size() > 0) {
                if (gameLayout.getVisibility() == View.GONE) {
                    gameLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < subList.size(); i++) {
                        StatService.onEvent(context, "game_exposed", "最热游戏推荐", 1);

                        GameCenterEntity gameCenterEntity = subList.get(i);
                        GameItemView gameItemView = new GameItemView(context, gameCenterEntity, i);
                        gameItemView.setTag(gameCenterEntity.getArticleId());
                        gameItemView.setOnClickListener(this);
                        gameLayout.addView(gameItemView);
                    }
                }

                // The title is set from rankTitle or cleared, and the "more" view is hidden
                // whenever games are shown.
                if (!TextUtils.isEmpty(rankTitle)) {
                    rankListView.setText(rankTitle);
                } else {
                    rankListView.setText("");
                }
                rankMoreView.setVisibility(View.GONE);
            } else{
                if (gameLayout.getVisibility() == View.VISIBLE) {
                    gameLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Opens the game detail screen with the clicked view's tag string as parameter1; game
         * items carry their article id as tag from bindGames, and views with no tag are ignored.
         */
        @Override
        public void onClick(View v) {

            if (v == null || context == null) {
                return;
            }
            if (v.getTag() == null) {
                return;
            }

            StatService.onEvent(context, "067", "最热游戏推荐", 1);
            Intent intent = new Intent();
            intent.putExtra("parameter1", v.getTag().toString());
            intent.setClass(context, GameDetailActivity.class);
            context.startActivity(intent);
        }
    }


    /**
     * Tag for express ad rows; boundPosition records the latest position bound to the row so an
     * asynchronous ad load can tell whether the row still shows its position, and -1 means never
     * bound.
     */
    private static class ExpressAdHolder {
        FrameLayout adContainer;
        int boundPosition = -1;
        View divider;
    }



    /**
     * Inflates with the parent and attachToRoot false so the layout keeps its parameters without
     * being added; any exception while building or binding is printed and the view as it stands is
     * returned.
     */
    private View getTouTiaoView(View convertView, ViewGroup parent, int position) {
        View view = convertView;
        try {
            ExpressAdHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_toutiao_express_ad, parent, false);
                holder = new ExpressAdHolder();
                initTouTiaoViews(view, holder);
                view.setTag(holder);
            } else {
                holder = (ExpressAdHolder) view.getTag();
            }
            loadTouTiaoData(holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void initTouTiaoViews(View view, ExpressAdHolder holder) {
        LogUtils.i("toutiao", "initTouTiaoView------------------");
        holder.adContainer = view.findViewById(R.id.view_express);
        holder.divider = view.findViewById(R.id.item_divider);
    }

    /**
     * Chooses an ad for the row in order: the ad already stored for this position, then one taken
     * from the loader's cache, then an asynchronous load. The container is cleared first so a
     * recycled row does not keep the previous position's ad.
     */
    private void loadTouTiaoData(ExpressAdHolder holder, final int position) {
        LogUtils.i("toutiao", "initTouTiaoViewData------------------");
        if (holder.adContainer == null) {
            return;
        }

        // Set before any early return so a pending load for an older position sees the mismatch
        // and stores its ad instead of binding it here.
        holder.boundPosition = position;
        final NewsEntity adEntity = items.get(position);
        if (adEntity == null) {
            return;
        }

        holder.divider.setVisibility(View.VISIBLE);
        holder.adContainer.setVisibility(View.VISIBLE);
        holder.adContainer.removeAllViews();
        NativeAd nativeAd = adEntity.getNativeAd();
        if (nativeAd == null) {
            return;
        }
        int mAdCount = 0;

        // When no loader exists for this ad id one is created and mAdCount stays 0, so this call
        // goes on to the fetch path.
        ExpressAdLoader loader = AdManager.getInstance().getLoader(nativeAd.getAdId());
        if (loader == null) {
            AdManager.getInstance().createLoader(context, nativeAd);
        } else {
            mAdCount = loader.getCachedCount();
        }

        // Reusing the stored ad keeps a position's ad stable across scrolling and avoids draining
        // the loader cache.
        if (!useCachedAds) {
            TTNativeExpressAd fixedAd = expressAds.get(position);
            if (fixedAd != null) {
                bindExpressAd(holder, position, adEntity, fixedAd);
                return;
            }
        }
        // Takes a cached ad from the loader; if takeAd returns null the row stays empty until it
        // is bound again.
        if (mAdCount > 0) {
            TTNativeExpressAd ad = loader.takeAd(context);
            if (ad != null) {
                bindExpressAd(holder, position, adEntity, ad);
            }

        } else {
            if (!TextUtils.isEmpty("")) {
                ExpressAdLoader grabLoader = AdManager.getInstance().getLoader("");
                if (grabLoader != null) {
                    TTNativeExpressAd grabAd = grabLoader.takeAd(context);
                    if (grabAd != null) {
                        bindExpressAd(holder, position, adEntity, grabAd);
                        return;
                    }
                }
            }

            // Looked up again instead of reusing loader, which is null when the loader was only
            // just created above.
            ExpressAdLoader fetchLoader = AdManager.getInstance().getLoader(nativeAd.getAdId());
            if (fetchLoader != null) {
                fetchLoader.loadAd(context, nativeAd.getAdId(), new ExpressAdLoader.NativeAdLoadListener() {
                    @Override
                    public void onNativeAdLoad(TTNativeExpressAd ad, boolean success) {
                        // The callback can arrive after the row was recycled: if the holder still
                        // shows this position the ad is bound now, otherwise it is stored under
                        // its position for the next bind. Example: a load for position 4 finishes
                        // after the row moved to position 11, so the ad is saved under key 4.
                        if (ad != null && success) {
                            if (holder.boundPosition == position) {
                                bindExpressAd(holder, position, adEntity, ad);
                            } else {
                                expressAds.put(position, ad);
                            }
                        }
                    }
                });
            }

        }

    }

    /**
     * Stores the ad under its position before binding so later binds of that position reuse it;
     * the ad view is added only when it has no parent, since ViewGroup.addView throws
     * IllegalStateException for a child that already has one.
     */
    private void bindExpressAd(ExpressAdHolder holder, int position, NewsEntity adEntity, TTNativeExpressAd ad) {
        if (adEntity == null || ad == null) {
            return;
        }
        expressAds.put(position, ad);
        bindDislikeDialog(holder, adEntity, ad, position);
        View adView = ad.getExpressAdView();
        if (adView != null && adView.getParent() == null) {
            holder.adContainer.addView(adView);
        }
    }

    /**
     * 绑定Dislike弹窗，让用户选择理由
     */
    private void bindDislikeDialog(ExpressAdHolder holder, NewsEntity adEntity, TTNativeExpressAd ad, int position) {

        // Nothing is attached when the ad has no dislike info or no filter words.
        if (ad.getDislikeInfo() == null) {
            return;
        }
        List<FilterWord> optionSet = ad.getDislikeInfo().getFilterWords();
        if (optionSet == null || optionSet.isEmpty()) {
            return;
        }

        // Choosing a reason only hides the ad container; loadTouTiaoData makes the container
        // visible again whenever the row is rebound, and the ad stays stored in expressAds.
        DislikeDialog dialog = new DislikeDialog(context, optionSet);
        dialog.setDislikeListener(new DislikeDialog.DislikeDialogListener() {
            @Override
            public void onItemClick(FilterWord filterWord) {
                //用户选择不喜欢原因后，移除广告展示
                LogUtils.i("toutiao filterWord", filterWord.getName(), "del position->" + position);
                holder.adContainer.setVisibility(View.GONE);
            }
        });
        // The dialog can be closed by back press or an outside touch without choosing a reason,
        // which leaves the ad shown.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ad.setDislikeDialog(dialog);
    }
}
