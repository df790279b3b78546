/*
 * Builds the home screen's channel pager. loadData reads the game-tab preference and a cached
 * channel list, or fetches the list, which falls back to one local recommend channel on network
 * error. initChannelTabs then turns each channel into a typed list fragment shown through
 * ChannelPagerAdapter and a TabLayout. The header views (avatar, task button and dot, game button
 * and dot, search box) are looked up in loadData and wired in setupContent, so loadData must run
 * first. refreshCurrentPage spins the caller's refresh icon and tells the visible page to scroll
 * or reset, while the pages report back through the callbacks this class implements.
 */
package com.app.micaihu.view.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.config.Channel;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.constant.MilitaryConfig.IntentKeys;
import com.app.micaihu.constant.MilitaryConfig.NewsFilterFlags;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.account.PopupManager;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.PushHelper;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.module.channel.column.fragment.ColumnListFragment;
import com.app.micaihu.focus.view.FocusNewsFragment;
import com.app.micaihu.knowledge.KnowledgeListFragment;
import com.app.micaihu.questions.fragment.QuestionListFragment;
import com.app.micaihu.videolist.view.VideoListFragment;
import com.app.micaihu.image.DownloadAgainUtils;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.videoplayer.VideoPlayerManager;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.micaihu.view.main.game.fragment.GameCenterFragment;
import com.app.micaihu.view.main.pager.ChannelPagerAdapter;
import com.app.micaihu.view.search.SearchActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.micaihu.view.user.usertask.UserTaskActivity;
import com.app.utils.prefs.UserDataStore;
import com.app.utils.common.DateUtils;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.mvp.BaseFragment2;

