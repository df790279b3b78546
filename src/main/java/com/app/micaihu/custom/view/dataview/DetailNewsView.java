/*
 * Shows one news article inside a nested scroll view. initViews inflates the layout, adds a newly
 * created article web view and wires the click handlers, so it must run before setNewsData.
 * setNewsData loads either a remote URL (type "17") or rewritten HTML, and fills the author header
 * for types "1", "31" and "32". bindRelatedArticles then fills the related-article list and places
 * the first bottom ad; through setShareOnclick it seeds the like and dislike container tags from
 * earlier laud records. Clicks on those containers, the follow button, the expand bar and the
 * author views all reach onClick, which shares the newsContent field with the other handlers.
 */
package com.app.micaihu.custom.view.dataview;

import com.android.volley.VolleyError;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.ad.AdUtils;
import com.app.micaihu.adapter.NewsListAdapter2;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.infor.AttentionStautsBean;
import com.app.micaihu.bean.news.NewsContent;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.speak.ILaud;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.callback.LaudCallback;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.army.activity.ArmyMedalListActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.app.micaihu.view.newsdetail.view.NewsDetailWebView;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the author views, follow button, laud containers and expand
 * bar; the honour picture and army group text use separate anonymous listeners.
 */
public class DetailNewsView extends NestedScrollView implements View.OnClickListener {

    private ScrollCallback scrollCallback;
    /**
     * Null until setNewsData runs, so every handler that reads it checks for null first.
     */
    private NewsContent newsContent;

    private ListView aboutListView;
    private TextView newsTimeView;
    private TextView titleView;
    private CustomImageView authorHeadView;
    private TextView authorTitleView;
    private TextView authorRankNameView;
    private CustomImageView authorRankIconView;
    private ImageView honourPicView;
    private TextView armyGroupInfoView;
    private Activity activity;
    private LinearLayout attentionButton;
    private View attentionLoadView;
    private ImageView attentionImageView;
    private TextView attentionTextView;
    private FrameLayout laudContainer;
    private FrameLayout dislikeContainer;
    /**
     * Like and dislike count labels; setShareOnclick disables them when the article already has a
     * recorded vote in that direction.
     */
    public TextView zanText;
    public TextView caiText;
    private LinearLayout bottomLayout;
    private FrameLayout webViewContainer;
    public FrameLayout bottomAdContainer;
    public NewsDetailWebView webView;
    public View clickExpandView;
    public View clickExpandTopView;
    /**
     * Becomes true only when the expand bar is tapped and the web view is stretched to its full
     * content height.
     */
    public boolean expanded;

    private NewsDetailActivity newsDetailActivity;
    /**
     * Passed as the request tag of the follow request; the host assigns it.
     */
    public String requestTag;
    /**
     * Cached web view Y position; 0 means it has not been read yet (see getWebviewY).
     */
    private float webviewY;
    private Context context;

    public interface ScrollCallback {
        void scroll(int x, int y, int oldX, int oldY);
    }

    public DetailNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DetailNewsView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Sets the bounds to left and top at 5 dp and right and bottom at 55 dp, giving a 50 dp square
     * inset by 5 dp; a null drawable, such as a button without a top icon, is ignored.
     */
    private void resizeDrawable(Drawable d) {
        if (d == null) {
            return;
        }
        d.setBounds(ScreenUtils.dpToPx(context, 5.0F), ScreenUtils.dpToPx(context, 5.0F),
                ScreenUtils.dpToPx(context, 55.0F), ScreenUtils.dpToPx(context, 55.0F));

    }

    private void showBottomAds(List<NativeAd> bottomAds) {
        // The comment block depends only on newsContent, so it is shown even when no ads are
        // passed.
        if (newsContent != null && !TextUtils.isEmpty(newsContent.getEmokoCmt())) {
            findViewById(R.id.iv_emokocmt_img).setVisibility(View.VISIBLE);
            TextView mEmokoCmt = (TextView) findViewById(R.id.tv_emokocmt_text);
            mEmokoCmt.setText(newsContent.getEmokoCmt());
            mEmokoCmt.setVisibility(View.VISIBLE);
        }

        if (bottomAds == null || bottomAds.size() == 0) {
            return;
        }

        // Only the first ad of the list is used; any further entries are ignored.
        NativeAd hRAd = bottomAds.get(0);
        if (hRAd == null) {
            return;
        }
        View adView = AdUtils.createAdViewWithSecondaryKey(context, hRAd, 0, null, TrackingEvents.INSTANCE.getArticlebottom());
        if (adView != null && bottomLayout != null) {
            // Index 0 puts the ad above every other child of the bottom layout.
            bottomLayout.addView(adView, 0);
        }
    }

