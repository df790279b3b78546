/*
 * Builds the account page: a header with the user's avatar, name, service time, rank and two point
 * totals, above a four-column grid of shortcut items. loadData builds the menu list, binds the
 * views and subscribes to the "taskSuccess" event. refreshUserInfo repaints the header from
 * UserDataStore and UserInfoManager and rebuilds the menu. It runs from onResume, when the page
 * becomes visible, and 100 ms after each taskSuccess event. Menu taps are routed by comparing each
 * item's label with string resources, so the labels act as item keys. Several entries start quick
 * login instead when UserInfoManager.hasTask() is false.
 */
package com.app.micaihu.view.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.bean.infor.UserTask;
import com.app.micaihu.bean.message.MineSetList;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.view.army.activity.ArmyMedalListActivity;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.micaihu.view.main.mine.activity.BrowseHistoryActivity;
import com.app.micaihu.view.set.AliFeedBackActivity;
import com.app.micaihu.view.set.SetActivity;
import com.app.micaihu.view.user.userinfo.activity.AttentionAndFansSwitchPageActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomePageCollectionActicity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.micaihu.view.user.usertask.InvicodeActivity;
import com.app.micaihu.view.user.usertask.UserTaskActivity;
import com.app.utils.common.StatusBarUtils;
import com.app.utils.prefs.UserDataStore;
import com.app.utils.util.view.pulltozoom.PullToZoomListener;
import com.app.utils.util.view.pulltozoom.PullToZoomScrollViewEx;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;

import de.greenrobot.event.EventBus;

