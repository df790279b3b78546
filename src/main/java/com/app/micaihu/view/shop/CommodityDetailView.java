/*
 * Shows a product article inside a nested scroll view. The parts are an author header, HTML body,
 * like/dislike counts, follow button, a product card, a related-article list, a bottom ad and
 * share buttons. The host calls initViews first, which inflates the layout and fills every view
 * field; setNewsData then fills the header, body, counts, follow state and product card. Next
 * comes setAboutList, which builds the list and ad and then calls setShareOnclick so the like
 * containers get their state tags from the stored content. showBottomLater reveals the bottom area
 * and product card after a delay, and onClick routes taps to the profile page, follow request and
 * like handling.
 */
package com.app.micaihu.view.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.app.micaihu.R;
import com.app.micaihu.ad.AdUtils;
import com.app.micaihu.adapter.NewsListAdapter2;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.infor.AttentionStautsBean;
import com.app.micaihu.bean.news.NewsContent;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.speak.ILaud;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.dataview.DetailNewsView;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.callback.LaudCallback;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.view.newsdetail.view.NewsDetailWebView;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.image.ImageLoader;
import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */

public class CommodityDetailView extends NestedScrollView implements View.OnClickListener {


    /**
     * Set only by initViews and used for the list adapter; navigation, login and list clicks
     * instead cast the constructor context to Activity.
     */
    private Activity activity;
    private Context context;

    private FrameLayout dislikeContainer;
    private FrameLayout laudContainer;
    private CustomImageView authorHeadView;
    private LinearLayout attentionBtn;
    private TextView authorNameView;
    private TextView authorRankNameView;
    private CustomImageView authorRankIcon;
    private TextView timeView;
    private TextView titleView;
    public NewsDetailWebView webView;
    public TextView zanView;
    public TextView caiView;

    /**
     * Cached vertical position of the web view, filled lazily by getWebviewY; 0 means not yet
     * read.
     */
    private float webViewY;


    /**
     * Listener shape taking the same four scroll values that onScrollChanged receives.
     */
    public interface ScrollCallback {
        void scroll(int l, int t, int oldl, int oldt);
    }


    /**
     * Bottom section revealed by showBottomLater; showEmokoAndAd inserts the ad view at index 0 so
     * it sits above the section's other children.
     */
    private LinearLayout bottomLayout;

    public CommodityDetailView(Context context) {
        super(context);
        this.context = context;
    }