    /**
     * Refreshes the count on the label matching the operation, using the number carried by the
     * laud result.
     */
    private LaudCallback laudCallback = new LaudCallback() {
        @Override
        public void onLaudStart(ILaud laud) {

        }

        @Override
        public void onLaudSuccess(ILaud laud) {
            if (caiText == null || zanText == null) {
                return;
            }
            //操作为点踩后 更新点踩数目
            if (TextUtils.equals(laud.getILaudOperateType(), "2")) {
                caiText.setText(getResources().getString(R.string.common_zan_newsdown, laud.getILaudNum()));
                zanText.setTag(true);
            } else {
                zanText.setText(getResources().getString(R.string.common_zan_newsup, laud.getILaudNum()));
                // The tag goes on the opposite label, recording that a vote in the other direction
                // has now been cast.
                caiText.setTag(true);
            }
        }
    };

    /**
     * The container tags act as vote state: setShareOnclick stores Boolean true when a vote was
     * already recorded and the NewsContent object otherwise. The method proceeds only when both
     * tags are set and neither is true, so one earlier vote blocks both buttons. For example, an
     * article liked before has laudContainer tagged true, and tapping dislike returns silently.
     */
    private void updateLaud(boolean isZan, View view) {
        if (laudContainer == null || newsContent == null || dislikeContainer == null) {
            ToastUtils2.showIconText(R.drawable.handle_fail, "点赞失败");
            return;
        }
        if (laudContainer.getTag() != null && dislikeContainer.getTag() != null) {
            if (laudContainer.getTag() instanceof Boolean && Boolean.valueOf(laudContainer.getTag().toString())
                    || dislikeContainer.getTag() instanceof Boolean && Boolean.valueOf(dislikeContainer.getTag().toString())) {
                return;
            }
        } else {
            return;
        }
        // Records the direction on newsContent before the tapped container is handed to
        // InteractionHelper.praise.
        newsContent.setLike(isZan);
        InteractionHelper.getInstance().praise((FrameLayout) view, laudCallback);
    }

    /**
     * The tag is the current follow status stored by updateFollowStatus: "0" (not following) sends
     * type "1", and any other status sends type "2". A user without a login is sent to quick login
     * instead, which casts context to Activity, so the view must be created with an Activity
     * context.
     */
    public void followAuthor(String toUid, String tag) {
        if (TextUtils.isEmpty(toUid)) {
            return;
        }
        if (UserInfoManager.getInstance().hasTask() == false) {
            UserInfoManager.getInstance().startQuickLogin((Activity) context);
            return;
        }
        Type type = new com.google.gson.reflect.TypeToken<DataBean<AttentionStautsBean>>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        map.put("toUid", toUid);
        map.put("type", TextUtils.equals(tag, "0") ? "1" : "2");
        // onStart swaps the follow icon for the loading view, and both success and error swap them
        // back before any toast, so the button never stays stuck in the loading state.
        HttpCallback callback = new HttpCallback<DataBean<AttentionStautsBean>>() {
            @Override
            public void onSuccess(DataBean<AttentionStautsBean> data) {
                if (attentionLoadView != null) {
                    attentionLoadView.setVisibility(View.GONE);
                }
                if (attentionImageView != null) {
                    attentionImageView.setVisibility(View.VISIBLE);
                }
                // Only a response without an error that also carries data updates the button;
                // otherwise the current status is left as it is.
                if (data.noError() && data.getData() != null) {
                    AttentionStautsBean bean = data.getData();
                    updateFollowStatus(bean.getStatus());
                } else {
                    ToastUtils2.showText("关注失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (attentionLoadView != null) {
                    attentionLoadView.setVisibility(View.GONE);
                }
                if (attentionImageView != null) {
                    attentionImageView.setVisibility(View.VISIBLE);
                }
                ToastUtils2.showText(getResources().getString(R.string.neterror_click));
            }

            @Override
            public void onStart() {
                if (attentionImageView != null) {
                    attentionImageView.setVisibility(View.GONE);
                }
                if (attentionLoadView != null) {
                    attentionLoadView.setVisibility(View.VISIBLE);
                }
            }
        };
        RequestHelper.sendMappedRequest("https://api.newsapp.example/my/follow", type, requestTag, map, callback);
    }

    /**
     * Stores the status as the button tag so the next tap knows whether to follow or unfollow; any
     * status other than "0", "1" or "2" changes only the tag. The numbers passed to setLevel
     * select the level of the icon's background drawable. All four views must already be bound by
     * initViews.
     */
    public void updateFollowStatus(String statusNum) {
        attentionButton.setTag(statusNum);
        if (TextUtils.equals(statusNum, "0")) {
            attentionButton.setSelected(true);
            attentionTextView.setText("关注");
            attentionTextView.setSelected(false);
            attentionImageView.getBackground().setLevel(3);
        } else if (TextUtils.equals(statusNum, "1")) {
            attentionButton.setSelected(false);
            attentionTextView.setText("已关注");
            attentionTextView.setSelected(true);
            attentionImageView.getBackground().setLevel(5);
        } else if (TextUtils.equals(statusNum, "2")) {
            attentionButton.setSelected(false);
            attentionTextView.setText("互相关注");
            attentionTextView.setSelected(true);
            attentionImageView.getBackground().setLevel(1);
        }
    }

    /**
     * After the web view is destroyed the field is nulled, so pauseWebView, resumeWebView and
     * getWebviewY do nothing, and bindRelatedArticles returns early.
     */
    public void releaseWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (aboutListView != null) {
            aboutListView = null;
        }
    }

