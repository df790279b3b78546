/*
 * Builds ad list-item views and merges ads into news and comment lists. The create methods choose
 * a view class from the ad type, or from the channel type for channel views, and only do so when
 * no reusable view is passed. bindAdToView then hands the NativeAd to the view and stores its
 * serial id under R.id.tag_first. The picture-channel view's click handler reads that tag and
 * passes it to reportAdClick. The insert methods walk a list once, putting each ad at the
 * one-based slot its adPosition names and skipping ads whose type getAdTypeName does not name.
 */
package com.app.micaihu.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.micaihu.R;
import com.app.micaihu.ad.view.GameAdView;
import com.app.micaihu.ad.view.GameImgAdView;
import com.app.micaihu.ad.view.GameVideoAdView;
import com.app.micaihu.ad.view.H5AdView;
import com.app.micaihu.ad.view.VideoAdView;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.utils.RequestHelper;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class AdUtils {


    public static final String BIG_IMG_KEY="big_img";
    //广告类型
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";

    /**
     * Same value as AD_TYPE_H5_ALT; the create methods compare against this one and getAdTypeName
     * uses the other.
     */
    public static final String AD_TYPE_H5 = "5";

    /**
     * 频道类型,决定游戏广告使用的样式 2=图集频道 3=视频频道
     */
    public static final String CHANNEL_TYPE_1 = "1";
    public static final String CHANNEL_TYPE_2 = "2";
    public static final String CHANNEL_TYPE_3 = "3";

    public static final String AD_TYPE_BAIDU = "9";//百度广告
    public static final String AD_TYPE_GDT = "13";//广点通
    public static final String AD_TYPE_H5_ALT = "5";//H5广告
    public static final String AD_TYPE_VIDEO_GAME = "18";//游戏视频广告
    public static final String AD_TYPE_GAME = "19";//游戏广告
    /**
     * getAdTypeName has no name for this code, so the insert methods drop ads of this type.
     */
    public static final String AD_TYPE_OTHER_29 = "29";
    public static final String AD_TYPE_HEADLINE = "30";//头条广告

    /**
     * Returns convertView bound to nativeAd. A new H5, game or video view is created from the ad
     * type only when convertView is null, so an unknown type with no convertView yields null. A
     * passed convertView is reused whatever its class.
     */
    public static View createAdView(Context context, NativeAd nativeAd, int keyCode, View convertView, HashMap<String, Object> params) {
        if (context == null || nativeAd == null)
            return null;
        // The exposure event is sent on every call, including rebinds of a reused view.
        AnalyticsUtils.trackEventObject("game_exposed", params);
        if (convertView == null) {
            if (TextUtils.equals(nativeAd.getAdType(), AD_TYPE_H5)) {
                convertView = new H5AdView(context,params);
            } else if (TextUtils.equals(nativeAd.getAdType(), AD_TYPE_GAME)) {
                convertView = new GameAdView(context, true,300,215,params);
            } else if (TextUtils.equals(nativeAd.getAdType(), AD_TYPE_VIDEO_GAME)) {
                convertView = new VideoAdView(context,params);
            }
        }
        bindAdToView(context, nativeAd, keyCode, convertView);
        return convertView;
    }

    /**
     * Empty or unknown codes give "", including 29 and the CODE_ values 1 to 4, and the insert
     * methods treat "" as "drop this ad".
     */
    public static String getAdTypeName(String adType) {
        if (TextUtils.isEmpty(adType)) {
            return "";
        }
        switch (adType) {
            case AD_TYPE_GDT:
                return "广点通";
            case AD_TYPE_BAIDU:
                return "百度广告";
            case AD_TYPE_H5_ALT:
                return "H5广告";
            case AD_TYPE_VIDEO_GAME:
                return "游戏视频广告";
            case AD_TYPE_GAME:
                return "游戏广告";
            case AD_TYPE_HEADLINE:
                return "头条广告";
            default:
                return "";
        }
    }

    /**
     * Same steps as createAdView: exposure event, a new view chosen by ad type only when none is
     * passed, then binding.
     */
    public static View createAdViewWithSecondaryKey(Context context, NativeAd nativeAd, int keyCode, View convertView, HashMap<String, Object>params) {
        if (context == null || nativeAd == null)
            return null;
        AnalyticsUtils.trackEventObject("game_exposed", params);
        if (convertView == null) {
            if (TextUtils.equals(nativeAd.getAdType(), AD_TYPE_H5)) {
                convertView = new H5AdView(context,params);
            } else if (TextUtils.equals(nativeAd.getAdType(), AD_TYPE_GAME)) {
                convertView = new GameAdView(context, true,300,215,params);
            } else if (TextUtils.equals(nativeAd.getAdType(), AD_TYPE_VIDEO_GAME)) {
                convertView = new VideoAdView(context,params);
            }
        }
        bindAdToView(context, nativeAd, keyCode, convertView);
        return convertView;
    }

    /**
     * Only ads of type 19 get a new view, styled by channelType: 1 gives GameAdView, 3 gives
     * GameVideoAdView and 2 gives GameImgAdView. Any other ad or channel type returns null unless
     * a tagged convertView is reused.
     */
    public static View createChannelAdView(Context context, String channelType, NativeAd nativeAd, int keyCode, View convertView, HashMap<String, Object> trackParams) {
        LogUtils.i("channelType", channelType);
        if (context == null || nativeAd == null)
            return null;
        //检查View类型是否正确
        if (convertView != null&&convertView.getTag()==null){
            // GameImgAdView and GameVideoAdView set the plain tag in setNativeAd, so a view
            // without one is discarded and, for game ads, rebuilt.
            convertView=null;
        }
        if (convertView == null) {
            if (TextUtils.equals(nativeAd.getAdType(), AdUtils.AD_TYPE_GAME)) {
                if (TextUtils.equals(channelType, AdUtils.CHANNEL_TYPE_1)) {
                    convertView = new GameAdView(context, trackParams);
                } else if (TextUtils.equals(channelType, AdUtils.CHANNEL_TYPE_3)) {
                    convertView = new GameVideoAdView(context, trackParams);
                } else if (TextUtils.equals(channelType, AdUtils.CHANNEL_TYPE_2)){
                    convertView = new GameImgAdView(context, trackParams);
                }
            }
        }
        bindAdToView(context, nativeAd, keyCode, convertView);
        return convertView;
    }

    /**
     * Hands the ad to the view by its concrete class and records the serial id under
     * R.id.tag_first. A null view is skipped, and a view of any other class only gets the tag.
     */
    private static void bindAdToView(Context context, NativeAd nativeAd, int keyCode, View convertView) {
        if(nativeAd.getAdKey()!=0){
            keyCode=nativeAd.getAdKey();//keyCode暂时用不上
        }
        if (convertView instanceof H5AdView) {
            ((H5AdView) convertView).setNativeAd(nativeAd);
        } else if (convertView instanceof GameAdView) {
            ((GameAdView) convertView).setNativeAd(nativeAd);
        } else if (convertView instanceof GameImgAdView) {
            ((GameImgAdView) convertView).setNativeAd(nativeAd);
        } else if (convertView instanceof VideoAdView) {
            ((VideoAdView) convertView).setNativeAd(nativeAd);
        }
        if (convertView != null) {
            // GameImgAdView's click handler reads this keyed tag as the serialId for
            // reportAdClick.
            convertView.setTag(R.id.tag_first, nativeAd.getSerialId());
        }
    }


    /**
     * 新闻-广告
     */
    public static void insertAdsIntoNews(List<NewsEntity> eList, List<NativeAd> nativeAds, int keyCode) {
        // Expects nativeAds ordered so the last one has the highest adPosition, because that value
        // bounds both the search and the trailing append. A null or empty list or ad list leaves
        // eList unchanged.
        if (eList == null || eList.size() == 0 || nativeAds == null || nativeAds.size() == 0) {
            return;
        }
        // Incremented on each insertion, so it tracks the live size and the loop also visits the
        // rows pushed right.
        int originalSize = eList.size();
        boolean prepareToInsert = false;
        NativeAd nativeAd;
        NewsEntity news2;
        for (int i = 0; i < originalSize; i++) {
            NewsEntity news = eList.get(i);
            // Rows that already carry an ad are never tested as an ad slot.
            if (news == null || news.getNativeAd() == null) {
                nativeAd = null;
                // Example: 5 news, ads at positions 2 and 4. At i=1 the first ad goes in at index
                // 1 and the displaced news moves to i=2, which is position 3 and has no match. At
                // i=3 the second ad goes in, so the ads sit at indexes 1 and 3, which are
                // positions 2 and 4.
                int nextAdPosition = i + 1;
                if (nextAdPosition <= nativeAds.get(nativeAds.size() - 1).getAdPosition()) {
                    for (int j = 0; j < nativeAds.size(); j++) {
                        if (nextAdPosition == nativeAds.get(j).getAdPosition()) {
                            prepareToInsert = true;
                            nativeAd = nativeAds.get(j);
                            break;
                        }
                    }
                }
                if (prepareToInsert && nativeAd != null) {//表示这是一条广告
                    // An ad with no display name for its type is not inserted and the row stays as
                    // it is.
                    if (TextUtils.isEmpty(AdUtils.getAdTypeName(nativeAd.getAdType()))) {
                        prepareToInsert = false;
                        continue;
                    }
                    news2 = new NewsEntity();
                    // Keys are negative and shrink in size further down the list. With 5 items and
                    // keyCode 0, an insert at i=1 gets -(5-1+1) = -5.
                    nativeAd.setAdKey(-(originalSize - i + 1 + keyCode));//广告是负数
                    news2.setNativeAd(nativeAd);
                    news2.setArticleType("9");
                    eList.add(i, news2);//添加广告
                    originalSize++;
                    prepareToInsert = false;
                    continue;
                }
            }
        }
        // If the list ends just before the last ad's position, that ad is appended as the final
        // row: 3 news and a last adPosition of 4 give an append at index 3 with key -(keyCode+1).
        // This append does not check getAdTypeName.
        if (originalSize == nativeAds.get(nativeAds.size() - 1).getAdPosition() - 1) {
            news2 = new NewsEntity();
            nativeAd = nativeAds.get(nativeAds.size() - 1);
            if (nativeAd == null) {
                return;
            }
            nativeAd.setAdKey(-(keyCode + 1));//广告是负数
            news2.setNativeAd(nativeAd);
            news2.setArticleType("9");
            eList.add(originalSize, news2);//添加广告
        }
    }

    /**
     * 新闻-广告,超出最后一个广告位后按间隔插入
     */
    public static void insertAdsIntoNewsWithInterval(List<NewsEntity> eList, List<NativeAd> nativeAds, int keyCode, int interval, NativeAd defaultAd) {
        // Places ads like insertAdsIntoNews, but keyCode offsets the positions. Past the last
        // configured position, every interval-th position takes defaultAd or a new empty NativeAd.
        // No adKey is assigned here.
        if (eList == null || eList.size() == 0 || nativeAds == null || nativeAds.size() == 0) {
            return;
        }
        int originalSize = eList.size();
        boolean prepareToInsert = false;
        NativeAd nativeAd;
        NewsEntity news2;
        for (int i = 0; i < originalSize; i++) {
            NewsEntity news = eList.get(i);
            if (news == null || news.getNativeAd() == null) {
                nativeAd = null;
                // With keyCode 10, index 0 counts as position 11.
                int nextAdPosition = i + keyCode + 1;
                if (nextAdPosition <= nativeAds.get(nativeAds.size() - 1).getAdPosition()) {
                    for (int j = 0; j < nativeAds.size(); j++) {
                        if (nextAdPosition == nativeAds.get(j).getAdPosition()) {
                            prepareToInsert = true;
                            nativeAd = nativeAds.get(j);
                            break;
                        }
                    }
                }
                // Example: a last adPosition of 4 and interval 3 make positions 7, 10, 13 and so
                // on qualify, since (7-4)%3 == 0. An interval of 0 or less turns this off.
                if (!prepareToInsert && nextAdPosition > nativeAds.get(nativeAds.size() - 1).getAdPosition() && interval > 0
                        && (nextAdPosition - nativeAds.get(nativeAds.size() - 1).getAdPosition()) % interval == 0) {
                    prepareToInsert = true;
                }

                if (prepareToInsert) {//表示这是一条广告
                    // The same defaultAd instance fills every such slot. Without it a fresh
                    // NativeAd is used, and it is inserted only if its type has a display name.
                    if (nativeAd == null && defaultAd != null) {
                        nativeAd = defaultAd;
                    }else if(nativeAd == null)
                        nativeAd = new NativeAd();
                    if (TextUtils.isEmpty(AdUtils.getAdTypeName(nativeAd.getAdType()))) {
                        prepareToInsert = false;
                        continue;
                    }
                    news2 = new NewsEntity();
                    news2.setNativeAd(nativeAd);
                    news2.setArticleType("9");
                    eList.add(i, news2);//添加广告
                    originalSize++;
                    prepareToInsert = false;
                    continue;
                }
            }
        }
        // Compares the raw list size, without the keyCode offset, with the last position minus
        // one.
        if (originalSize == nativeAds.get(nativeAds.size() - 1).getAdPosition() - 1) {
            news2 = new NewsEntity();
            nativeAd = nativeAds.get(nativeAds.size() - 1);
            if (nativeAd == null) {
                return;
            }
            news2.setNativeAd(nativeAd);
            news2.setArticleType("9");
            eList.add(originalSize, news2);//添加广告
        }
    }

    /**
     * 评论-广告
     */
    public static void insertAdsIntoComments(List<NewsComment> eList, List<NativeAd> nativeAds, int keyCode) {
        // Comment-list form of insertAdsIntoNews, with the same position rules and negative adKey
        // scheme. The inserted NewsComment gets no article type.
        if (eList == null || eList.size() == 0 || nativeAds == null || nativeAds.size() == 0) {
            return;
        }
        int originalSize = eList.size();
        boolean prepareToInsert = false;
        NativeAd nativeAd;
        NewsComment news2;
        for (int i = 0; i < originalSize; i++) {
            NewsComment news = eList.get(i);
            if (news == null || news.getNativeAd() == null) {
                nativeAd = null;
                int nextAdPosition = i + 1;
                if (nextAdPosition <= nativeAds.get(nativeAds.size() - 1).getAdPosition()) {
                    for (int j = 0; j < nativeAds.size(); j++) {
                        if (nextAdPosition == nativeAds.get(j).getAdPosition()) {
                            prepareToInsert = true;
                            nativeAd = nativeAds.get(j);
                            break;
                        }
                    }
                }
                if (prepareToInsert && nativeAd != null) {//表示这是一条广告
                    if (TextUtils.isEmpty(AdUtils.getAdTypeName(nativeAd.getAdType()))) {
                        prepareToInsert = false;
                        continue;
                    }
                    news2 = new NewsComment();
                    nativeAd.setAdKey(-(originalSize - i + 1 + keyCode));//广告是负数
                    news2.setNativeAd(nativeAd);

                    eList.add(i, news2);//添加广告
                    originalSize++;
                    prepareToInsert = false;
                    continue;
                }
            }
        }
        // Same trailing append as the news version, again with key -(keyCode+1) and no type-name
        // check.
        if (originalSize == nativeAds.get(nativeAds.size() - 1).getAdPosition() - 1) {
            news2 = new NewsComment();
            nativeAd = nativeAds.get(nativeAds.size() - 1);
            if (nativeAd == null) {
                return;
            }
            nativeAd.setAdKey(-(keyCode + 1));//广告是负数
            news2.setNativeAd(nativeAd);

            eList.add(originalSize, news2);//添加广告
        }
    }

    /**
     * 上报广告点击
     */
    public static void reportAdClick(String serialId, String type, String adType) {
        // No report is sent without a serial id. type and adType are concatenated with "", so a
        // null one is sent as the text "null".
        if (TextUtils.isEmpty(serialId)) {
            return;
        }
        String url = "http://api.app-host.example/sys/adLog";

        EncodedParams params = new EncodedParams();
        params.putEncoded("serialId", serialId);
        params.putEncoded("type", type + "");
        params.putEncoded("adType", adType + "");//广告类型
        RequestHelper.signParams(params);

        // The response is typed as DataBean<String>, and no listener is passed to receive it.
        Type paramsType = new TypeToken<DataBean<String>>() {
        }.getType();
        RequestHelper.sendMappedRequest(url, paramsType, "", params, null);
    }
}
