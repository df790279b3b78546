/*
 * Shows a video room: a header with the room icon and text, and one tab per video set, each backed
 * by a VideoListFragment. initData offsets the header below the status bar, then runs initViews to
 * read the room id and wire the views, then loadVideoList to fetch the room. A successful response
 * goes to bindVideoSets, which binds the room info and builds the fragments. The first fragment is
 * seeded with the news list from the same response. Scrolling the ScrollableLayout slides a
 * compact author bar in or out. Switching tabs swaps the layout's scroll container and pauses
 * playback.
 */
package com.app.micaihu.view.newsdetail;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.R;
import com.app.micaihu.ui.banner.TabPagerAdapter;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.VideoRoom;
import com.app.micaihu.bean.news.VideoRoomNewsList;
import com.app.micaihu.bean.news.VideoShow;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.HackyViewPager;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.videoplayer.VideoPlayerManager;
import com.app.micaihu.view.newsdetail.video.VideoListFragment;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.scrollablelayout.ScrollableLayout;
import com.app.utils.scrollablelayout.helper.ScrollableChild;
import com.app.utils.stickheaderview.tab.SlidingTabLayout;
import com.app.widget.LoadView;
import com.umeng.socialize.UMShareAPI;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import lib.mvp.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoShowActivity extends BaseActivity implements View.OnClickListener, ScrollableLayout.OnScrollListener {
    private HackyViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private CustomImageView icon;
    private TextView descText;
    private TextView titleText;

    /**
     * Taken from the "parameter1" extra and sent as "id" in the list request.
     */
    private String roomId;
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private ScrollableLayout scrollableLayout;
    private LoadView loadView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videoshow;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused whenever the activity leaves the foreground.
        VideoPlayerManager.pause();
    }
    private void initViews() {
        // With no intent, the page goes back and shows a toast, and the rest of the view setup is
        // skipped; initData still calls loadVideoList afterwards.
        if (getIntent() == null) {
            onBackPressed();
            ToastUtils2.showText("页面异常");
            return;
        }
        roomId = getIntent().getStringExtra("parameter1");
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.navig_tab);
        loadView = findViewById(R.id.ld_loadview);
        loadView.setErrorPageClickListener(this);
        icon = findViewById(R.id.cv_icon);
        descText = findViewById(R.id.tv_desc);
        titleText = findViewById(R.id.tv_title);
        // The shared header's function icon is reused here as the share button.
        ImageView actionFunction = findViewById(R.id.page_head_function);
        actionFunction.setImageResource(R.drawable.detail_share_black_selector);
        actionFunction.setVisibility(View.VISIBLE);
        actionFunction.setOnClickListener(this);
        authorLayout = findViewById(R.id.page_head_author_layout);
        authorLayout.setOnClickListener(this);
        authorName = authorLayout.findViewById(R.id.page_head_author);
        authorIcon = authorLayout.findViewById(R.id.page_head_usericon);
        scrollableLayout = findViewById(R.id.scrollableLayout);
        scrollableLayout.setOnScrollListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (scrollableLayout != null && fragments != null) {
                    // The layout must track the visible tab's scrollable child, so every fragment
                    // in the list has to implement ScrollableChild.
                    scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableChild) fragments.get(position));
                }
                // Any playing video is paused when the user changes tab.
                VideoPlayerManager.pause();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private VideoRoomNewsList roomNewsList;

    private void loadVideoList() {
        Map<String, String> params = new HashMap<>();
        params.put("id", this.roomId);
        Type type = new com.google.gson.reflect.TypeToken<DataBean<VideoRoomNewsList>>() {
        }.getType();
        HttpCallback callback = new HttpCallback<DataBean<VideoRoomNewsList>>() {
            @Override
            public void onError(VolleyError volleyError) {
                if (loadView != null) {
                    loadView.showErrorPage();
                }
            }

            @Override
            public void onStart() {
                if (loadView != null) {
                    loadView.showLoading("");
                }
            }

            @Override
            public void onSuccess(DataBean<VideoRoomNewsList> t) {
                // Only a response that passes noErrorData is bound; any other response shows the
                // error page, whose retry click calls loadVideoList again.
                if (t.noErrorData()) {
                    roomNewsList = t.getData();
                    bindVideoSets();
                } else {
                    loadView.showErrorPage();
                }
            }
        };

        // Sent through RequestHelper's cached request path with the room id as the only parameter.
        RequestHelper.sendMappedCachedRequest("http://api.topicnews.example/video/svideoList", type, "", params, callback);
    }


    private View authorLayout;
    private TextView authorName;
    private CustomImageView authorIcon;
    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;

    /**
     * Animates only on a real change of visibility, so repeated scroll callbacks with the same
     * answer do nothing. Each animation is built once, runs 300 ms and keeps its end state.
     */
    private void animateAuthorBar(boolean shouldShow) {
        if (authorLayout == null) {
            return;
        }
        if (shouldShow && authorLayout.getVisibility() == View.GONE) {
            if (showAnim == null) {
                // Slides from one full own height above its place (Y -1 relative to self) down to
                // 0; the hide animation runs the reverse.
                showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                        Animation.RELATIVE_TO_SELF, 0);
                showAnim.setDuration(300L);
                showAnim.setFillAfter(true);
            }
            authorLayout.startAnimation(showAnim);
            // Visibility is set together with the animation, because the GONE/VISIBLE checks above
            // use it as the bar's state.
            authorLayout.setVisibility(View.VISIBLE);
        } else if (!shouldShow && authorLayout.getVisibility() == View.VISIBLE) {
            if (hideAnim == null) {
                hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1);
                hideAnim.setDuration(300L);
                hideAnim.setFillAfter(true);
            }
            authorLayout.startAnimation(hideAnim);
            authorLayout.setVisibility(View.GONE);
        }
    }

    private void bindVideoSets() {
        final List<VideoShow> list = roomNewsList.getSetList();
        List<NewsEntity> newsList = roomNewsList.getNewsList();
        VideoRoom room = roomNewsList.getColumnInfo();
        // Room info is bound before the empty check, so the header is filled even when an empty
        // page follows.
        if (room != null) {
            bindRoomInfo(room);
        }
        // With no sets or no room info, an empty page is shown and no tabs are built.
        if (list == null || list.isEmpty() || room == null) {
            loadView.showEmptyPage(0, AppApplication.getInstance().getString(R.string.vidoe_empty));
            return;
        }
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // The fragment list is rebuilt on each successful load.
        fragments.clear();
        //创建页面
        VideoListFragment fragment;
        for (int i = 0; i < list.size(); i++) {
            fragment = VideoListFragment.newInstance(roomId, list.get(i).getSetNum());
            // Only the first tab receives the news list from this response; other tabs get just
            // the room id and their set number.
            if (i == 0 && newsList != null) {
                fragment.appendItems(newsList);
            }
            fragments.add(fragment);
        }
        // Titles, the pager adapter and the tab wiring are set up only on the first successful
        // bind. A set entry that is null leaves its title null.
        if (pagerAdapter == null) {
            String[] titles = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    titles[i] = list.get(i).getSetTitle();
                }
            }
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
            // The first fragment starts as the scroll container, matching tab 0, which is selected
            // next.
            scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableChild) fragments.get(0));
            viewPager.setCurrentItem(0);
            tabLayout.setTabSelected(0);
        }
        loadView.hide();
    }

    private VideoRoom room;

    private void bindRoomInfo(VideoRoom room) {
        this.setRoom(room);
        // The room icon and title also fill the compact author bar, which stays hidden until a
        // scroll reveals it.
        ImageLoader.getInstance().loadDraweeCached(icon, room.getIcon());
        descText.setText(room.getDesc());
        titleText.setText(room.getTitle());

        ImageLoader.getInstance().loadDrawee(authorIcon, room.getIcon());
        authorName.setText(room.getTitle());
    }

    public void setRoom(VideoRoom room) {
        this.room = room;
    }

    private ShareManager shareHelper;

    private void shareRoom() {
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }
        // Shares the room stored by bindRoomInfo; this is null until a load succeeds with room
        // info.
        shareHelper.show(room, "");
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        com.blankj.utilcode.util.BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.head_layout));
        initViews();
        loadVideoList();
    }

    public void doBack(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode,
                        data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the player is full screen, back does nothing here. Otherwise the page finishes
        // with a slide-right exit.
        if (VideoPlayerManager.isFullScreen()) return;
        finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.page_head_function:
                shareRoom();
                break;
            case R.id.error_page:
                loadVideoList();
                break;
            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to landscape saves the tab strip's horizontal scroll. Back in portrait, the
        // scroll is restored after 200 ms, and only when the saved value is above 0.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            if (tabLayout != null && scrollX > 0) {
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.scrollTo(scrollX, 0);
                    }
                }, 200);
            }
        } else {
            // 横屏
            if (tabLayout != null) {
                scrollX = tabLayout.getScrollX();
            }
        }
    }

    /**
     * Last tab-strip scroll offset saved on entering landscape.
     */
    private int scrollX;

    @Override
    public void onScrollChanged(int y, int dis) {
        // The bar shows once the scroll passes half of dis, using integer division; for example,
        // with dis 300 it shows when y is above 150 and hides at 150 or below.
        animateAuthorBar(y > (dis / 2));
    }
}