    /**
     * Must run once before any other method that touches the child views, since every view field
     * is bound here.
     */
    public void initViews(NewsDetailActivity ac) {
        newsDetailActivity = ac;
        this.activity = ac;
        NewsDetailWebView webView2;
        inflate(getContext(), R.layout.view_detailnews, this);
        webViewContainer = (FrameLayout) findViewById(R.id.webView_container);
        bottomAdContainer = (FrameLayout) findViewById(R.id.rlBottomAd);
        webView2 = new NewsDetailWebView(context);

        // Inserted at index 0 so the web view lies beneath any other children of its container,
        // such as the expand overlays.
        webViewContainer.addView(webView2, 0);
        this.webView = webView2;
        this.titleView = (TextView) findViewById(R.id.tv_newstitle);
        this.authorTitleView = (TextView) findViewById(R.id.tv_author_titile);

        this.authorRankNameView = (TextView) findViewById(R.id.tv_author_rank_name);
        this.authorRankIconView = (CustomImageView) findViewById(R.id.cv_author_rank);

        this.honourPicView = (ImageView) findViewById(R.id.ivHonourPic);
        this.armyGroupInfoView = (TextView) findViewById(R.id.tvArmyGroupInfo);

        this.newsTimeView = (TextView) findViewById(R.id.tv_news_time);
        this.authorHeadView = (CustomImageView) findViewById(R.id.cv_author_head);
        this.attentionButton = (LinearLayout) findViewById(R.id.attention_btn);
        this.attentionLoadView = findViewById(R.id.attention_load);
        this.attentionImageView = (ImageView) findViewById(R.id.attention_img);
        this.attentionTextView = (TextView) findViewById(R.id.attention_text);
        this.zanText = (TextView) findViewById(R.id.tv_detail_zan);
        this.caiText = (TextView) findViewById(R.id.tv_detail_cai);
        this.bottomLayout = (LinearLayout) findViewById(R.id.detail_bottom_layout);
        this.laudContainer = (FrameLayout) findViewById(R.id.fl_laud_container);
        this.dislikeContainer = (FrameLayout) findViewById(R.id.fl_dislike_container);
        this.clickExpandView = findViewById(R.id.click_expend);
        this.clickExpandTopView = findViewById(R.id.click_expend_top);
        // Both expand bars start hidden; code outside this class shows them, and the expand
        // handler hides them again.
        this.clickExpandView.setVisibility(View.GONE);
        this.clickExpandTopView.setVisibility(View.GONE);
        this.clickExpandView.setOnClickListener(this);
        this.authorHeadView.setOnClickListener(this);

        this.authorTitleView.setOnClickListener(this);
        this.authorRankNameView.setOnClickListener(this);
        this.authorRankIconView.setOnClickListener(this);
        this.attentionButton.setOnClickListener(this);
        this.laudContainer.setOnClickListener(this);
        this.dislikeContainer.setOnClickListener(this);
        this.honourPicView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A medal list needs an author id, so taps on an article without one are ignored.
                if (newsContent != null && !StringUtils.isEmpty(newsContent.getAuthorId())) {
                    Intent intent = new Intent(context, ArmyMedalListActivity.class);
                    intent.putExtra(MilitaryConfig.IntentKeys.TO_UID, newsContent.getAuthorId());
                    ActivityUtils.startActivity(intent);
                }
            }
        });

        this.armyGroupInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the author id and the group id are needed to open the group page.
                if (newsContent != null && !StringUtils.isEmpty(newsContent.getAuthorId())
                        && !StringUtils.isEmpty(newsContent.getGid())) {
                    Intent intent = new Intent(context, ArmyDetailActivity.class);
                    intent.putExtra(MilitaryConfig.IntentKeys.TO_UID, newsContent.getAuthorId());
                    intent.putExtra(MilitaryConfig.IntentKeys.ID, newsContent.getGid());
                    ActivityUtils.startActivity(intent);
                }
            }
        });
    }

    public void pauseWebView() {
        if (webView != null) {
            this.webView.callOnPause();
        }
    }

    /**
     * Scrolls to the bottom of the content, where the related-article list sits.
     */
    public void scrollToAboutList() {
        // 130 == View.FOCUS_DOWN
        fullScroll(130);
    }

    /**
     * With related articles, the list is filled, bottomAd entries are mixed into it, and hRAd
     * provides the bottom banner. Without them, bottomAd provides the banner instead. Both paths
     * stop when the web view has been released.
     */
    public void bindRelatedArticles(List<NewsEntity> aboutNews, List<NativeAd> hRAd,
                                    List<NativeAd> bottomAd, View.OnClickListener shareClick) {
        if (aboutNews != null && aboutNews.size() > 0) {
            if (webView == null) {
                return;
            }
            aboutListView = (ListView) findViewById(R.id.lv_aboutlist);
            View headNewsView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_driver_title, null);
            headNewsView.setPadding(ScreenUtils.dpToPx(context, 14.0F), 0, ScreenUtils.dpToPx(context, 14.0F), 0);
            headNewsView.setEnabled(false);
            headNewsView.setClickable(false);
            headNewsView.setBackgroundColor(getResources().getColor(R.color.news_detail_page_bg));
            aboutListView.addHeaderView(headNewsView);

            // Removes articles whose type has no route name, changing the caller's list. The i--
            // after a removal keeps the next element from being skipped: with [A without a name,
            // B], A goes at index 0, i drops to -1 and then rises to 0, so B is checked.
            for (int i = 0; i < aboutNews.size(); i++) {
                String typeName = ArticleRouter.getArticleTypeName(aboutNews.get(i).getArticleType());
                if (TextUtils.isEmpty(typeName)) {
                    aboutNews.remove(i);
                    i--;
                }
            }
            AdUtils.insertAdsIntoNewsWithInterval(aboutNews, bottomAd, 0, 0, null);
            NewsListAdapter2 adapter2 = new NewsListAdapter2(aboutNews, activity);

            aboutListView.setAdapter(adapter2);
            // The height comes from newsContent, so setNewsData must have run before this call.
            int listHeight = SizeUtils.dp2px(newsContent.getAboultNewsHeight());
            LogUtils.i("sizeUtils", "height->" + listHeight);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = SizeUtils.dp2px(20.0F);
            params.topMargin = margin;
            params.height = listHeight;
            aboutListView.setLayoutParams(params);
            aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the divider title header added above, so it opens nothing.
                    if (position == 0) {
                        return;
                    }
                    // The header shifts every position by one, and out-of-range values are clamped
                    // to the list: position 3 maps to index 2, and a position past the end maps to
                    // the last article.
                    if (aboutNews != null) {
                        if (position - 1 >= aboutNews.size()) {
                            position = aboutNews.size() - 1;
                        } else if (position - 1 < 0) {
                            position = 0;
                        } else {
                            position = position - 1;
                        }
                        NewsEntity entity = aboutNews.get(position);
                        if ("1".equals(entity.getArticleType())) {
                            AnalyticsUtils.trackEvent("articleabout_click", "相关文章");
                        } else if ("3".equals(entity.getArticleType())) {
                            AnalyticsUtils.trackEvent("videoabout_click", "相关文章");
                        }
                        ArticleRouter.openArticle(entity, (Activity) context, "2");
                    }
                }
            });
            showBottomAds(hRAd);
            setShareOnclick(shareClick);
        } else {
            if (webView == null) {
                return;
            }
            showBottomAds(bottomAd);
            setShareOnclick(shareClick);
        }
    }

    /**
     * Posts the change to the UI thread so callers on other threads can use it; types other than
     * "1", "31", "32" and "17" leave the bottom layout as it is.
     */
    public void updateBottomLayoutVisibility() {
        if (newsContent != null && (TextUtils.equals(newsContent.getArticleType(), "1")
                || TextUtils.equals(newsContent.getArticleType(), "31") || TextUtils.equals(
                newsContent.getArticleType(), "32"))) {
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bottomLayout != null && webView != null) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else if (newsContent != null && TextUtils.equals(newsContent.getArticleType(), "17")) {
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bottomLayout != null && webView != null) {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    /**
     * Measures each adapter row with measure(0, 0), meaning unspecified width and height, and sums
     * the heights plus one divider between each pair of rows. For example, three rows of 100 px
     * with a 2 px divider give 300 + 2 × 2 = 304 px. Once a header is added, the adapter returned
     * by the list includes the header row in its count.
     */
    public void getListViewSelfHeight() {
        if (aboutListView == null) {
            return;
        }
        ListAdapter listAdapter = this.aboutListView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int listViewHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, this.aboutListView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            listViewHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = this.aboutListView.getLayoutParams();
        params.height = listViewHeight + (this.aboutListView.getDividerHeight() * (listAdapter.getCount() - 1));
        this.aboutListView.setLayoutParams(params);
    }

    /**
     * Reads the position only once, while the cached value is 0, so a web view that really sits at
     * y = 0 is read again on every call.
     */
    public float getWebviewY() {
        if (webviewY == 0 && webView != null) {
            webviewY = webView.getY();
        }
        return webviewY;
    }

    public void resumeWebView() {
        if (this.webView != null) {
            this.webView.callOnResume();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null || newsContent == null || context == null) {
            return;
        }
        // Every case relies on newsContent, which the guard above has already checked for null.
        switch (v.getId()) {
            case R.id.attention_btn:
                AnalyticsUtils.trackEvent("attentionbutton_click", "文章顶部");
                // The tag is null until updateFollowStatus has run, and the tap is ignored until
                // then.
                if (v.getTag() == null || newsContent == null) {
                    return;
                }
                followAuthor("" + newsContent.getAuthorId(), v.getTag().toString());
                com.baidu.mobstat.StatService.onEvent(context, "033", "新闻关注作者", 1);
                break;
            case R.id.click_expend:
                // Reacts only while the expand bar is visible, so a second tap after expanding
                // does nothing.
                if (clickExpandView != null && clickExpandView.getVisibility() == View.VISIBLE) {
                    if (this.webView != null && this.webView.getLayoutParams() != null) {
                        this.expanded = true;
                        clickExpandView.setVisibility(View.GONE);
                        clickExpandTopView.setVisibility(View.GONE);
                        ViewGroup.LayoutParams params = this.webView.getLayoutParams();
                        // The web view's content height is treated as dp and converted to pixels,
                        // so the view grows to show the whole article without scrolling inside
                        // itself.
                        params.height = SizeUtils.dp2px(this.webView.getContentHeight());
                        this.webView.setLayoutParams(params);
                        this.webView.requestLayout();
                    }
                }
                break;
            case R.id.fl_dislike_container:
                updateLaud(false, v);
                com.baidu.mobstat.StatService.onEvent(context, "036", "新闻点踩", 1);
                break;
            case R.id.fl_laud_container:
                updateLaud(true, v);
                com.baidu.mobstat.StatService.onEvent(context, "036", "新闻点赞", 1);
                break;
            case R.id.cv_author_head:
            case R.id.tv_author_titile:
            case R.id.tv_author_rank_name:
            case R.id.cv_author_rank:
                // Opens the author's page from the current top activity, with request code 9999
                // for the result.
                MyHomepageDynamicActivity.launchForResult(ActivityUtils
                        .getTopActivity(), newsContent.getAuthorId(), 9999);
                break;
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Runs the base scroll handling before notifying the listener, which receives the same
        // four values.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollCallback != null) {
            scrollCallback.scroll(x, y, oldX, oldY);
        }
    }

    /**
     * Hides the share row for market ads and shows it for any other article.
     */
    public void setMarketAd(boolean isMarketAd) {
        if (isMarketAd) {
            findViewById(R.id.ll_share).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs initViews to have created the web view. Type "17" loads the article URL directly; any
     * other type loads rewritten HTML with no base URL.
     */
    public void setNewsData(NewsContent newsData) {
        newsContent = newsData;
        if (TextUtils.equals(newsData.getArticleType(), "17")) {
            webView.loadUrl(newsContent.getArticleUrl());
        } else {
            String data = webView.rewriteLazyImages(newsContent.getArticleContent());
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", "");
        }
        // Only these three types show the author header with counts and follow status; for every
        // other type the header layout and title are hidden.
        if (TextUtils.equals(newsContent.getArticleType(), "1")
                || TextUtils.equals(newsContent.getArticleType(), "31") || TextUtils.equals(newsContent.getArticleType(), "32")) {
            com.app.utils.common.image.ImageLoader.getInstance().loadDrawee(authorHeadView, newsData.getAuthorHeadPic());
            com.app.utils.common.image.ImageLoader.getInstance().loadDraweeFile(authorRankIconView, newsData.getAuthorRankIcon());
            ImageLoader.loadGif(newsData.getHonourPic(), honourPicView);
            armyGroupInfoView.setText(newsData.getArmyGroupInfo());
            titleView.setText(newsData.getArticleTitle());
            authorTitleView.setText(newsData.getAuthorName());
            authorRankNameView.setText(newsData.getAuthorRankName());
            newsTimeView.setText(newsData.getArticleTime());
            zanText.setText(getContext().getString(R.string.common_zan_newsup, newsData.getArticleLaud()));
            caiText.setText(getContext().getString(R.string.common_zan_newsdown, newsData.getDislikeNum()));
            // Also stores the follow status as the button tag that onClick later reads.
            updateFollowStatus(newsData.getStatus());
        } else {
            findViewById(R.id.rl_newstitle_layout).setVisibility(View.GONE);
            titleView.setVisibility(GONE);
        }
    }

    public void setScrollCallback(ScrollCallback callback) {
        scrollCallback = callback;
    }

    /**
     * Writes the vote-state tags that updateLaud checks: Boolean true marks a vote already
     * recorded, and the NewsContent object marks a vote still allowed. When newsContent is null,
     * the tags are not written and updateLaud keeps returning early.
     */
    public void setShareOnclick(View.OnClickListener clickListener) {
        if (newsContent != null) {
            if (InteractionHelper.getInstance().isLauded(newsContent.getArticleId(), true)) {
                zanText.setEnabled(false);
                laudContainer.setTag(true);
            } else {
                zanText.setEnabled(true);
                laudContainer.setTag(newsContent);
            }
            if (InteractionHelper.getInstance().isLauded(newsContent.getArticleId(), false)) {
                caiText.setEnabled(false);
                dislikeContainer.setTag(true);

            } else {
                caiText.setEnabled(true);
                dislikeContainer.setTag(newsContent);
            }
        }

        // One listener serves every share button, so it must tell the buttons apart by the view it
        // receives.
        findViewById(R.id.iv_appright2).setOnClickListener(clickListener);
        Button wechatButton = (Button) findViewById(R.id.detail_stylewechat);
        wechatButton.setOnClickListener(clickListener);
        // Index 1 of the compound drawables is the top icon, which is resized to the 50 dp square.
        resizeDrawable(wechatButton.getCompoundDrawables()[1]);

        Button wechatMomentsButton = (Button) findViewById(R.id.detail_wechatmoments);
        wechatMomentsButton.setOnClickListener(clickListener);
        resizeDrawable(wechatMomentsButton.getCompoundDrawables()[1]);

        Button weiboButton = (Button) findViewById(R.id.detail_weibo);
        weiboButton.setOnClickListener(clickListener);
        resizeDrawable(weiboButton.getCompoundDrawables()[1]);

        Button qqButton = (Button) findViewById(R.id.detail_qq);
        qqButton.setOnClickListener(clickListener);
        resizeDrawable(qqButton.getCompoundDrawables()[1]);
    }
}