public class HomeFragment extends BaseFragment2 implements MainActivity.MainActivityCallback, View.OnClickListener, ViewPager.OnPageChangeListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Passed to ChannelPagerAdapter by reference, so clearing it in initChannelTabs also empties
     * the adapter's pages. Its order is the tab order that refreshCurrentPage and trackPageSwitch
     * index into.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ImageView userIcon;
    /**
     * Last icon handed to refreshCurrentPage; the shared animation's end listener and
     * resetRefreshIcon act on whichever icon is stored here.
     */
    private ImageView refreshIcon;
    private Activity activity;
    /**
     * Created on the first refresh and reused afterwards, so its single listener reads refreshIcon
     * rather than holding on to one icon.
     */
    private Animation rotateAnimation;
    private FrameLayout gameButton;
    private View gameDot;
    private FrameLayout taskButton;
    private View taskDot;
    private TextView searchKeyView;
    private LinearLayout searchLayout;
    /**
     * Read in loadData before any tab is built; it decides whether a game channel gets a page,
     * whether the game button shows and how trackPageSwitch maps page indexes.
     */
    private boolean gameTabEnabled; // 记录游戏页签开关状态
    
    /**
     * Tracking parameters for the last matched tab title. A tab whose title is not listed resends
     * the previous map, which is empty before any match.
     */
    private HashMap<String,Object> navParams=new HashMap<>();

    /**
     * Builds one page per channel, choosing the fragment class by channel type. Game channels are
     * skipped while gameTabEnabled is false, and any type not matched falls through to
     * NewsListFragment2 with the channel id, the title and type "1" as arguments. Pages and titles
     * are appended together, so page i always has title i.
     */
    private void initChannelTabs(List<Channel> channels) {
        fragments.clear();
        NewsListFragment2 newsFragment;
        List<String> titles = new ArrayList();
        KnowledgeListFragment knowledgeFragment;
        QuestionListFragment questionFragment;
        VideoListFragment videoFragment;
        FocusNewsFragment focusFragment;
        for (Channel channel : channels) {
            if (NewsFilterFlags.isGame.equals(channel.getType())) {
                if (gameTabEnabled) {
                    GameCenterFragment gameFragment = new GameCenterFragment();
                    gameFragment.setTabListener(this);
                    fragments.add(gameFragment);
                    titles.add(channel.getTitle());
                    // These tabs are temporary: setupWithViewPager below rebuilds the tab strip
                    // from the adapter's page titles.
                    tabLayout.addTab(tabLayout.newTab());
                }
            } else if (NewsFilterFlags.isVideoGame.equals(channel.getType())) {
                knowledgeFragment = new KnowledgeListFragment();
                knowledgeFragment.setOnRefreshingListener(this);
                fragments.add(knowledgeFragment);
                titles.add(channel.getTitle());
                tabLayout.addTab(tabLayout.newTab());
            } else if (NewsFilterFlags.isQuestion.equals(channel.getType())) {
                questionFragment = new QuestionListFragment();
                questionFragment.setOnRefreshingListener(this);
                fragments.add(questionFragment);
                titles.add(channel.getTitle());
                tabLayout.addTab(tabLayout.newTab());
            } else if (NewsFilterFlags.isVideo.equals(channel.getType())) {
                videoFragment=new VideoListFragment();
                videoFragment.setOnRefreshingListener(this);
                fragments.add(videoFragment);
                titles.add(channel.getTitle());
                tabLayout.addTab(tabLayout.newTab());
            } else if (NewsFilterFlags.isExclusives.equals(channel.getType())) { // 独家专栏使用专栏列表Fragment
                // Exclusive-column pages get only the channel id as an argument; news pages also
                // get the title.
                ColumnListFragment fragment = new ColumnListFragment();
                Bundle channelBundle=new Bundle();
                channelBundle.putString(IntentKeys.ID, channel.getId());
                fragment.setArguments(channelBundle);
                fragment.setOnRefreshingListener(this);
                fragments.add(fragment);
                titles.add(channel.getTitle());
                tabLayout.addTab(tabLayout.newTab());
            } else if(NewsFilterFlags.isFocusNews.equals(channel.getType())){
                focusFragment=new FocusNewsFragment();
                focusFragment.setOnRefreshingListener(this);
                fragments.add(focusFragment);
                titles.add(channel.getTitle());
                tabLayout.addTab(tabLayout.newTab());
            }else {
                newsFragment = new NewsListFragment2();
                Bundle channelBundle = new Bundle();
                channelBundle.putString(IntentKeys.ID, channel.getId());
                channelBundle.putString(IntentKeys.NAME, channel.getTitle());
                channelBundle.putString("type", "1");
                newsFragment.setArguments(channelBundle);
                newsFragment.setCallback(this);
                fragments.add(newsFragment);
                titles.add(channel.getTitle());
                tabLayout.addTab(tabLayout.newTab());
            }
        }
        // The adapter keeps this same fragments list rather than a copy.
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Opens on the second page when more than one channel arrived. The test counts channels,
        // not built pages, so a skipped game channel still counts toward it.
        if (channels.size() > 1) {
            viewPager.setCurrentItem(1);
        }
        // A limit equal to the page count keeps every page alive while swiping, so pages already
        // shown are not rebuilt when the user comes back to them.
        viewPager.setOffscreenPageLimit(titles.size());
    }

    /**
     * Called on resume, when the fragment becomes visible and after a login event. The user's head
     * picture is loaded only when a user record exists and the stored token is non-empty;
     * otherwise the default head drawable is shown.
     */
    private void refreshUserHead() {
        if (gameTabEnabled) {
            DownloadAgainUtils.updateDownloadViewVisibility(gameDot);
        }
        if (UserInfoManager.getInstance().getUserInfo() != null && !StringUtils.isEmpty(UserDataStore.getInstance().getToken())) {
            //// 用户已经登录
            ImageLoader.loadImage(UserInfoManager.getInstance().getUserInfo().getHeadPic(), userIcon);
        } else {
            // 用户未登录
            ImageLoader.loadImage(R.drawable.user_head_def, userIcon);
        }
    }

    /**
     * Shows the task dot unless hasTask() is true and the sign-in day saved under signDay plus the
     * user's uid equals today's date in yyyy/MM/dd form. A missing saved value reads as an empty
     * string, which never equals a date, so the dot stays visible in that case.
     */
    private void updateTaskDot(){
        // taskDot stays null until loadData has looked up the header views.
        if(taskDot==null){
            return;
        }
        if(!UserInfoManager.getInstance().hasTask()){
            taskDot.setVisibility(View.VISIBLE);
        }else{
            String tmpSignDay=PrefsManager.getInstance().getString(PreferenceKeys.signDay+ UserInfoManager.getInstance().getUserInfo().getUid(),"");
            if(DateUtils.getCurrentDate("yyyy/MM/dd").equals(tmpSignDay)){
                taskDot.setVisibility(View.GONE);
            }else{
                taskDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests the channel list from the server. On a network failure it builds one local channel
     * with id 1, title 推荐 and the news type, so the pager still gets a page. A reply that reports
     * an error builds no tabs.
     */
    private void loadChannels() {
        HttpCallback<DataBean<List<Channel>>> callback = new HttpCallback<DataBean<List<Channel>>>() {

            @Override
            public void onError(VolleyError error) {
                //// 接口请求失败,本地直接添加一个推荐栏目
                List<Channel> channelList = new ArrayList<>();
                Channel channel = new Channel();
                channel.setId("1");
                channel.setTitle("推荐");
                channel.setType(NewsFilterFlags.isNews);
                channelList.add(channel);
                initChannelTabs(channelList);
            }

            @Override
            public void onSuccess(DataBean<List<Channel>> response) {
                LogUtils.i("Channel", response);
                if (response.noError()) {
                    initChannelTabs(response.getData());
                }
            }
        };
        RequestHelper.sendMappedRequest("http://api.news.example/sys/channel", new TypeToken<DataBean<List<Channel>>>() {
        }.getType(), getClassTag(), null, callback);
    }


    /**
     * Reports the page reached, with eventValue as the label prefix. The label depends only on the
     * current index and takes the game channel as first: with the game tab on, 0 is the game page,
     * 1 recommend and any later index video; with it off, 0 is recommend and anything else video.
     * For example 滑动 at index 2 with the game tab on sends 滑动到视频页面.
     */
    private void trackPageSwitch(String eventValue) {
        if(viewPager==null){
            return;
        }
        if (gameTabEnabled) {
            if (this.viewPager.getCurrentItem() == 0) {
                ////到游戏页面
                StatService.onEvent(AppApplication.getInstance(), "060", eventValue+"到游戏页面", 1);
            } else if (this.viewPager.getCurrentItem() == 1) {
                ////到推荐页面
                StatService.onEvent(AppApplication.getInstance(), "060", eventValue+"到推荐页面", 1);
            } else {
                ////到视频页面
                StatService.onEvent(AppApplication.getInstance(), "060", eventValue+"到视频页面", 1);
            }
        } else {
            if (this.viewPager.getCurrentItem() == 0) {
                ////到推荐页面
                StatService.onEvent(AppApplication.getInstance(), "060", eventValue+"到推荐页面", 1);
            } else {
                ////到视频页面
                StatService.onEvent(AppApplication.getInstance(), "060", eventValue+"到视频页面", 1);
            }
        }
    }

    /*
        刷新当前栏目，并让刷新图标转动
         */
    public void refreshCurrentPage(ImageView icon) {
        // Before tabs exist there is nothing to refresh, and the icon is left untouched.
        if (fragments == null || viewPager == null || fragments.isEmpty()) {
            return;
        }
        // Stored so the animation's end listener swaps the image on the icon that was refreshed
        // last.
        this.refreshIcon = icon;
        // The selected image shows while spinning; at the end the listener switches to
        // tabbar_infor_sel, and resetRefreshIcon later switches to tabbar_infor_nor.
        icon.setImageResource(R.drawable.tabbar_break_sel);
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(AppApplication.getInstance(), R.anim.rotate_360);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (HomeFragment.this.refreshIcon != null) {
                        HomeFragment.this.refreshIcon.setImageResource(R.drawable.tabbar_infor_sel);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        icon.startAnimation(rotateAnimation);
        // The current page's class decides the action: news pages reset their list, question pages
        // scroll up and refresh, and the other listed types only scroll to top. A page of any
        // other class just gets the spinning icon.
        if (fragments.get(viewPager.getCurrentItem()) instanceof NewsListFragment2) {
            NewsListFragment2 newsListFragment = (NewsListFragment2) fragments.get(viewPager.getCurrentItem());
            if (newsListFragment != null) {
                newsListFragment.resetListView();
            }
        } else if (fragments.get(viewPager.getCurrentItem()) instanceof GameCenterFragment) {
            GameCenterFragment centerFragment = (GameCenterFragment) fragments.get(viewPager.getCurrentItem());
            if (centerFragment != null) {
                centerFragment.scrollToTop();
            }
        } else if (fragments.get(viewPager.getCurrentItem()) instanceof VideoListFragment) {
            VideoListFragment videoListFragment = (VideoListFragment) fragments.get(viewPager.getCurrentItem());
            if (videoListFragment != null) {
                videoListFragment.scrollToTop();
            }
        } else if (fragments.get(viewPager.getCurrentItem()) instanceof ColumnListFragment) {
            ColumnListFragment fragment = (ColumnListFragment) fragments.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.scrollToTop();
            }
        }else if(fragments.get(viewPager.getCurrentItem()) instanceof FocusNewsFragment){
            FocusNewsFragment focusNewsFragment=(FocusNewsFragment)fragments.get(viewPager.getCurrentItem());
            if(focusNewsFragment!=null){
                focusNewsFragment.scrollToTop();
            }
        }else if(fragments.get(viewPager.getCurrentItem()) instanceof KnowledgeListFragment){
            KnowledgeListFragment knowledgeFragment=(KnowledgeListFragment)fragments.get(viewPager.getCurrentItem());
            if(knowledgeFragment!=null){
                knowledgeFragment.scrollToTop();
            }
        }else if(fragments.get(viewPager.getCurrentItem()) instanceof QuestionListFragment){
            QuestionListFragment questionFragment=(QuestionListFragment)fragments.get(viewPager.getCurrentItem());
            if(questionFragment!=null){
                questionFragment.scrollToTopAndRefresh();
            }
        }
    }

    /**
     * Returns 0 before the pager has been looked up, the same value as the first page.
     */
    public int getCurrentPosition() {
        if (viewPager == null) {
            return 0;
        }
        return viewPager.getCurrentItem();
    }

    /**
     * Puts the normal refresh image back after a 100 ms delay on the UI thread. The null check
     * runs now, and the runnable reads the field again when it runs.
     */
    public void resetRefreshIcon() {
        if (this.refreshIcon != null) {
            ViewUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeFragment.this.refreshIcon.setImageResource(R.drawable.tabbar_infor_nor);
                }
            }, 100);
        }
    }

    /**
     * Stops the spin when a page cancels its refresh; the image itself is not changed here.
     */
    @Override
    public void onCancel() {
        if (this.refreshIcon != null) {
            this.refreshIcon.clearAnimation();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page1;
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Looks up the header and pager views, then builds tabs from the channel list cached in
     * preferences. It fetches the list from the server when the cache is empty or parses to an
     * empty list. The game flag is read first because initChannelTabs and the game button both
     * depend on it.
     */
    @Override
    protected void loadData() {
        hideLoading();
        gameTabEnabled = PrefsManager.getInstance().getBoolean(PreferenceKeys.isGameShow, false);
        // 获取列表信息
        View view = getRootView();
        if (view != null) {
            View llContent = view.findViewById(R.id.llContent);
            // Top padding is the status bar height plus 2dp, so the header starts below the status
            // bar; the bottom padding is 7dp.
            llContent.setPadding(0, BarUtils.getStatusBarHeight() + SizeUtils.dp2px(2.0F), 0, SizeUtils.dp2px(7.0F));//距离顶部高度两个间距
            searchKeyView = view.findViewById(R.id.tvSearchKey);
            searchKeyView.setText("搜索您感兴趣的");
            tabLayout = view.findViewById(R.id.tabLayout);
            viewPager = view.findViewById(R.id.mViewPager);
            userIcon = view.findViewById(R.id.ivUserIcon);
            gameButton = view.findViewById(R.id.flGame);
            gameDot = view.findViewById(R.id.gameDot);
            taskButton=view.findViewById(R.id.taskBtn);
            taskDot=view.findViewById(R.id.taskDot);
            searchLayout = view.findViewById(R.id.llSearch);
            taskButton.setVisibility(View.VISIBLE);
            String jsonString = SPUtils.getInstance().getString(PreferenceKeys.channel);
            if (StringUtils.isEmpty(jsonString)) {
                loadChannels();
            } else {
                List<Channel> channels = GsonUtils.fromJson(jsonString, new TypeToken<List<Channel>>() {
                }.getType());
                if (CollectionUtils.isEmpty(channels)) {
                    loadChannels();
                } else {
                    initChannelTabs(channels);
                }
            }
        }
        if (gameTabEnabled) {
            gameButton.setVisibility(View.VISIBLE);
        } else {
            gameButton.setVisibility(View.GONE);
        }
        // Observed with this fragment as the lifecycle owner. Each login event refreshes the
        // avatar 500 ms later on the UI thread.
        LiveEventBus.get("loginSuccess", Boolean.class).observe(this, new Observer<Boolean>() {
            private Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    refreshUser();
                }
            };

            private void refreshUser() {
                refreshUserHead();
            }

            @Override
            public void onChanged(@Nullable Boolean result) {
                ViewUtils.runOnUiThreadDelayed(runnable, 500);
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is kept for building intents in onClick and is assigned before the base
        // class runs.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.gameBtn:
                startActivity(new Intent(this.getContext(), GameDownloadActivity.class));
                StatService.onEvent(getContext(), "063", "左上角我的游戏", 1);
                break;
            case R.id.ivUserIcon:
                /*
                已登录进入个人主页，未登录跳转到登录界面
                 */
                if(UserInfoManager.getInstance().hasTask()) {
                    // The branch depends on hasTask(): true opens the user's homepage with the uid
                    // as parameter1, false starts quick login.
                    Intent intent = new Intent(activity, MyHomepageDynamicActivity.class);
                    intent.putExtra("parameter1", UserInfoManager.getInstance().getUserInfo().getUid());
                    startActivity(intent);
                }else{
                    UserInfoManager.getInstance().startQuickLogin(activity);//进入登录界面
                }
                break;
            case R.id.llSearch:
                AnalyticsUtils.trackEvent("searchbox_click", "首页搜索框点击");
                startActivity(new Intent(getContext(), SearchActivity.class));
                StatService.onEvent(getContext(), "063", "右上角搜索", 1);
                break;
            case R.id.taskBtn:
                 //跳转到任务中心
                startActivity(new Intent(getContext(), UserTaskActivity.class));
                StatService.onEvent(getContext(), "063", "左上角作战中心", 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again and the focus-news push flag is set, the push helper
        // gets a chance to show its prompt.
        if(!hidden&& AppConstants.hasFocusNewsPush){
             PushHelper.getInstance().showPushIfNeeded(getActivity(),null,"");
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float pos, int offset) {

    }

    @Override
    public void onPageSelected(int curPos) {
        // Any playing video is released before the new page is tracked, so playback does not go on
        // after the user leaves the page.
        VideoPlayerManager.releaseAll();
        trackPageSwitch("滑动");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The task dot and avatar are recomputed on every resume, so changes made on other screens
        // show up here.
        updateTaskDot();
        //// 在首页时，弹窗逻辑处理
        if (PopupManager.getInstance().getPositionCode() == 0) {
            // Popups are offered only while the popup manager's position code is 0, and "0" is
            // passed as the position.
            PopupManager.getInstance().tryShow(getActivity(), "0");
        }
        refreshUserHead();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A change in visibility driven by the pager also refreshes the avatar.
        if (isVisibleToUser) {
            refreshUserHead();
        }
    }

    @Override
    protected void setupContent() {
        // Depends on the views assigned in loadData; if it ran before them, these fields would
        // still be null.
        taskButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(GameDownloadActivity.class);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's visible title selects the tracking map sent as nav_top, so selecting
                // 视频 sends the video map. A tab with no text sends nothing.
                CharSequence title=tab.getText();
                if(title!=null){
                    if("要闻".contentEquals(title)){
                        navParams=TrackingEvents.INSTANCE.getTopnav_importantnews();
                    }else if("推荐".contentEquals(title)){
                        navParams=TrackingEvents.INSTANCE.getTopnav_recommend();
                    }else if("原创".contentEquals(title)){
                        navParams=TrackingEvents.INSTANCE.getTopnav_original();
                    }else if("热点".contentEquals(title)){
                        navParams=TrackingEvents.INSTANCE.getTopnav_hotspot();
                    }else if("游戏".contentEquals(title)){
                        navParams=TrackingEvents.INSTANCE.getTopnav_game();
                    }else if("视频".contentEquals(title)){
                        navParams=TrackingEvents.INSTANCE.getTopnav_video();
                    }else if("问答".contentEquals(title)){
                        navParams=TrackingEvents.INSTANCE.getTopnav_answer();
                    }
                   AnalyticsUtils.trackEventObject("nav_top",navParams);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

}
