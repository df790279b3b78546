/*
 * Adapts a list of news entries for a list view, choosing a row layout per entry and mixing in
 * ads. getItemViewType maps an entry's article type, UI type, thumbnail count and attached ad to a
 * view-type id. getItemView sends most ad entries to AdUtils and builds type-30 express-ad rows
 * through loadExpressAd. Every other row is inflated and bound with the matching View* binder, or
 * rebound through the binder held in a recycled row's tag. Express ads are taken from an AdManager
 * loader or loaded on demand, then cached per list position in expressAdCache. A row that scrolls
 * away and back therefore shows the same ad.
 */
package com.app.micaihu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.micaihu.R;
import com.app.micaihu.ad.AdUtils;
import com.app.micaihu.sdk.ad.AdManager;
import com.app.micaihu.sdk.ad.DislikeDialog;
import com.app.micaihu.sdk.ad.ExpressAdLoader;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.ViewGameVideoSmallImg;
import com.app.micaihu.bean.news.ViewGameVideoThree;
import com.app.micaihu.bean.news.ViewNewsBigImg;
import com.app.micaihu.bean.news.ViewNewsNoImg;
import com.app.micaihu.bean.news.ViewNewsSmallImg;
import com.app.micaihu.bean.news.ViewNewsThreeImg;
import com.app.micaihu.bean.news.ViewNewsTopicBig;
import com.app.micaihu.bean.news.ViewNewsTopicSmall;
import com.app.micaihu.bean.news.ViewVideoSmallImg;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.utils.AnalyticsUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class NewsListAdapter2 extends BaseListAdapter<NewsEntity> {
    /**
     * View-type ids returned by getItemViewType. They run from 0 to 22 with gaps, so
     * getViewTypeCount must stay above the largest one.
     */
    private static final int ITEM_TYPE_NO_IMAGE = 0;
    private static final int ITEM_TYPE_SINGLE_IMAGE = 1;
    private static final int ITEM_TYPE_THREE_IMAGE = 2;
    private static final int ITEM_TYPE_BIG_IMAGE = 3;
    private static final int ITEM_TYPE_VIDEO_SMALL = 4;
    private static final int ITEM_TYPE_AD_SMALL_IMAGE = 5;
    private static final int ITEM_TYPE_AD_LARGE_IMAGE = 6;
    private static final int ITEM_TYPE_AD_EXPRESS_CHILD = 7;
    private static final int ITEM_TYPE_AD_EXPRESS_GRID = 8;
    private static final int ITEM_TYPE_AD_PLAYABLE = 10;

    private static final int ITEM_TYPE_GAME_VIDEO_SMALL = 11;
    private static final int ITEM_TYPE_GAME_VIDEO_THREE = 12;
    private static final int ITEM_TYPE_GAME_VIDEO_BIG = 13;
    private static final int ITEM_TYPE_EMPTY = 9;
    private static final int ITEM_TYPE_FOUR_IMAGE = 14;
    private static final int ITEM_TYPE_EXPRESS_AD_BIG = 15;

    private static final int ITEM_TYPE_TOPIC_BIG = 21;
    private static final int ITEM_TYPE_TOPIC_SMALL = 22;
    /**
     * Express ads keyed by list position. An entry is written when an ad is shown, or when one
     * arrives for a row whose holder has since moved on. It is read back when that position is
     * bound again.
     */
    private final SparseArray<TTNativeExpressAd> expressAdCache = new SparseArray<>();

    private boolean adsEnabled = true;
    /**
     * While false, an ad already cached for a position is reused instead of taking or loading a
     * new one.
     */
    private boolean forceReload;

    public NewsListAdapter2(List<NewsEntity> list, Context context) {
        super(list, context);
    }

    /**
     * Holder for express-ad rows, kept in the row view's tag so recycled rows reuse it.
     */
    private static class AdViewHolder {
        FrameLayout adContainer;
        /**
         * Position this holder was last bound to, or -1 before its first bind. Async load
         * callbacks compare it with their own position.
         */
        int boundPosition = -1;
        View dividerView;
    }

    private void initExpressAdViews(View convertView, AdViewHolder holder) {
        LogUtils.i("toutiao", "initTouTiaoView------------------");
        holder.adContainer = convertView.findViewById(R.id.view_express);
        holder.dividerView = convertView.findViewById(R.id.item_divider);
    }

    private void loadExpressAd(AdViewHolder holder, int position) {
        LogUtils.i("toutiao", "initTouTiaoViewData------------------");
        if (holder.adContainer == null) {
            return;
        }
        // Recorded before the early returns below, so a pending load for an earlier position can
        // see that the holder has moved on.
        holder.boundPosition = position;
        NewsEntity item = dataList.get(position);
        if (item == null) {
            return;
        }
        // Every bind clears and shows the container. This also undoes a dislike that hid it for
        // the row this holder showed before.
        holder.dividerView.setVisibility(View.VISIBLE);
        holder.adContainer.setVisibility(View.VISIBLE);
        holder.adContainer.removeAllViews();
        NativeAd aboutNativeview = item.getNativeAd();
        if (aboutNativeview == null) {
            return;
        }

        // If no loader exists for this ad id, one is created and nativeAdSize stays 0. The code
        // below then asks for a fresh load instead of taking from a cache.
        ExpressAdLoader adLoader = AdManager.getInstance().getLoader(aboutNativeview.getAdId());
        int nativeAdSize = 0;
        if (adLoader == null) {
            AdManager.getInstance().createLoader(context, aboutNativeview);
        } else {
            nativeAdSize = adLoader.getCachedCount();
        }

        if (!forceReload) {
            // Reusing the cached ad keeps one ad per position across scrolling; e.g. rebinding row
            // 4 shows expressAdCache.get(4) again.
            TTNativeExpressAd expressAd = expressAdCache.get(position);
            if (expressAd != null) {
                showExpressAd(holder, position, item, expressAd);
                return;
            }
        }

        LogUtils.i("----------------->" + position + " flushToutiao->" + forceReload + "  nativeAdSize->" + nativeAdSize);
        // A loader holding ready ads hands one over at once. If takeAd returns null, the container
        // stays empty for this bind.
        if (nativeAdSize>0) {
            TTNativeExpressAd expressAd = adLoader.takeAd(context);
            if (expressAd != null) {
                showExpressAd(holder, position, item, expressAd);
            }
        }else{
            if(!TextUtils.isEmpty("")) {
                ExpressAdLoader adLoader0 = AdManager.getInstance().getLoader("");
                if(adLoader0!=null) {
                    TTNativeExpressAd expressAd = adLoader0.takeAd(context);
                    if (expressAd != null) {
                        showExpressAd(holder, position, item, expressAd);
                        return;
                    }
                }
            }
            // The loader is looked up again because createLoader above may just have registered it
            // under this ad id.
            ExpressAdLoader adLoader0 = AdManager.getInstance().getLoader(aboutNativeview.getAdId());
            if(adLoader0!=null){
                adLoader0.loadAd(context,aboutNativeview.getAdId(), new ExpressAdLoader.NativeAdLoadListener() {
                    @Override
                    public void onNativeAdLoad(TTNativeExpressAd ad, boolean allowReload) {
                        // An ad is used only when one arrived and allowReload is set. It is shown
                        // only if the holder still belongs to this position; otherwise it is
                        // parked in the cache. E.g. a load for row 4 that finishes after the
                        // holder was rebound to row 9 (boundPosition 9) is stored under 4. It is
                        // shown when row 4 is next bound while forceReload is false.
                        if (ad != null&&allowReload) {
                            if (holder.boundPosition == position) {
                                showExpressAd(holder, position, item, ad);
                            } else {
                                expressAdCache.put(position, ad);
                            }
                        }
                    }
                });
            }
        }
    }

    private View buildExpressAdView(View convertView, ViewGroup parent, int position) {
        try {
            AdViewHolder holder;
            // ListView hands back a convertView of the same view type, so a recycled view here is
            // an express row whose tag holds an AdViewHolder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_toutiao_express_ad, parent, false);
                holder = new AdViewHolder();
                initExpressAdViews(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (AdViewHolder) convertView.getTag();
            }
            loadExpressAd(holder, position);
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    private void showExpressAd(AdViewHolder holder, int position, NewsEntity item, TTNativeExpressAd expressAd) {
        if (item == null || expressAd == null) {
            return;
        }
        // Caching here also covers ads taken straight from a loader, so every shown ad stays tied
        // to its position for later rebinds.
        expressAdCache.put(position, expressAd);
        bindDislikeFilter(holder, item, expressAd, position);
        View express_View = expressAd.getExpressAdView();
        // The ad view is added only while it has no parent, because Android throws when adding a
        // view that already has one. A cached view still attached to another container is left
        // there.
        if (express_View != null && express_View.getParent() == null) {
            holder.adContainer.addView(express_View);
        }
    }

    private void bindDislikeFilter(AdViewHolder holder, NewsEntity item, TTNativeExpressAd expressAd, int position) {
        // No dislike dialog is attached when the ad has no dislike info or offers no filter words.
        if (expressAd.getDislikeInfo() == null) {
            return;
        }
        List<FilterWord> filterList = expressAd.getDislikeInfo().getFilterWords();
        if (filterList == null || filterList.isEmpty()) {
            return;
        }
        DislikeDialog dislikeDialog = new DislikeDialog(context, filterList);
        dislikeDialog.setDislikeListener(new DislikeDialog.DislikeDialogListener() {
            @Override
            public void onItemClick(FilterWord filterWord) {
                LogUtils.i("toutiao filterWord", filterWord.getName(), "del position->" + position);
                // Choosing a reason only hides this holder's container; the entry stays in
                // dataList and its cached ad remains.
                holder.adContainer.setVisibility(View.GONE);
            }
        });
        // The dialog can be dismissed with back or a touch outside without choosing a reason.
        dislikeDialog.setCancelable(true);
        dislikeDialog.setCanceledOnTouchOutside(true);
        expressAd.setDislikeDialog(dislikeDialog);
    }

    @Override
    public View getItemView(int pos, View convertView, ViewGroup parent) {
        NewsEntity item = dataList.get(pos);
        // A null entry is bound as an empty NewsEntity. getItemViewType still reads the null from
        // dataList, returns ITEM_TYPE_EMPTY, and the row ends in the gone layout.
        if (null == item) {
            item = new NewsEntity();
        }
        // 其他类型的广告
        if (item.getNativeAd() != null && !TextUtils.equals(item.getNativeAd().getAdType(), "5") && !TextUtils.equals(item.getNativeAd().getAdType(), "30")) {
            // Ads other than types 5 and 30 are drawn by AdUtils, so view types 5, 6, 7, 8 and 10
            // never reach the layout switch below. A missing view, or one without a tag, falls
            // back to the gone layout.
            View adLayout = null;
            adLayout = AdUtils.createAdView(context, item.getNativeAd(), pos, convertView, TrackingEvents.INSTANCE.getArticleabout());
            if (adLayout != null && adLayout.getTag() != null) {
                return adLayout;
            } else {
                return inflater.inflate(R.layout.item_layout_gone, null);
            }
        }
        // Exposure is tracked on every bind of article types 1 and 3, so a row scrolled back into
        // view is counted again.
        if ("1".equals(item.getArticleType())) {
            AnalyticsUtils.trackEvent("articleabout_exposed", "相关文章");
        } else if ("3".equals(item.getArticleType())) {
            AnalyticsUtils.trackEvent("videoabout_exposed", "相关文章");
        }
        int type = getItemViewType(pos);
        // Type-30 ads take the express-ad path. Type-5 ads continue below and use the news layouts
        // that getItemViewType chose for them.
        if (type == ITEM_TYPE_EXPRESS_AD_BIG) {
            LogUtils.i("toutiao", "AD_TT_BIG------------------");
            return buildExpressAdView(convertView, parent, pos);
        }
        // A fresh row inflates the layout for its type and binds through a new binder; types 2 and
        // 13 share the three-image layout and binder.
        if (null == convertView) {
            if (type == ITEM_TYPE_NO_IMAGE) {       //无图
                convertView = inflater.inflate(R.layout.item_about_newslist_no_image, null);
                ViewNewsNoImg view = new ViewNewsNoImg(convertView);
                view.loadData(item);
            } else if (type == ITEM_TYPE_SINGLE_IMAGE) { //一张图
                convertView = inflater.inflate(R.layout.item_about_newslist_normal, null);
                ViewNewsSmallImg view = new ViewNewsSmallImg(convertView);
                view.loadData(item);
            } else if (type == ITEM_TYPE_THREE_IMAGE || type == ITEM_TYPE_GAME_VIDEO_BIG) { //三张图
                convertView = inflater.inflate(R.layout.item_about_newslist_three, null);
                ViewNewsThreeImg view = new ViewNewsThreeImg(convertView);
                view.loadData(item);
            } else if (type == ITEM_TYPE_BIG_IMAGE) { //大图
                convertView = inflater.inflate(R.layout.item_about_newslist_big_news_image, null);
                ViewNewsBigImg view = new ViewNewsBigImg(convertView);
                view.loadData(item);
            } else if (type == ITEM_TYPE_VIDEO_SMALL) { //一张图视频类型
                convertView = inflater.inflate(R.layout.item_about_newslist_video_normal, null);
                ViewVideoSmallImg view = new ViewVideoSmallImg(convertView);
                view.loadData(item);
            } else if (type == ITEM_TYPE_TOPIC_BIG) { //话题big
                convertView = inflater.inflate(R.layout.item_newslist_topic_big, null);
                ViewNewsTopicBig view = new ViewNewsTopicBig(convertView);
                view.loadData(item);
            } else if (type == ITEM_TYPE_TOPIC_SMALL) { //话题small
                convertView = inflater.inflate(R.layout.item_newslist_topic_small, null);
                ViewNewsTopicSmall view = new ViewNewsTopicSmall(convertView);
                view.loadData(item);
            } else if (type == ITEM_TYPE_GAME_VIDEO_SMALL) { //游戏视频一张图
                convertView = inflater.inflate(R.layout.ad_game_video_about_small, null);
                ViewGameVideoSmallImg view = new ViewGameVideoSmallImg(convertView);
                view.loadData(item);
            } else if (type == ITEM_TYPE_GAME_VIDEO_THREE) { //游戏视频三张图
                convertView = inflater.inflate(R.layout.ad_game_video_three_about, null);
                ViewGameVideoThree view = new ViewGameVideoThree(convertView);
                view.loadData(item);
            } else {
                // Types without a layout here, ITEM_TYPE_EMPTY included, get the gone layout.
                convertView = inflater.inflate(R.layout.item_layout_gone, null);
            }
        } else { //缓存转换绑定
            // A recycled row must carry, in its tag, the binder class created for the same type,
            // or the cast fails.
            if (type == ITEM_TYPE_NO_IMAGE) {       //无图
                ViewNewsNoImg view = (ViewNewsNoImg) convertView.getTag();
                view.loadData(item);
            } else if (type == ITEM_TYPE_SINGLE_IMAGE) { //一张图
                ViewNewsSmallImg view = (ViewNewsSmallImg) convertView.getTag();
                view.loadData(item);
            } else if (type == ITEM_TYPE_THREE_IMAGE || type == ITEM_TYPE_GAME_VIDEO_BIG) { //三张图
                ViewNewsThreeImg view = (ViewNewsThreeImg) convertView.getTag();
                view.loadData(item);
            } else if (type == ITEM_TYPE_BIG_IMAGE) { //大图
                ViewNewsBigImg view = (ViewNewsBigImg) convertView.getTag();
                view.loadData(item);
            } else if (type == ITEM_TYPE_VIDEO_SMALL) { //一张图视频类型
                ViewVideoSmallImg view = (ViewVideoSmallImg) convertView.getTag();
                view.loadData(item);
            } else if (type == ITEM_TYPE_TOPIC_BIG) { //话题big
                ViewNewsTopicBig view = (ViewNewsTopicBig) convertView.getTag();
                view.loadData(item);
            } else if (type == ITEM_TYPE_TOPIC_SMALL) { //话题small
                ViewNewsTopicSmall view = (ViewNewsTopicSmall) convertView.getTag();
                view.loadData(item);
            } else if (type == ITEM_TYPE_GAME_VIDEO_SMALL) { //游戏视频一张图
                ViewGameVideoSmallImg view = (ViewGameVideoSmallImg) convertView.getTag();
                view.loadData(item);
            } else if (type == ITEM_TYPE_GAME_VIDEO_THREE) { //游戏视频三张图
                ViewGameVideoThree view = (ViewGameVideoThree) convertView.getTag();
                view.loadData(item);
            } else {
                // Unhandled types inflate the gone layout again instead of reusing the recycled
                // view.
                convertView = inflater.inflate(R.layout.item_layout_gone, null);
            }
        }
        return convertView;
    }

    /**
     * 获取type数量
     */
    @Override
    public int getViewTypeCount() {
        // Must exceed the largest id returned by getItemViewType, ITEM_TYPE_TOPIC_SMALL = 22.
        // Hence 23 slots cover 0 to 22, even though several of them are never returned.
        return 23;
    }

    /**
     * 根据数据判断类型
     */
    @Override
    public int getItemViewType(int position) {
        // Must return the same type for an entry across calls, because ListView recycles views by
        // it. Several cases fall through into the next one, as the 继续 comments note.
        NewsEntity item = dataList.get(position);
        if (item == null) {
            return ITEM_TYPE_EMPTY;
        }
        String articleType = item.getArticleType();
        // A null articleType is switched on as "", which lands in default and gives
        // ITEM_TYPE_EMPTY.
        switch (articleType == null ? "" : articleType) {
            case "1":
            case "10":
            case "15":
            case "16":
            case "17":
            case "24":
            case "25":
            case "31": {
                // Past this check at least one thumbnail exists. UI type 0 therefore always gives
                // the single-image layout, and every other UI type gives the big image.
                if (item.getArticleThumb() == null || item.getArticleThumb().length == 0) {//无图
                    return ITEM_TYPE_NO_IMAGE;
                }
                if ("0".equals(item.getUiType())) {
                    if (item.getArticleThumb().length >= 1) {
                        return ITEM_TYPE_SINGLE_IMAGE;
                    }
                    return ITEM_TYPE_NO_IMAGE;
                }
                return ITEM_TYPE_BIG_IMAGE;
            }
            case "26": //4图图集
            {
                // Like the case above, except that UI type 0 with three or more thumbnails gives
                // the three-image layout; e.g. 2 thumbnails give single, 4 give three-image.
                if (item.getArticleThumb() == null || item.getArticleThumb().length == 0) {//无图
                    return ITEM_TYPE_NO_IMAGE;
                }
                if ("0".equals(item.getUiType())) {
                    if (item.getArticleThumb().length >= 1 && item.getArticleThumb().length < 3) {
                        return ITEM_TYPE_SINGLE_IMAGE;
                    }
                    if (item.getArticleThumb().length >= 3) {
                        return ITEM_TYPE_THREE_IMAGE;
                    }
                    return ITEM_TYPE_NO_IMAGE;
                }
                return ITEM_TYPE_BIG_IMAGE;
            }
            case "27":
                // UI type 0 always returns here, because at least one thumbnail exists. Only UI
                // types other than 0 and 2 fall into the topic case: e.g. UI type 1 gives
                // ITEM_TYPE_TOPIC_BIG, and a null or empty UI type gives ITEM_TYPE_EMPTY.
                if (item.getArticleThumb() == null || item.getArticleThumb().length == 0) {//无图
                    return ITEM_TYPE_NO_IMAGE;
                }
                if ("2".equals(item.getUiType())) { //大图
                    return ITEM_TYPE_BIG_IMAGE;
                }
                if ("0".equals(item.getUiType())) {
                    if (item.getArticleThumb().length >= 1 && item.getArticleThumb().length < 3) {
                        return ITEM_TYPE_SINGLE_IMAGE;
                    }
                    if (item.getArticleThumb().length >= 3) {
                        // This type id is drawn with the three-image layout in getItemView.
                        return ITEM_TYPE_GAME_VIDEO_BIG;
                    }
                }
                //继续按话题判断
            case "21":
                // Topic rows: UI type 0 is small, 1 or 2 is big, and anything else, null included,
                // is empty.
                if (TextUtils.equals(item.getUiType(), "0")) {
                    return ITEM_TYPE_TOPIC_SMALL;
                }
                if (!TextUtils.equals(item.getUiType(), "1") && !TextUtils.equals(item.getUiType(), "2")) {
                    return ITEM_TYPE_EMPTY;
                }
                return ITEM_TYPE_TOPIC_BIG;
            case "2":
            case "8":
                // Entries with thumbnails and UI type 0, 1 or 2 return here. Any other UI type
                // falls into the video checks and from there into the game-video checks.
                if (item.getArticleThumb() == null || item.getArticleThumb().length == 0) {//无图
                    return ITEM_TYPE_NO_IMAGE;
                }
                if ("0".equals(item.getUiType())) {
                    return ITEM_TYPE_SINGLE_IMAGE;
                }
                if ("1".equals(item.getUiType())) {
                    return ITEM_TYPE_BIG_IMAGE;
                }
                if ("2".equals(item.getUiType())) {
                    return ITEM_TYPE_BIG_IMAGE;
                }
                //继续按视频判断
            case "3":
            case "7":
                // Reached directly by types 3 and 7, or by fall-through from 2 and 8. A UI type
                // outside 0, 1 and 2 continues into the game-video case.
                if (item.getArticleThumb() == null || item.getArticleThumb().length == 0) {//无图
                    return ITEM_TYPE_NO_IMAGE;
                }
                if ("0".equals(item.getUiType())) {
                    return ITEM_TYPE_VIDEO_SMALL;
                }
                if ("1".equals(item.getUiType())) {
                    return ITEM_TYPE_BIG_IMAGE;
                }
                if ("2".equals(item.getUiType())) {
                    return ITEM_TYPE_BIG_IMAGE;
                }
                //继续按游戏视频判断
            case "18":
                // Unlike the cases above, a game video without thumbnails is empty, not a no-image
                // row. showPlayBtn "0" is checked before UI type 0 and wins over it. Any other
                // non-empty UI type also gives the three-image game layout, e.g. UI type 1 with
                // showPlayBtn "1". Only a null or empty UI type falls on to the ad checks.
                if (item.getArticleThumb() == null || item.getArticleThumb().length == 0) {//无图
                    return ITEM_TYPE_EMPTY;
                }
                if (TextUtils.equals(item.getShowPlayBtn(), "0")) {
                    //新游戏视频
                    return ITEM_TYPE_GAME_VIDEO_THREE;
                }
                if (TextUtils.equals(item.getUiType(), "0")) {
                    //新游戏视频
                    return ITEM_TYPE_GAME_VIDEO_SMALL;
                }
                if (!TextUtils.isEmpty(item.getUiType()) && !TextUtils.equals(item.getUiType(), "0")) {
                    //新游戏视频
                    return ITEM_TYPE_GAME_VIDEO_THREE;
                }
                //继续按广告判断
            case "9":
                // Type 9 entries, and those that fell through with an empty UI type, are
                // classified by their attached ad below.
                break;
            default:
                return ITEM_TYPE_EMPTY;
        }
        // Such an entry with no ad is empty.
        if (item.getNativeAd() == null) {
            return ITEM_TYPE_EMPTY;
        }
        //看是否有广告
        if (TextUtils.equals(item.getNativeAd().getAdType(), "19")) {
            return ITEM_TYPE_AD_PLAYABLE;
        } else if (TextUtils.equals(item.getNativeAd().getAdType(), "9") && TextUtils.equals(item.getNativeAd().getStyle(), "1")) {
            return ITEM_TYPE_AD_SMALL_IMAGE;
        } else if (TextUtils.equals(item.getNativeAd().getAdType(), "9") && TextUtils.equals(item.getNativeAd().getStyle(), "2")) {
            return ITEM_TYPE_AD_LARGE_IMAGE;
        } else if (TextUtils.equals(item.getNativeAd().getAdType(), "13") && TextUtils.equals(item.getNativeAd().getStyle(), "2")) {
            return ITEM_TYPE_AD_EXPRESS_CHILD;
        } else if (TextUtils.equals(item.getNativeAd().getAdType(), "13") && TextUtils.equals(item.getNativeAd().getStyle(), "1")) {
            return ITEM_TYPE_AD_EXPRESS_GRID;
        } else if (TextUtils.equals(item.getNativeAd().getAdType(), "30")) {
            return ITEM_TYPE_EXPRESS_AD_BIG;
        } else if (TextUtils.equals(item.getNativeAd().getAdType(), "5")) {
            // nativeToNews runs on every type lookup, so this method changes the entry as a side
            // effect. It runs before the articleThumb checks below, which read the entry's own
            // thumbnails, while the emptiness test reads the ad's thumbList. Style 1 picks by
            // count (1–2 single, 3 or more three-image), style 2 gives the big image, and any
            // other style gives no image.
            item.nativeToNews();
            if (item.getNativeAd().getThumbList() == null || item.getNativeAd().getThumbList().length == 0) {
                return ITEM_TYPE_NO_IMAGE;
            }
            if ("1".equals(item.getNativeAd().getStyle())) {
                if (item.getArticleThumb().length >= 1 && item.getArticleThumb().length < 3) {
                    return ITEM_TYPE_SINGLE_IMAGE;
                }
                if (item.getArticleThumb().length >= 3) {
                    return ITEM_TYPE_THREE_IMAGE;
                }
                return ITEM_TYPE_NO_IMAGE;
            } else if ("2".equals(item.getNativeAd().getStyle())) {
                return ITEM_TYPE_BIG_IMAGE;
            }
            return ITEM_TYPE_NO_IMAGE;
        }
        // Any ad type not matched above gives the empty type.
        return ITEM_TYPE_EMPTY;
    }
}