import lib.mvp.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment2 implements View.OnClickListener, PullToZoomListener {

    /**
     * Set in onAttach and used as the context for every intent, statistics event, web page and
     * login call here.
     */
    Activity activity;

    private ImageView headImage;
    private TextView nameText, jungongText, junxiangText, promptText, timeText, rankName;
    private LinearLayout loginLayout, rankLayout;
    private CustomImageView rankImage;
    private PullToZoomScrollViewEx scrollView;
    private RecyclerView menuRecycler;
    private MineMenuAdapter menuAdapter;
    private View bgView;
    /**
     * Counts taps on the exchange item; refreshUserInfo resets it to 0 and asks for a task-center
     * refresh only when it was positive, so coming back from the exchange page triggers one
     * refresh.
     */
    private int exchangeCount;
    private ImageView setButton;
    /**
     * Read by buildMenuItems, so the honour item keeps its dot state each time the list is
     * rebuilt.
     */
    boolean honourRedDot;
    /**
     * Read once when the fragment instance is created, so a later change to the preference does
     * not add or remove the game item for this instance.
     */
    boolean gameEnabled = PrefsManager.getInstance().getBoolean(PreferenceKeys.isGameShow, false);

    /**
     * The same list object is handed to MineMenuAdapter, so buildMenuItems refills it in place and
     * the adapter only needs notifyDataSetChanged to show the new contents.
     */
    private ArrayList<MineSetList> menuList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_page;
    }

    /**
     * Insertion order is grid order. Nine items are fixed and two are optional (game and
     * invitation code), so the grid holds 9 to 11 cells; for example, 10 items fill rows of 4, 4
     * and 2.
     */
    private void buildMenuItems() {
        if (menuList == null) {
            menuList = new ArrayList<>();
        }
        // Clearing first keeps repeated calls from refreshResourceInfo from appending duplicate
        // items.
        menuList.clear();

        MineSetList wodeRenwu = new MineSetList();
        wodeRenwu.itemString = StringUtils.getString(R.string.userinfor_today_task);
        wodeRenwu.itemDrawableId = R.drawable.user_list_fight;
        menuList.add(wodeRenwu);

        MineSetList mingxi = new MineSetList();
        mingxi.itemString = StringUtils.getString(R.string.userinfor_exchange);
        mingxi.itemDrawableId = R.drawable.user_list_exchange;
        menuList.add(mingxi);

        MineSetList lishi = new MineSetList();
        lishi.itemString = StringUtils.getString(R.string.userinfor_history);
        lishi.itemDrawableId = R.drawable.user_list_history;
        menuList.add(lishi);

        if (gameEnabled) {
            MineSetList wodeyouxi = new MineSetList();
            wodeyouxi.itemString = StringUtils.getString(R.string.userinfor_mygame);
            wodeyouxi.itemDrawableId = R.drawable.user_list_game;
            menuList.add(wodeyouxi);
        }

        MineSetList wodeyingyu = new MineSetList();
        wodeyingyu.itemString = StringUtils.getString(R.string.userinfor_honour);//我的荣誉
        wodeyingyu.itemDrawableId = R.drawable.user_list_honour;
        // The adapter shows the dot for any value above 0, so 1 and 0 toggle it.
        if (honourRedDot) {
            wodeyingyu.itemRedDot = 1;
        } else {
            wodeyingyu.itemRedDot = 0;
        }
        menuList.add(wodeyingyu);

        MineSetList mytopic = new MineSetList();
        mytopic.itemString = StringUtils.getString(R.string.userinfor_mytopic);//我的主题
        mytopic.itemDrawableId = R.drawable.user_list_topic;
        menuList.add(mytopic);

        MineSetList wodeshoucang = new MineSetList();
        wodeshoucang.itemString = StringUtils.getString(R.string.userinfor_collection);
        wodeshoucang.itemDrawableId = R.drawable.user_list_collect;
        menuList.add(wodeshoucang);

        MineSetList guanzhu = new MineSetList();
        guanzhu.itemString = StringUtils.getString(R.string.userinfor_myfollow);//我的关注
        guanzhu.itemDrawableId = R.drawable.user_list_concern;
        menuList.add(guanzhu);

        MineSetList invicode = new MineSetList();
        invicode.itemString = StringUtils.getString(R.string.set_yaoqingma);
        invicode.itemDrawableId = R.drawable.user_list_code;
        // The invitation item is hidden only when task data exists and reports the user as already
        // invited; with no task data, or a null task, it is shown.
        if (UserInfoManager.getInstance().hasTask()) {
            UserTask userTask = UserInfoManager.getInstance().getUserInfo().getTask();
            if (userTask == null || !userTask.getIsInvited()) {
                menuList.add(invicode);
            }
        } else {
            menuList.add(invicode);
        }

        MineSetList setJurisdiction = new MineSetList();
        setJurisdiction.itemString = StringUtils.getString(R.string.set_permission);
        setJurisdiction.itemDrawableId = R.drawable.user_list_permission;
        menuList.add(setJurisdiction);

        MineSetList setFankui = new MineSetList();
        setFankui.itemString = StringUtils.getString(R.string.set_yijian);
        setFankui.itemDrawableId = R.drawable.user_list_help;
        menuList.add(setFankui);



    }

    /**
     * Order matters: buildMenuItems fills menuList before initView passes it to the adapter, and
     * initView binds the views that refreshUserInfo and setupContent use. The observer is tied to
     * this fragment's lifecycle.
     */
    @Override
    protected void loadData() {
        hideLoading();
        buildMenuItems();
        initView();
        LiveEventBus.get("taskSuccess", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean integer) {
                // The refresh is posted to the UI thread 100 ms later instead of running inside
                // the callback.
                ViewUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshUserInfo();
                    }
                }, 100);

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before calling super.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Uses fields bound in initView, which are null until initView has run.
     */
    @Override
    protected void setupContent() {
        headImage.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        jungongText.setOnClickListener(this);
        junxiangText.setOnClickListener(this);
        setButton.setOnClickListener(this);
        scrollView.setScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_head://头像
                // Without task data, a tap on the avatar starts quick login; otherwise it opens
                // the user's own dynamic page, keyed by the uid from UserDataStore.
                if (!UserInfoManager.getInstance().hasTask()) {
                    UserInfoManager.getInstance().startQuickLogin(activity);
                } else {
                    MyHomepageDynamicActivity.launch(activity, UserDataStore.getInstance().getUid());
                    StatService.onEvent(activity, "052", "头像点击", 1);
                }
                break;
            case R.id.iv_set:
                startActivity(new Intent(activity, SetActivity.class));
                StatService.onEvent(activity, "052", "设置", 1);
                break;
            case R.id.ll_tologin:
                // Only acts when logged out; once task data exists, this tap does nothing.
                if (!UserInfoManager.getInstance().hasTask()) {
                    UserInfoManager.getInstance().startQuickLogin(activity);
                }
                break;
            case R.id.tv_jungong:
                if (UserInfoManager.getInstance().hasTask()) {
                    UserInfoManager.getInstance().openWebPage(
                            activity,
                            "奖励规则",
                            UserInfoManager.getInstance().getUserInfo().getTask().getScoreUrl());
                }
                // The statistics event is sent even when no page was opened because there was no
                // task data.
                StatService.onEvent(activity, "052", "军功金币奖励明细", 1);
                break;
            case R.id.tv_junxiang:
                if (UserInfoManager.getInstance().hasTask()) {
                    UserInfoManager.getInstance().openWebPage(
                            activity,
                            "奖励规则",
                            UserInfoManager.getInstance().getUserInfo().getTask().getGoldUrl());
                }
                // Both point texts report the same statistics label; only the URL differs (score
                // URL or gold URL).
                StatService.onEvent(activity, "052", "军功金币奖励明细", 1);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the list ["1", true] on the greenrobot EventBus; subscribers receive the raw list and
     * have to inspect its elements.
     */
    private void postTaskRefresh() {
        ArrayList<Object> value = new ArrayList<>();
        value.add("1");
        value.add(true);
        EventBus.getDefault().post(value);
    }

    /**
     * A one-time notice: the preference flag is set and ["3"] is posted only once. While the
     * activity is finishing the flag stays false, so a later refresh tries again.
     */
    private void postFirstVisitEvent() {
        if (!PrefsManager.getInstance().getBoolean(PreferenceKeys.firstshow_exploit, false)) {
            if (!activity.isFinishing()) {
                PrefsManager.getInstance().putBoolean(PreferenceKeys.firstshow_exploit, true);
                ArrayList<Object> value = new ArrayList<>();
                value.add("3");
                EventBus.getDefault().post(value);
            }
        }
    }

    /**
     * Looks up all views from the root view and wires the menu grid. It must run before the first
     * refreshUserInfo.
     */
    private void initView() {

        scrollView = getRootView().findViewById(R.id.ptzsv);
        bgView = getRootView().findViewById(R.id.view_bg);
        bgView.setVisibility(View.VISIBLE);
        bgView.setOnClickListener(this);

        headImage = getRootView().findViewById(R.id.iv_head);
        nameText = getRootView().findViewById(R.id.tv_name_or_login);
        jungongText = getRootView().findViewById(R.id.tv_jungong);
        junxiangText = getRootView().findViewById(R.id.tv_junxiang);
        promptText = getRootView().findViewById(R.id.tv_prompt);
        loginLayout = getRootView().findViewById(R.id.ll_tologin);
        setButton = getRootView().findViewById(R.id.iv_set);
        StatusBarUtils.applyStatusBarPadding(getRootView(), R.id.header_title);
        rankLayout = getRootView().findViewById(R.id.ll_junxian);
        rankImage = getRootView().findViewById(R.id.civ_rank);
        rankName = getRootView().findViewById(R.id.tv_rank_name);
        timeText = getRootView().findViewById(R.id.tv_time);

        menuRecycler = getRootView().findViewById(R.id.rvMenu);
        // Four columns per row, so the position of an item in menuList decides its row and column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        menuRecycler.setLayoutManager(gridLayoutManager);
        // Receives menuList itself, not a copy.
        menuAdapter = new MineMenuAdapter(menuList);
        menuRecycler.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // getItemOrNull returns null for an out-of-range position, which ends the handler.
                MineSetList item = menuAdapter.getItemOrNull(position);
                if (item == null) {
                    return;
                }

                // Branches are matched on the label text, in order. Changing an item's string
                // resource changes both the item and its branch, but two items with the same text
                // would both take the first matching branch.
                if (StringUtils.getString(R.string.userinfor_readmode).equals(item.getItemString()) ||
                        StringUtils.getString(R.string.userinfor_readmode_normal).equals(item.getItemString())
                ) {
                    //日夜间模式
                    postTaskRefresh();
                } else if (StringUtils.getString(R.string.userinfor_today_task).equals(item.getItemString())) {
                    //今日任务
                    Intent mingxi_intent = new Intent(activity, UserTaskActivity.class);
                    startActivity(mingxi_intent);
                    StatService.onEvent(activity, "052", "任务中心", 1);

                } else if (StringUtils.getString(R.string.userinfor_exchange).equals(item.getItemString())) {
                    if (UserInfoManager.getInstance().hasTask()) {
                        // The counter is bumped before the web page opens, so the next
                        // refreshUserInfo (for example on resume) reloads task-center data.
                        exchangeCount++;
                        UserInfoManager.getInstance().openWebPage(
                                activity,
                                "",
                                UserInfoManager
                                        .getInstance()
                                        .getUserInfo()
                                        .getTask()
                                        .getExchangeUrl()
                        );
                    } else {
                        UserInfoManager.getInstance().startQuickLogin(getActivity());
                    }

                } else if (StringUtils.getString(R.string.userinfor_history).equals(item.getItemString())) {
                    //阅读历史
                    Intent lishi_intent = new Intent(activity, BrowseHistoryActivity.class);
                    startActivity(lishi_intent);
                } else if (StringUtils.getString(R.string.userinfor_mygame).equals(item.getItemString())) {
                    //我的游戏
                    Intent lishi_intent = new Intent(activity, GameDownloadActivity.class);
                    startActivity(lishi_intent);
                    StatService.onEvent(activity, "007", "右上角我的游戏", 1);

                } else if (StringUtils.getString(R.string.userinfor_mytopic).equals(item.getItemString())) {
                    //跳转我的话题界面
                    if (UserInfoManager.getInstance().hasTask()) {
                        Intent intent = new Intent(activity, MyHomepageDynamicActivity.class);
                        // Same target as the avatar tap, but with parameter2 set to true and the
                        // uid taken from the cached UserInfor.
                        intent.putExtra("parameter1", UserInfoManager.getInstance().getUserInfo().getUid());
                        intent.putExtra("parameter2", true);
                        startActivity(intent);
                    } else {
                        UserInfoManager.getInstance().startQuickLogin(activity);
                    }
                } else if (StringUtils.getString(R.string.userinfor_collection).equals(item.getItemString())) {
                    //我的收藏
                    Intent guanzhu_intent = new Intent(activity, MyHomePageCollectionActicity.class);
                    startActivity(guanzhu_intent);
                    StatService.onEvent(activity, "052", "我的收藏", 1);
                } else if (StringUtils.getString(R.string.userinfor_myfollow).equals(item.getItemString())) {
                    //跳转我的关注界面
                    if (UserInfoManager.getInstance().hasTask()) {
                        Intent intent = new Intent(activity, AttentionAndFansSwitchPageActivity.class);
                        // parameter1 is the string "0" and parameter2 the user's uid.
                        intent.putExtra("parameter1", "0");
                        intent.putExtra("parameter2", UserInfoManager.getInstance().getUserInfo().getUid());
                        startActivity(intent);
                        StatService.onEvent(activity, "052", "我的关注", 1);
                    } else {
                        UserInfoManager.getInstance().startQuickLogin(activity);
                    }
                } else if (StringUtils.getString(R.string.set_yaoqingma).equals(item.getItemString())) {
                    //跳转邀请码界面
                    if (UserInfoManager.getInstance().hasTask()) {
                        Intent intent = new Intent(activity, InvicodeActivity.class);
                        // Started for a result with request code 1.
                        startActivityForResult(intent, 1);
                    } else {
                        UserInfoManager.getInstance().startQuickLogin(activity);
                    }
                } else if (StringUtils.getString(R.string.set_yijian).equals(item.getItemString())) {
                    //前往反馈意见
                    startActivity(new Intent(activity, AliFeedBackActivity.class));
                    StatService.onEvent(activity, "052", "帮助和反馈", 1);
                } else if (StringUtils.getString(R.string.set_permission).equals(item.getItemString())) {
                    // The agreement URL comes from preferences; when it is empty or missing, the
                    // tap does nothing.
                    String agreementUrl = PrefsManager.getInstance().getPreferences().getString(PreferenceKeys.agreementUrl, "");
                    if (!StringUtils.isEmpty(agreementUrl)) {
                        UserInfoManager.getInstance().openWebPage(
                                activity,
                                "",
                                agreementUrl
                        );
                    }

                } else if (StringUtils.getString(R.string.userinfor_honour).equals(item.getItemString())) {
                    //跳转荣誉
                    if(UserInfoManager.getInstance().hasTask()) {
                        Bundle bundle = new Bundle();
                        // The medal list is opened for the current user's uid under
                        // MilitaryConfig.IntentKeys.TO_UID.
                        bundle.putString(MilitaryConfig.IntentKeys.TO_UID, UserDataStore.getInstance().getUid());
                        navigateWithBundle(ArmyMedalListActivity.class, bundle);
                    }else{
                        UserInfoManager.getInstance().startQuickLogin(activity);
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * The logged-in branch is chosen by a non-empty uid in UserDataStore, but profile and task
     * data come from UserInfoManager. Either can be null on its own, and then its part of the
     * header keeps its previous contents.
     */
    public void refreshUserInfo() {
        if (!StringUtils.isEmpty(UserDataStore.getInstance().getUid())) {
            //已登陆
            rankLayout.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.GONE);
            UserInfor userInfor = UserInfoManager.getInstance().getUserInfo();
            UserTask userTask = null;
            if (userInfor != null) {
                ImageLoader.loadWithFallback(
                        userInfor.getHeadPic(),
                        headImage,
                        R.drawable.task_head_nologging_nor);
                nameText.setText(userInfor.getNickName());
                timeText.setText(userInfor.getMilitaryTime());

                userTask = userInfor.getTask();
            }
            if (userTask != null) {

                // The number is wrapped in a yellow font tag and rendered with Html.fromHtml. For
                // example, an exploit value of 120 shows the label followed by 120 in #ffdb0c.
                String text1 = "军功" + " <font color=\"#ffdb0c\">" + userTask.getMilitaryExploit() + "</font>";
                jungongText.setText(Html.fromHtml(text1));

                String text2 = "金币" + " <font color=\"#ffdb0c\">" + userTask.getMilitarPay() + "</font>";
                rankName.setText(userTask.getRankName());

                junxiangText.setText(Html.fromHtml(text2));

                com.app.utils.common.image.ImageLoader.getInstance().loadDraweeFile(rankImage, userTask.getRankIcon());

            }
            // Checked on every logged-in refresh, so it runs on each resume and each time the page
            // becomes visible.
            UserInfoManager.getInstance().showLevelUpIfNeeded(activity);

        } else {
            //用户未登录
            rankLayout.setVisibility(View.GONE);
            promptText.setVisibility(View.VISIBLE);
            nameText.setText(getResources().getString(R.string.user_tologin));
            ImageLoader.loadImage(
                    R.drawable.task_head_nologging_nor,
                    headImage);
            jungongText.setText(getResources().getString(R.string.user_militaryexploit));
            junxiangText.setText(getResources().getString(R.string.user_militarypay));
        }

        // Rebuilt on every refresh because the invitation item and the honour dot depend on login
        // and task state.
        buildMenuItems();
        // menuAdapter stays null until initView has run.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }

        if (UserInfoManager.getInstance().hasTask()) {
            // Only runs when task data exists. A pending exchange visit is consumed by resetting
            // the counter, so refreshTaskCenter runs once per batch of visits.
            if (exchangeCount > 0) {
                exchangeCount = 0;
                UserInfoManager.getInstance().refreshTaskCenter(getActivity(), false);
            }
        }

        // Runs last, after the header and menu are updated.
        postFirstVisitEvent();

    }

    /**
     * Stores the flag for later rebuilds and also patches the items already in the adapter. Items
     * are found by the honour label, so a rebuild is not needed for the change to show.
     */
    public void setHonourRedDot(boolean isShown) {
        this.honourRedDot = isShown;
        if (menuAdapter != null) {
            List<MineSetList> datas = menuAdapter.getData();
            if (datas != null) {
                for (MineSetList item : datas) {
                    if (StringUtils.getString(R.string.userinfor_honour).equals(item.itemString)) {
                        if (isShown) {
                            item.itemRedDot = 1;
                        } else {
                            item.itemRedDot = 0;
                        }
                    }
                }
                menuAdapter.notifyDataSetChanged();

            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only on becoming visible; becoming hidden does nothing beyond the base class
        // call.
        if (isVisibleToUser) {
            refreshUserInfo();
        }
    }

    @Override
    public void onScroll(int y) {

    }
}