    public CommodityDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first, so the view has already scrolled when the registered callback
        // receives the new and old offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.scroll(l, t, oldl, oldt);
        }
    }


    /**
     * Bounds run from 5dp to 55dp on both axes, giving a 50dp square offset 5dp from the top-left;
     * at density 2 that is (10, 10, 110, 110) in pixels.
     */
    private void scaleDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(ScreenUtils.dpToPx(context, 5f), ScreenUtils.dpToPx(context, 5f), ScreenUtils.dpToPx(context, 55f), ScreenUtils.dpToPx(context, 55f));
    }

    /**
     * The comment text is shown only when the stored content has a non-empty one. Only the first
     * ad in the list is used, and a null first ad ends the method.
     */
    private void showEmokoAndAd(List<NativeAd> bottomAds) {


        if (newsContent != null && !TextUtils.isEmpty(newsContent.getEmokoCmt())) {

            findViewById(R.id.iv_emokocmt_img).setVisibility(VISIBLE);
            TextView emokoCmt = findViewById(R.id.tv_emokocmt_text);
            emokoCmt.setText(newsContent.getEmokoCmt());
            emokoCmt.setVisibility(VISIBLE);
        }
        if (bottomAds != null && bottomAds.size() != 0) {
            NativeAd ad = bottomAds.get(0);
            if (ad == null) {
                return;
            }
            View bottomAdView = AdUtils.createAdView(context, ad, 0, null, null);
            // The created ad view is added only if it carries a tag and the bottom layout exists;
            // otherwise it is dropped.
            if (bottomAdView != null && bottomAdView.getTag() != null && bottomLayout != null) {
                bottomLayout.addView(bottomAdView, 0);
            }

        }
    }


    /**
     * Clearing the field makes resumeWebView and pauseWebView no-ops, and makes showBottomLater's
     * delayed step and setAboutList skip their work.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    private TextView attentionText;
    private ImageView attentionImg;
    private View attentionLoadView;

    /**
     * Must run before any setter, since every view field is assigned here from the inflated
     * layout. This view is the click listener for the author views, follow button and both like
     * containers. The product card gets its listener only in setNewsData, when product info
     * exists.
     */
    public void initViews(Activity act) {
        this.activity = act;
        inflate(getContext(), R.layout.view_commodity_detail, this);
        titleView = (TextView) findViewById(R.id.tv_newstitle);
        authorNameView = (TextView) findViewById(R.id.tv_author_titile);
        authorRankNameView = (TextView) findViewById(R.id.tv_author_rank_name);
        authorRankIcon = (CustomImageView) findViewById(R.id.cv_author_rank);
        timeView = (TextView) findViewById(R.id.tv_news_time);
        authorHeadView = findViewById(R.id.cv_author_head);

        attentionBtn = (LinearLayout) findViewById(R.id.attention_btn);
        attentionLoadView = findViewById(R.id.attention_load);
        attentionImg = findViewById(R.id.attention_img);
        attentionText = findViewById(R.id.attention_text);

        webView = findViewById(R.id.cwv_webview);

        zanView = (TextView) findViewById(R.id.tv_detail_zan);
        caiView = (TextView) findViewById(R.id.tv_detail_cai);
        bottomLayout = findViewById(R.id.detail_bottom_layout);

        laudContainer = (FrameLayout) findViewById(R.id.fl_laud_container);
        dislikeContainer = (FrameLayout) findViewById(R.id.fl_dislike_container);

        shopContainer = findViewById(R.id.shop_container);
        shopThumb = findViewById(R.id.civ_shop_thumb);
        shopName = findViewById(R.id.shop_name);
        shopPrice = findViewById(R.id.shop_price);
        shopSource = findViewById(R.id.shop_source);

        // INVISIBLE keeps the card's layout space reserved while it stays hidden until
        // showBottomLater reveals it.
        shopContainer.setVisibility(INVISIBLE);

        authorHeadView.setOnClickListener(this);
        authorNameView.setOnClickListener(this);
        authorRankNameView.setOnClickListener(this);
        authorRankIcon.setOnClickListener(this);
        attentionBtn.setOnClickListener(this);

        laudContainer.setOnClickListener(this);
        dislikeContainer.setOnClickListener(this);
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.callOnResume();
        }
    }

    /**
     * 点赞/点踩成功后更新对应的数量
     */
    private LaudCallback laudListener = new LaudCallback() {
        @Override
        public void onLaudSuccess(ILaud laud) {
            // 更新UI
            if (caiView == null || zanView == null) {
                return;
            }
            // Operation type "2" refreshes the dislike label; any other type refreshes the like
            // label.
            if (TextUtils.equals(laud.getILaudOperateType(), "2")) {
                caiView.setText(getResources().getString(R.string.common_zan_newsdown, laud.getILaudNum()));
                zanView.setTag(true);

            } else {
                zanView.setText(getResources().getString(R.string.common_zan_newsup, laud.getILaudNum()));
                caiView.setTag(true);
            }
        }

        @Override
        public void onLaudStart(ILaud laud) {

        }
    };


    public void pageDown() {
        fullScroll(FOCUS_DOWN);
    }

    private NewsContent newsContent;

    /**
     * The argument must not be null, because it is dereferenced before the later null check, and
     * initViews must already have run. The content is stored first because setShareOnclick,
     * handleLaud, onClick and showBottomLater all read the field.
     */
    public void setNewsData(NewsContent newsContent) {

        this.newsContent = newsContent;  //必先赋值，影响下面的点赞事件

        String data = newsContent.getArticleContent();
        // Image tags are rewritten before loading; the HTML is loaded with a null base URL, so the
        // page resolves no relative links against a site.
        data = webView.rewriteLazyImages(data);
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

        ImageLoader.getInstance().loadDrawee(authorHeadView, this.newsContent.getAuthorHeadPic());
        ImageLoader.getInstance().loadDraweeFile(authorRankIcon, this.newsContent.getAuthorRankIcon());

        titleView.setText(this.newsContent.getArticleTitle());
        authorNameView.setText(this.newsContent.getAuthorName());
        authorRankNameView.setText(this.newsContent.getAuthorRankName());
        timeView.setText(this.newsContent.getArticleTime());

        zanView.setText(getContext().getString(R.string.common_zan_newsup, this.newsContent.getArticleLaud()));
        caiView.setText(getContext().getString(R.string.common_zan_newsdown, this.newsContent.getDislikeNum()));


        // The status string also becomes the follow button's tag, which onClick passes to
        // toggleFollow.
        updateFollowState(this.newsContent.getStatus());



        // Without product info the card stays invisible and has no click listener, so the
        // remaining fields keep their previous values.
        if (newsContent == null || newsContent.getShopInfo() == null) {
            return;
        }
        // Only the first thumbnail in the list is loaded; with an empty or null list the image
        // view is left as it is.
        if(newsContent.getShopInfo().getShopThumb() == null || newsContent.getShopInfo().getShopThumb().size() <= 0) {
        } else {
            ImageLoader.getInstance().loadDraweeFile(shopThumb, newsContent.getShopInfo().getShopThumb().get(0));
        }

        shopName.setText(newsContent.getShopInfo().getShopName());
        shopPrice.setText(newsContent.getShopInfo().getShopPrice());
        shopSource.setText(newsContent.getShopInfo().getShopSource());
        shopContainer.setOnClickListener(this);
        // Kept for the product card click, which acts only when this id is non-empty.
        shopId = newsContent.getShopInfo().getShopId();

    }

    private LinearLayout shopContainer;
    private TextView shopName;
    private TextView shopPrice;
    private CustomImageView shopThumb;
    private TextView shopSource;







    private String shopId;


    /**
     * Receives every scroll change forwarded by onScrollChanged; null means scrolls are not
     * reported.
     */
    private DetailNewsView.ScrollCallback scrollListener;

    public void setScrollCallback(DetailNewsView.ScrollCallback callback) {
        scrollListener = callback;
    }

    /**
     * Does nothing until setNewsData has run. The no-argument Handler binds to the calling
     * thread's Looper, so this must be called from a thread that has one, normally the main
     * thread. After 500 ms the bottom area and product card appear only if the web view has not
     * been destroyed in the meantime.
     */
    public void showBottomLater() {
        if (null == newsContent) {
            return;
        }
        new Handler() {

            public void handleMessage(Message msg) {
                if (bottomLayout != null && webView != null) {
                    bottomLayout.setVisibility(VISIBLE);
                }

                if (shopContainer != null && webView != null) {
                    // The card is revealed only when product info exists, matching the case in
                    // which setNewsData filled it.
                    if(newsContent.getShopInfo() != null) {
                        shopContainer.setVisibility(VISIBLE);
                    }
                }


            }

        }.sendMessageDelayed(new Message(), 500);
    }

    private ListView aboutList;

    public void pauseWebView() {
        if (webView != null) {
            webView.callOnPause();
        }
    }


    /**
     * Reads getY only while the cache is 0. If the view has not been laid out and still reports 0,
     * the next call reads it again; the first non-zero value is kept for good.
     */
    public float getWebviewY() {
        if (webViewY == 0 && webView != null) {
            webViewY = webView.getY();
        }
        return webViewY;
    }

    /**
     * The like and dislike container tags encode state for handleLaud. Boolean.TRUE means this
     * article was already voted that way, and the content object means voting is open. If no
     * content is set, the tags stay null and later taps are ignored. The same listener handles the
     * back-share icon and all four share buttons.
     */
    public void setShareOnclick(OnClickListener listener) {

        if (newsContent != null) {
            if (InteractionHelper.getInstance().isLauded(newsContent.getArticleId(), true)) {
                zanView.setEnabled(false);
                // 点赞过
                laudContainer.setTag(Boolean.TRUE);
            } else {
                zanView.setEnabled(true);

                laudContainer.setTag(newsContent);

            }
            if (InteractionHelper.getInstance().isLauded(newsContent.getArticleId(), false)) {
                caiView.setEnabled(false);
                // 点踩过
                dislikeContainer.setTag(Boolean.TRUE);
            } else {
                caiView.setEnabled(true);

                dislikeContainer.setTag(newsContent);

            }
        }


        //返回分享
        findViewById(R.id.iv_appright2).setOnClickListener(listener);

        Button styleWechatBtn = (Button) findViewById(R.id.detail_stylewechat);
        styleWechatBtn.setOnClickListener(listener);
        // Index 1 of getCompoundDrawables is the top drawable, which is resized to the 50dp
        // square.
        scaleDrawable(styleWechatBtn.getCompoundDrawables()[1]);

        Button wechatCircleBtn = (Button) findViewById(R.id.detail_wechatmoments);//微信朋友圈
        wechatCircleBtn.setOnClickListener(listener);
        scaleDrawable(wechatCircleBtn.getCompoundDrawables()[1]);

        Button weiboBtn = (Button) findViewById(R.id.detail_weibo);
        weiboBtn.setOnClickListener(listener);
        scaleDrawable(weiboBtn.getCompoundDrawables()[1]);

        Button qqBtn = (Button) findViewById(R.id.detail_qq);
        qqBtn.setOnClickListener(listener);
        scaleDrawable(qqBtn.getCompoundDrawables()[1]);


    }

    /**
     * 更新关注状态
     *
     * @param status 关注状态 （0. 未关注  1.已关注 2.互相关注）
     */
    public void updateFollowState(String status) {
        // The tag is set for any status, but the visuals change only for "0", "1" and "2"; any
        // other value leaves the button as it was.
        attentionBtn.setTag(status);
        if (TextUtils.equals(status, "0")) {//未关注
            // Button and text take opposite selected states: the not-followed state selects the
            // button, and the followed states select the text.
            attentionBtn.setSelected(true);
            attentionText.setText("关注");
            attentionText.setSelected(false);
            // Each state picks a different level of the icon's background drawable.
            attentionImg.getBackground().setLevel(3);
        } else if (TextUtils.equals(status, "1")) {//已关注
            attentionBtn.setSelected(false);
            attentionText.setText("已关注");
            attentionText.setSelected(true);
            attentionImg.getBackground().setLevel(5);
        } else if (TextUtils.equals(status, "2")) {//互相关注
            attentionBtn.setSelected(false);
            attentionText.setText("互相关注");
            attentionText.setSelected(true);
            attentionImg.getBackground().setLevel(1);
        }
    }

    /**
     * 相关推荐列表、底部广告及分享按钮
     */
    public void setAboutList(List<NewsEntity> aboutNewsList, List<NativeAd> topAds, List<NativeAd> bottomAds, OnClickListener listener) {
        if (aboutNewsList != null && aboutNewsList.size() > 0) {
            if (webView == null) {
                return;
            }
            aboutList = (ListView) findViewById(R.id.lv_aboutlist);

            View headerView = LayoutInflater.from(context).inflate(R.layout.layout_driver_title, null);
            headerView.setPadding(ScreenUtils.dpToPx(context, 14f), 0, ScreenUtils.dpToPx(context, 14f), 0);
            headerView.setEnabled(false);
            headerView.setClickable(false);
            headerView.setBackgroundColor(getResources().getColor(R.color.news_detail_page_bg));

            aboutList.addHeaderView(headerView);
            // Entries whose type has no display name are removed in place from the caller's list.
            // The i-- keeps the next entry from being skipped: for [A, B, C] with B unnamed, B is
            // removed at i=1, i drops to 0, and C is then checked at index 1.
            for (int i = 0; i < aboutNewsList.size(); i++) {
                NewsEntity newEn = aboutNewsList.get(i);
                String artistTypeNamer1 = ArticleRouter.getArticleTypeName(newEn.getArticleType());
                if (TextUtils.isEmpty(artistTypeNamer1)) {
                    aboutNewsList.remove(i);
                    i--;
                }
            }

            // Ads are merged into the same list before the adapter is built, so adapter positions
            // count ads as well as articles.
            AdUtils.insertAdsIntoNewsWithInterval(aboutNewsList, bottomAds, 0, 0, null);

            NewsListAdapter2 adapter = new NewsListAdapter2(aboutNewsList, activity);
            aboutList.setAdapter(adapter);
            aboutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public final void onItemClick(AdapterView<?> adapterview, View view, int pos, long id) {
                    if (pos == 0) { //这个地方需要判断头部
                        return;
                    }
                    // Adapter position minus the header gives the list index. It is clamped into
                    // range, so an out-of-range tap opens the last or first entry rather than
                    // throwing.
                    int position = pos - 1;
                    List<NewsEntity> newsList = aboutNewsList;
                    if (newsList != null) {
                        if (position >= newsList.size()) {
                            position = newsList.size() - 1;
                        } else if (position < 0) {
                            position = 0;
                        }
                        NewsEntity news = newsList.get(position);
                        ArticleRouter.openArticle(news, (Activity) context, "2");
                    }

                }
            });

            // Runs after the list is set up; setShareOnclick needs setNewsData to have stored the
            // content first, or the like tags stay null.
            showEmokoAndAd(bottomAds);
            // 分享
            setShareOnclick(listener);

        } else {
            if (webView == null) {
                return;
            }
            aboutList = (ListView) findViewById(R.id.lv_aboutlist);
            aboutList.setVisibility(View.GONE);

            showEmokoAndAd(bottomAds);
            // 分享
            setShareOnclick(listener);
        }

    }

    /**
     * Missing views or content give a failure toast, while null tags, meaning setShareOnclick has
     * not run, return silently. A TRUE tag on either container blocks both actions, so only one
     * vote per article is accepted. The like flag is set on the content before the touched
     * container is handed to praise along with laudListener.
     */
    private void handleLaud(boolean isHandUp, View touchView) {
        if (laudContainer == null || newsContent == null || dislikeContainer == null) {
            ToastUtils2.showIconText(R.drawable.handle_fail, "点赞失败");
            return;
        }

        if (laudContainer.getTag() == null || dislikeContainer.getTag() == null) {
            return;
        }
        if ((laudContainer.getTag() instanceof Boolean && Boolean.valueOf(laudContainer.getTag().toString())) || (dislikeContainer.getTag() instanceof Boolean && Boolean.valueOf(dislikeContainer.getTag().toString()))) { // 表示已经点赞过
            return;
        }
        newsContent.setLike(isHandUp);
        InteractionHelper.getInstance().praise((FrameLayout) touchView, laudListener);
    }


    /**
     * Empty target ids are ignored, and a missing login starts the quick login flow instead of
     * sending a request. While the request runs, the icon is swapped for the loading view; either
     * callback swaps them back. On success, the state comes from the server's status rather than
     * from a local toggle.
     */
    public void toggleFollow(final String toUid, final String state) {

        if (TextUtils.isEmpty(toUid)) {
            return;
        }
        if (!UserInfoManager.getInstance().hasTask()) {
            UserInfoManager.getInstance().startQuickLogin((Activity) context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        params.put("toUid", toUid);
        // A current state of "0" sends type "1"; "1", "2" or anything else sends type "2".
        params.put("type", TextUtils.equals(state, "0") ? "1" : "2");

        Type type = new TypeToken<DataBean<AttentionStautsBean>>() {
        }.getType();

        HttpCallback<DataBean<AttentionStautsBean>> callback = new HttpCallback<DataBean<AttentionStautsBean>>() {
            @Override
            public void onStart() {
                if (attentionImg != null) {
                    attentionImg.setVisibility(GONE);
                }
                if (attentionLoadView != null) {
                    attentionLoadView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onSuccess(DataBean<AttentionStautsBean> response) {
                if (attentionLoadView != null) {
                    attentionLoadView.setVisibility(GONE);
                }
                if (attentionImg != null) {
                    attentionImg.setVisibility(VISIBLE);
                }

                // Only a response with no error and non-null data updates the button; any other
                // response shows a failure toast and leaves the state as it was.
                if (response.noError() && response.getData() != null) {
                    AttentionStautsBean attentionStautsBean = response.getData();
                    updateFollowState(attentionStautsBean.getStatus());
                } else {
                    ToastUtils2.showText("关注失败");
                }
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
                if (attentionLoadView != null) {
                    attentionLoadView.setVisibility(GONE);
                }
                if (attentionImg != null) {
                    attentionImg.setVisibility(VISIBLE);
                }

                ToastUtils2.showText(getResources().getString(R.string.neterror_click));
            }
        };

        RequestHelper.sendMappedRequest("http://api.newsapp.example/my/follow", type, requestTag, params, callback);
    }

    /**
     * Public tag set by the host and attached to the follow request.
     */
    public String requestTag;

    @Override
    public void onClick(View v) {

        // Every tap is ignored until setNewsData has stored content.
        if (null == v || newsContent == null || context == null) {
            return;
        }

        switch (v.getId()) {

            case R.id.cv_author_head:
            case R.id.cv_author_rank:
            case R.id.tv_author_rank_name:
            case R.id.tv_author_titile:
                // The author id is passed as "parameter1"; the page starts only when the context
                // is an Activity, since a result is requested.
                Intent myHomePage = new Intent(context, MyHomepageDynamicActivity.class);
                myHomePage.putExtra("parameter1", newsContent.getAuthorId());
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(myHomePage, 9999);
                }
                break;
            case R.id.attention_btn:
                if (v.getTag() != null && newsContent != null) {
                    // Concatenating with "" turns the author id into a string. The tag holds the
                    // status last written by updateFollowState.
                    toggleFollow(newsContent.getAuthorId() + "", v.getTag().toString());
                    StatService.onEvent(context, "033", "新闻关注作者", 1);
                }

                break;


            case R.id.fl_dislike_container:
                handleLaud(false, v);
                StatService.onEvent(context, "036", "新闻点踩", 1);
                break;

            case R.id.fl_laud_container:
                handleLaud(true, v);
                StatService.onEvent(context, "036", "新闻点赞", 1);
                break;


            case R.id.shop_container:
                // Acts only when a product id was stored and the web view is still alive.
                if (!TextUtils.isEmpty(shopId) && webView != null) {

                    try {
                        if (!((Activity) context).isFinishing()) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

            default:
                break;
        }
    }
}
