/*
 * Runs the task-center screen: a logged-in or logged-out panel with the daily sign-in button,
 * today's reward counters, a rank progress bar with icons at both ends, a paged adjutant quote, a
 * strip of conscription reward items and a grid of task icons. onCreate inflates the layout, finds
 * the views, wires the clicks and asks for the day's first quote. Each onResume asks
 * UserInfoManager to refresh the task center, redraws the panel from the user info it holds, and
 * reloads the reward strip. applyTaskData copies the server task into fields that refreshTaskPanel
 * and updateTaskStates read next, so it must run before them. Claims, sign-in and quotes are GET
 * requests whose callbacks redraw views, show toasts or dialogs, and record progress in
 * PrefsManager.
 */
package com.app.micaihu.view.user.usertask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.app.http.bean.BaseBean;
import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.AdjutantMsg;
import com.app.micaihu.bean.infor.GetTaskBean;
import com.app.micaihu.bean.infor.SignLasting;
import com.app.micaihu.bean.infor.TaskSignBean;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.bean.infor.UserTask;
import com.app.micaihu.bean.task.RewardConscription;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.RankLevelView;
import com.app.micaihu.custom.view.SignLastingView;
import com.app.micaihu.custom.view.scrollview.HorizontalScrollViewWithListener;
import com.app.micaihu.custom.view.scrollview.ScrollViewListener;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.ApiServiceHolder;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.utils.RequestSigner;
import com.app.micaihu.view.bean.SignGold;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.signad.SignSuccessAdDialog;
import com.app.utils.common.DateUtils;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.common.StatusBarUtils;
import com.app.utils.prefs.UserDataStore;
import com.app.utils.util.view.pulltozoom.PullToZoomListener;
import com.app.utils.util.view.pulltozoom.PullToZoomScrollViewEx;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.rx.ResultObserver;
import net.rx.RxLifecycleUtils;

/**
 * 简介：我的-任务中心
 */
public class UserTaskActivity extends BaseActivity implements View.OnClickListener {

    private ImageView adjutantImage;
    private TextView adjutantQuoteView;
    private TextView signButtonView;
    private TextView loginTaskView, inviteTaskView, signTaskView, commentTaskView, shareTaskView, downloadTaskView, readTaskView;
    private TextView bindPhoneView, sign7View, sign30View, invite10View;
    private TextView bindPhonePriceView, sign7PriceView, sign30PriceView, invite10PriceView;
    /**
     * The four claim buttons, filled by initViews in the order bind phone, 7-day sign, 30-day
     * sign, invite 10. Slots start as null, so bindClickListeners, which loops over them, must run
     * after initViews.
     */
    private TextView[] priceViews = new TextView[4];
    private TextView topPayView, bottomPayView, topExploitView, bottomExploitView, levelDiffView;
    private TextView signPromptView, signPromptTwoView;
    private LinearLayout adjutantTextLayout, priceLayout;
    private LinearLayout noLoginLayout, loginLayout;
    private LinearLayout conscriptionContainer;
    private LinearLayout size6Container;
    private LinearLayout size5Container;
    private HorizontalScrollViewWithListener horizontalScrollView;
    private SignLastingView signLastingView;
    private RankLevelView rankLevelView;
    /**
     * Last horizontal offset of the conscription strip, written by the listener that
     * setScrollListener installs.
     */
    private int scrollX = 0;

    private CustomImageView leftRankImage;
    private CustomImageView rightRankImage;

    private RelativeLayout bannerLayout;

    private ProgressBar adjutantProgress;

    /**
     * Values copied from the server task by applyTaskData. An empty incoming string leaves the old
     * value, so the panel keeps showing the last known figures.
     */
    private String militaryExploit, militaryPay, militaryDiff;
    /**
     * Fill ratio passed to the rank bar, parsed from the task with 0f passed as the fallback.
     */
    private float militaryExploitDiff;
    private String rankName, nextRankName, rankIcon, nextRankIcon;
    private String dayExploitMax, dayPayMax, dayExploit, dayPay;
    /**
     * Whether the daily login and sign-in tasks are done. Both are overwritten on every
     * applyTaskData and read by updateTaskStates to choose the check icon.
     */
    private boolean firstLogin, signedIn;
    private String signDays;
    /**
     * Frame animation taken from the adjutant image. It is started after layout in initViews and
     * stopped in onDestroy if still running.
     */
    private AnimationDrawable adjutantAnimation;
    private List<SignLasting> signList;
    /**
     * Last non-empty quote received. refreshAdjutantQuote does nothing while this is null, that
     * is, until a request has returned a quote.
     */
    private String quoteInfo;
    /**
     * True unless the server sends exactly "0"; a null field also gives true, because
     * TextUtils.equals("0", null) is false.
     */
    private boolean sevenRewardEnabled;
    private Drawable placeholderDrawable, backgroundDrawable;
    private Drawable headYesIcon, loadingIcon, inviteIcon, signIcon, commentIcon, shareIcon, readIcon, gameIcon;
    /**
     * Soft reference to the header background. The scroll listener prefers it and falls back to
     * the strong backgroundDrawable field if it has been cleared.
     */
    private SoftReference<Drawable> backgroundRef;
    private View headerTitleView, placeholderView;
    private PullToZoomScrollViewEx pullToZoomView;

    /**
     * One dialog instance reused for every successful sign-in. requestDaySign sets its arguments
     * and result listener each time it shows it.
     */
    private SignSuccessAdDialog rewardDialog = new SignSuccessAdDialog();
    /**
     * Calls getSignGold with the common signed parameters plus the uid, bound to the activity
     * lifecycle through the compose step. A response carrying data calls onResume directly so the
     * whole panel and the reward strip are fetched and drawn again. Failures are ignored.
     * onRestart triggers this only while MilitaryConfig.enabled is true.
     */
    @SuppressLint("AutoDispose")
    private void refreshSignInfo() {
        androidx.collection.ArrayMap<String, Object> map = RequestSigner.getCommonParams();
        map.put("uid", UserDataStore.getInstance().getUid());

        ApiServiceHolder.getApiService().getSignGold(map)
                .compose(RxLifecycleUtils.LifecycleBinder.bind())
            .subscribe(new ResultObserver<BaseBean<SignGold>>() {
                @Override
                public void onSuccess(BaseBean<SignGold> response) {
                    LogUtils.i("BaseBean->" + response);
                    // Only a response with non-null data triggers the redraw; an empty body leaves
                    // the screen as it is.
                    if (response.getData() != null) {
                        //刷新签到界面
                        onResume();
                    }
                }

                @Override
                public void onFailure(@org.jetbrains.annotations.Nullable Throwable error) {
                }
            });
    }

    /**
     * Drops the task icons in onDestroy. setTaskIconState returns early on a null icon, so any
     * late call after this leaves views unchanged instead of failing.
     */
    private void clearDrawables() {
        headYesIcon = null;
        loadingIcon = null;
        inviteIcon = null;
        signIcon = null;
        commentIcon = null;
        shareIcon = null;
        readIcon = null;
        gameIcon = null;
    }

    /**
     * Paging state for the adjutant quote: charOffset adds up the characters already paged past,
     * and lineEnd is the character offset at the end of the last visible line in the current
     * layout.
     */
    private int charOffset;
    private int lineEnd;

    /**
     * Fetches a quote with type set to the given index, sending the uid only when logged in.
     * onStart swaps the text for a spinner. Errors and error responses show the adjutant_error
     * text. On success a non-empty quote replaces the text, and the stored index becomes i + 1, so
     * the next request asks for the next quote: i = 1 stores 2. An empty quote still advances the
     * index and keeps the text already shown.
     */
    private void requestAdjutantMsg(final int i) {
        Map<String, String> map = new HashMap<>();
        if (UserInfoManager.getInstance().hasTask()) {
            map.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }
        map.put("type", "" + i);

        this.sendGetRequest("http://api.demo-app.example/taskcenter/randTaskMsg", new TypeToken<DataBean<AdjutantMsg>>() {
        }.getType(), map, new HttpCallback<DataBean<AdjutantMsg>>() {
            @Override
            public void onError(VolleyError error) {
                adjutantQuoteView.setVisibility(View.VISIBLE);
                adjutantProgress.setVisibility(View.GONE);
                adjutantQuoteView.setText(AppApplication.getInstance().getResources().getString(R.string.adjutant_error));
            }

            @Override
            public void onStart() {
                super.onStart();
                adjutantQuoteView.setVisibility(View.GONE);
                adjutantProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(DataBean<AdjutantMsg> response) {
                // A response that fails noError is treated like a network error: spinner hidden,
                // fallback text shown, and the stored index left unchanged.
                if (!response.noError()) {
                    adjutantQuoteView.setVisibility(View.VISIBLE);
                    adjutantProgress.setVisibility(View.GONE);
                    adjutantQuoteView.setText(AppApplication.getInstance().getResources().getString(R.string.adjutant_error));
                    return;
                }
                adjutantQuoteView.setVisibility(View.VISIBLE);
                adjutantProgress.setVisibility(View.GONE);
                AdjutantMsg data = response.getData();
                if (data != null && !TextUtils.isEmpty(data.getQuoteInfo())) {
                    quoteInfo = data.getQuoteInfo();
                    adjutantQuoteView.setText(quoteInfo);
                }
                // Written even when the quote was empty, so a blank entry is skipped on the next
                // refresh rather than asked for again.
                PrefsManager.getInstance().putInt(PreferenceKeys.adjutantText, (i + 1));
            }
        });
    }

    /**
     * Claims a one-off reward. It needs a logged-in user with a task; otherwise it opens quick
     * login and sends nothing. onClick passes types 1 to 4 with inviteNum 0. The encoded
     * parameters go through RequestHelper.signParams after all three values are added. While the
     * request runs a loading dialog is shown, and every callback path dismisses it.
     */
    private void claimReward(final View v, final int type, final int inviteNum) {

        if (!UserInfoManager.getInstance().hasTask()) {
            UserInfoManager.getInstance().startQuickLogin(this);
            return;
        }

        EncodedParams params = new EncodedParams();
        params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        params.putEncoded("type", "" + type);
        params.putEncoded("inviteNum", "" + inviteNum);
        RequestHelper.signParams(params);

        HttpCallback callback = new HttpCallback<DataBean<GetTaskBean>>() {
            @Override
            public void onError(VolleyError error) {
                DialogManager.getInstance().dismissLoading();
                ToastUtils2.showText(getResources().getString(R.string.neterror));
            }

            @Override
            public void onStart() {
                super.onStart();
                DialogManager.getInstance().showLoadingWithText(UserTaskActivity.this, getResources().getString(R.string.task_getreward));
            }

            @Override
            public void onSuccess(DataBean<GetTaskBean> response) {

                DialogManager.getInstance().dismissLoading();

                // Code "127" gets its own task_alreadyreceive toast; any other error code shows
                // the server's message as it is.
                if (!response.noError()) {//已领取有异常报异常
                    if (TextUtils.equals(response.getCode(), "127")) {
                        ToastUtils2.showText(getResources().getString(R.string.task_alreadyreceive));
                    } else {
                        ToastUtils2.showText(response.getMsg());
                    }
                } else {
                    // A null view ends here without refreshing, even when the claim succeeded.
                    if (v == null) {
                        return;
                    }

                    // The task center is refreshed only when the response reports the "征兵" task as
                    // got. Only type 6 then marks the clicked view with status "2"; the cast to
                    // RewardItemView is inside a try, so a view of another class is left alone.
                    if (response.getData().getIsGetTask("征兵")) {
                        UserInfoManager.getInstance().refreshTaskCenter(UserTaskActivity.this, false);
                        if (type == 6) {
                            try {
                                ((RewardItemView) v).setStatus("2");
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        };

        this.sendGetRequest("http://api.demo-app.example/taskcenter/getReward", new TypeToken<DataBean<GetTaskBean>>() {}.getType(), params, callback);

    }

    /**
     * Loads the eight task icons and gives each bounds equal to its minimum size. setTaskIconState
     * uses setCompoundDrawables, which draws with the drawable's existing bounds and does not
     * measure it, so an icon without bounds would draw at zero size.
     */
    private void loadTaskIcons() {

        headYesIcon = getResources().getDrawable(R.drawable.task_icon_head_yes);
        loadingIcon = getResources().getDrawable(R.drawable.task_icon_loading);
        inviteIcon = getResources().getDrawable(R.drawable.task_icon_invite);
        signIcon = getResources().getDrawable(R.drawable.task_icon_sign);
        commentIcon = getResources().getDrawable(R.drawable.task_icon_comment);
        shareIcon = getResources().getDrawable(R.drawable.task_icon_share);
        readIcon = getResources().getDrawable(R.drawable.task_icon_read);
        gameIcon = getResources().getDrawable(R.drawable.task_icon_game);

        setDrawableBounds(headYesIcon);
        setDrawableBounds(loadingIcon);
        setDrawableBounds(inviteIcon);
        setDrawableBounds(signIcon);
        setDrawableBounds(commentIcon);
        setDrawableBounds(shareIcon);
        setDrawableBounds(readIcon);
        setDrawableBounds(gameIcon);
    }

    //设置等级图标的位置
    private void layoutRankImages(CustomImageView leftIcon, CustomImageView rightIcon) {

        // Both icons must exist; otherwise neither is loaded or moved.
        if (null == leftIcon || null == rightIcon) {
            return;
        }

        ImageLoader.getInstance().loadDraweeFile(leftIcon, rankIcon);
        ImageLoader.getInstance().loadDraweeFile(rightIcon, nextRankIcon);

        // Scales the field icons to 50 by 50 on a 1080-wide basis. The params built below copy
        // whatever width and height the icons report after this call.
        ScreenUtils.setSizeScaled1080(leftRankImage, 50, 50);
        ScreenUtils.setSizeScaled1080(rightRankImage, 50, 50);

        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(leftIcon.getLayoutParams().width, leftIcon.getLayoutParams().height);
        int screenWidth = ScreenUtils.getScreenWidth();
        // The screen is split into 24 equal parts. The left icon is centred on the 3rd mark and
        // the right icon on the 21st. On a 1080 px screen offset is 45, so the left centre is at
        // 135; a 50 px icon gets leftMargin 135 - 25 = 110.
        float offset = screenWidth / 24f;
        int leftMargin = (int) (3 * offset) - (leftIcon.getLayoutParams().width / 2);
        leftLayoutParams.leftMargin = leftMargin;
        leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftIcon.setLayoutParams(leftLayoutParams);
        leftIcon.invalidate();
        leftIcon.requestLayout();


        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(rightIcon.getLayoutParams().width, rightIcon.getLayoutParams().height);
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Margin from the right edge: 1080 - (45 * 21 + 50 / 2) = 1080 - 970 = 110, which mirrors
        // the left icon's margin.
        int rightMargin = screenWidth - (int) ((offset * 21) + rightIcon.getLayoutParams().width / 2);
        rightLayoutParams.rightMargin = rightMargin;
        rightIcon.setLayoutParams(rightLayoutParams);
        rightIcon.invalidate();
        rightIcon.requestLayout();
    }

    /**
     * Routes all the listed views and the four claim buttons to this activity's onClick, and
     * attaches the header-fading scroll listener. It reads fields that initViews fills, so it must
     * run after initViews.
     */
    private void bindClickListeners() {
        adjutantTextLayout.setOnClickListener(UserTaskActivity.this);
        adjutantQuoteView.setOnClickListener(this);
        signButtonView.setOnClickListener(this);
        loginTaskView.setOnClickListener(this);
        inviteTaskView.setOnClickListener(this);
        signTaskView.setOnClickListener(this);
        commentTaskView.setOnClickListener(this);
        shareTaskView.setOnClickListener(this);
        downloadTaskView.setOnClickListener(this);
        rankLevelView.setOnClickListener(this);
        noLoginLayout.setOnClickListener(this);
        bindPhoneView.setOnClickListener(this);
        sign7View.setOnClickListener(this);
        sign30View.setOnClickListener(this);
        invite10View.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        readTaskView.setOnClickListener(this);
        for (TextView priceView : priceViews) {
            priceView.setOnClickListener(this);
        }
        pullToZoomView.setScrollListener(scrollListener);
    }


    /**
     * 描述：设置经验值与排名. <br>
     *
     * @param percent 经验值
     * @param start   开始的排名
     * @param end     结束的排名
     */
    private void updateRankLevel(float percent, String start, String end) {

        // Does nothing until the rank bar has been found by initViews.
        if (null == rankLevelView) {
            return;
        }

        rankLevelView.setPersent(percent);

        // The icons are positioned between setting the fill ratio and setting the end labels, so
        // each call also reloads both icon images from rankIcon and nextRankIcon.
        layoutRankImages(leftRankImage, rightRankImage);

        rankLevelView.setTexts(start, end);
    }

    /**
     * Passes the list straight to the sign view; refreshTaskPanel passes null for a logged-out
     * user.
     */
    private void updateSignList(List<SignLasting> signList) {
        signLastingView.setSignList(signList);
    }

    /**
     * Copies the server task into the fields. Each string field is replaced only when non-empty,
     * and signList only when it has entries, so gaps in a response keep earlier values.
     * firstLogin, signedIn, signDays and sevenRewardEnabled are always overwritten. When the task
     * reports signed in, today's date as yyyy/MM/dd is stored under signDay plus the uid. That
     * step reads getUserInfo(), so callers must have a logged-in user.
     */
    private void applyTaskData(@NonNull final UserTask task) {

        if (!TextUtils.isEmpty(task.getMilitaryExploit())) {
            this.militaryExploit = task.getMilitaryExploit();
        }
        if (!TextUtils.isEmpty(task.getMilitarPay())) {
            this.militaryPay = task.getMilitarPay();
        }
        if (!TextUtils.isEmpty(task.getMilitaryExploitDiff())) {
            // A non-numeric diff string becomes 0f, which draws an empty rank bar instead of
            // throwing.
            this.militaryExploitDiff = NumberUtils.parseFloat(task.getMilitaryExploitDiff(), 0f);
        }
        if (!TextUtils.isEmpty(task.getMilitaryDiff())) {
            this.militaryDiff = task.getMilitaryDiff();
        }
        if (!TextUtils.isEmpty(task.getRankName())) {
            this.rankName = task.getRankName();
        }
        if (!TextUtils.isEmpty(task.getNextRankName())) {
            this.nextRankName = task.getNextRankName();
        }
        if (!TextUtils.isEmpty(task.getRankIcon())) {
            this.rankIcon = task.getRankIcon();
        }
        if (!TextUtils.isEmpty(task.getNextRankIcon())) {
            this.nextRankIcon = task.getNextRankIcon();
        }
        if (!TextUtils.isEmpty(task.getDayExploitMax())) {
            this.dayExploitMax = task.getDayExploitMax();
        }
        if (!TextUtils.isEmpty(task.getDayPayMax())) {
            this.dayPayMax = task.getDayPayMax();
        }
        if (!TextUtils.isEmpty(task.getDayExploit())) {
            this.dayExploit = task.getDayExploit();
        }
        if (!TextUtils.isEmpty(task.getDayPay())) {
            this.dayPay = task.getDayPay();
        }

        this.firstLogin = task.getFirstLogin();
        this.signedIn = task.getSignIn();

        if (task.getSignList() != null && task.getSignList().size() > 0) {
            this.signList = task.getSignList();
        }

        this.signDays = task.getSignDays();
        this.sevenRewardEnabled = !TextUtils.equals("0", task.getRewardSignSeven());
        if (task.getSignIn()) {
            String signDate = DateUtils.getCurrentDate("yyyy/MM/dd");
            PrefsManager.getInstance().putString(PreferenceKeys.signDay + UserInfoManager.getInstance().getUserInfo().getUid(), signDate);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 190 with RESULT_OK triggers the level-up check; every other result is
        // just passed to the base class.
        if (requestCode == 190 && resultCode == RESULT_OK) {
            UserInfoManager.getInstance().showLevelUpIfNeeded(UserTaskActivity.this);
        }
    }

    /**
     * Finds every view and fills priceViews in the fixed order that the claim buttons keep. It
     * sets the header background and its soft reference, starts the adjutant animation and loads
     * the task icons. Finally it shows the game-download row only when the isGameShow preference
     * is true, defaulting to hidden.
     */
    private void initViews() {
        pullToZoomView = (PullToZoomScrollViewEx) findViewById(R.id.pzsv);

        // Adds status-bar padding to the title bar before its reference is stored below.
        StatusBarUtils.applyStatusBarPadding(this, R.id.header_title);
        //设置标题栏
        headerTitleView = findViewById(R.id.header_title);
        readTaskView = findViewById(R.id.task_read);
        headerTitleView.setOnClickListener(this);
        // The header starts from the shared background colour drawable; the scroll listener later
        // changes this drawable's alpha and sets it on the title bar.
        backgroundDrawable = getResources().getDrawable(R.color.common_bg_color_1);
        backgroundRef = new SoftReference<Drawable>(backgroundDrawable);
        pullToZoomView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        priceLayout = findViewById(R.id.ll_price);
        levelDiffView = findViewById(R.id.tv_task_leveldiff);
        rankLevelView = findViewById(R.id.rlv_rank_level);
        leftRankImage = findViewById(R.id.civ_left_rank);
        rightRankImage = findViewById(R.id.civ_right_rank);
        topPayView = findViewById(R.id.tv_toppay);
        bottomPayView = findViewById(R.id.tv_bottompay);
        topExploitView = findViewById(R.id.tv_topexploit);
        bottomExploitView = findViewById(R.id.tv_bottomexploit);
        signButtonView = findViewById(R.id.tv_sign);
        signPromptView = findViewById(R.id.tv_signprompt);
        signPromptTwoView = findViewById(R.id.tv_signprompt2);
        noLoginLayout = findViewById(R.id.ll_nologin_layout);
        loginLayout = findViewById(R.id.ll_login_layout);
        adjutantImage = findViewById(R.id.civ_adjutant);
        adjutantTextLayout = findViewById(R.id.ll_adjutant_text_flush);
        adjutantProgress = findViewById(R.id.pb_adjutant_load_progress);
        adjutantQuoteView = findViewById(R.id.tv_adjutant_quotations_text);
        signLastingView = findViewById(R.id.slv_signview);
        loginTaskView = findViewById(R.id.task_login);
        inviteTaskView = findViewById(R.id.task_invitation);
        signTaskView = findViewById(R.id.task_sign);
        commentTaskView = findViewById(R.id.task_comment);
        shareTaskView = findViewById(R.id.task_share);
        downloadTaskView = findViewById(R.id.task_download);
        bindPhoneView = findViewById(R.id.task_bindphone);
        sign7View = findViewById(R.id.task_sign7);
        sign30View = findViewById(R.id.task_sign30);
        invite10View = findViewById(R.id.task_invite10friends);
        bindPhonePriceView = findViewById(R.id.task_bindphone_price);
        sign7PriceView = findViewById(R.id.task_sign7_price);
        sign30PriceView = findViewById(R.id.task_sign30_price);
        invite10PriceView = findViewById(R.id.task_invite10friends_price);
        priceViews[0] = bindPhonePriceView;
        priceViews[1] = sign7PriceView;
        priceViews[2] = sign30PriceView;
        priceViews[3] = invite10PriceView;


        adjutantAnimation = null;
        // The cast needs the image's drawable to be an AnimationDrawable, or initViews throws
        // here.
        adjutantAnimation = (AnimationDrawable) (adjutantImage.getDrawable());
        // Starting is posted to the view's queue, so it runs after the view is attached and laid
        // out. An AnimationDrawable started earlier, during onCreate, may not run.
        adjutantImage.post(new Runnable() {
            @Override
            public void run() {
                adjutantAnimation.start();
            }
        });
        adjutantImage.setDrawingCacheBackgroundColor(Color.RED);

        // Icons must be loaded here, before any refreshTaskPanel, because updateTaskStates for a
        // logged-out user passes these drawables and skips null ones.
        loadTaskIcons();


        this.size5Container = (LinearLayout) findViewById(R.id.size5Contianer);
        this.size6Container = (LinearLayout) findViewById(R.id.size6Contianer);
        this.horizontalScrollView = (HorizontalScrollViewWithListener) findViewById(R.id.hScrollView);
        this.conscriptionContainer = (LinearLayout) findViewById(R.id.zhengbingContainer);


        if (PrefsManager.getInstance().getBoolean(PreferenceKeys.isGameShow, false)) {
            findViewById(R.id.llGameDownload).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llGameDownload).setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the panel from the user info held by UserInfoManager. Logged in: applyTaskData runs
     * first, then the sign button, streak, today's counters, totals, rank bar, sign list and
     * notice are drawn from the updated fields. Logged out: the sign list is cleared, a zero
     * streak and the default texts are shown, and the button is reset to unsigned. Both branches
     * end in updateTaskStates with the same login flag.
     */
    private void refreshTaskPanel() {

        boolean hasTask = UserInfoManager.getInstance().hasTask();

        if (hasTask) {

            noLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            UserTask task = UserInfoManager.getInstance().getUserInfo().getTask();
            applyTaskData(task);

            // Sign state is read from the task itself; selected is true only when signed in, and
            // the button's styling can follow that state.
            if (task.getSignIn()) {
                signButtonView.setText(getResources().getString(R.string.signed_text));
                signButtonView.setSelected(true);
            } else {
                signButtonView.setText(getResources().getString(R.string.sign_text));
                signButtonView.setSelected(false);
            }

            // signDays is inserted as HTML, with the number coloured and the text around it plain.
            signPromptView.setText(Html.fromHtml("您已连续签到" + "<font color=\"#f8630c\">" + signDays + "</font>" + "天"));

            // Each counter line reads: today_reward text, today's amount, today_unreward text,
            // then the daily cap, for example "20" followed by the cap "100".
            bottomExploitView.setText(getString(R.string.today_reward) + dayExploit + getString(R.string.today_unreward) + dayExploitMax);
            bottomPayView.setText(getString(R.string.today_reward) + dayPay + getString(R.string.today_unreward) + dayPayMax);


            setRankText(topExploitView, militaryExploit, getString(R.string.user_militaryexploit));
            setRankText(topPayView, militaryPay, getString(R.string.user_militarypay));

            levelDiffView.setText("升级还需要" + militaryDiff + "军功");

            updateRankLevel(militaryExploitDiff, rankName, nextRankName);

            updateSignList(signList);

            // An empty notice leaves the previous notice text in place instead of clearing it.
            if (!TextUtils.isEmpty(task.getSignNotice())) {
                signPromptTwoView.setText(task.getSignNotice());
            }
        } else {

            updateSignList(null);

            noLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);

            signButtonView.setText(getResources().getString(R.string.sign_text));
            signButtonView.setSelected(false);

            // The logged-out prompt always shows a streak of 0, with grey and orange font tags set
            // directly in the HTML.
            signPromptView.setText(Html.fromHtml("<font color=\"#333333\">" + "您以连续签到" + "</font>" + "<font color=\"#f8630c\">" + "0" + "</font>" + "<font color=\"#333333\">" + "天" + "</font>"));

            signPromptTwoView.setText(getString(R.string.signed_str));
        }


        updateTaskStates(hasTask);
    }

    /**
     * Chooses which quote index to ask for. Today's date is turned into milliseconds and compared
     * with the stored day. A later day stores the new day, resets the index to 1 and requests
     * quote 1. On the very first run the stored value defaults to 0, so it always counts as a new
     * day. Otherwise the stored index is requested again, defaulting to 1.
     */
    private void checkDailyAdjutant() {
        long curMillisecond = DateUtils.toMillis(DateUtils.getCurrentDate("yyyy/MM/dd"));
        long lastMillisecond = PrefsManager.getInstance().getLong(PreferenceKeys.dayMillisecond, 0);
        //日期不同情况下，则为新的一天，重置副官台词更换规则
        if (curMillisecond > lastMillisecond) {
            PrefsManager.getInstance().putLong(PreferenceKeys.dayMillisecond, curMillisecond);
            PrefsManager.getInstance().putInt(PreferenceKeys.adjutantText, 1);
            requestAdjutantMsg(1);
        } else {
            int idx = PrefsManager.getInstance().getInt(PreferenceKeys.adjutantText, 1);
            requestAdjutantMsg(idx);
        }
    }

    /**
     * Loads the conscription reward strip. It returns at once if any of its three containers is
     * missing. The uid is sent empty for a logged-out user. More than five rewards go into a
     * padded row inside the horizontal scroll view, with an 18 dp gap after each item. Five or
     * fewer share a screen-wide row by weight. A network error hides the whole section.
     */
    private void loadConscriptionRewards() {

        if (this.conscriptionContainer == null || this.size6Container == null || this.size5Container == null) {
            return;
        }

        EncodedParams params = new EncodedParams();

        if (UserInfoManager.getInstance().hasTask()) {
            params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        } else {
            params.putEncoded("uid", "");
        }

        RequestHelper.signParams(params);

        HttpCallback callback = new HttpCallback<DataBean<List<RewardConscription>>>() {
            @Override
            public void onError(VolleyError error) {
                conscriptionContainer.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(DataBean<List<RewardConscription>> response) {

                // A response without usable data returns and leaves the strip as it was, rather
                // than hiding it.
                if (!response.noErrorData()) {
                    return;
                }

                final LinearLayout linearLayout = new LinearLayout(UserTaskActivity.this);
                linearLayout.removeAllViews();
                // Both containers are emptied before the new row is added, so repeated onResume
                // calls do not stack duplicate rows.
                size6Container.removeAllViews();
                size5Container.removeAllViews();

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, ScreenUtils.dpToPx(UserTaskActivity.this, 15), 0, ScreenUtils.dpToPx(UserTaskActivity.this, 15));

                List<RewardConscription> rewards = response.getData();

                if (rewards.size() > 0) {
                    conscriptionContainer.setVisibility(View.VISIBLE);
                    if (rewards.size() > 5) {
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        size5Container.setVisibility(View.GONE);
                        // The scroll listener is installed again on each load with more than five
                        // items; each call replaces the previous listener.
                        setScrollListener();
                        linearLayout.setPadding(ScreenUtils.dpToPx(UserTaskActivity.this, 15), 0, 0, 0);
                        size6Container.addView(linearLayout);
                    } else {
                        horizontalScrollView.setVisibility(View.GONE);
                        size5Container.setVisibility(View.VISIBLE);
                        // For five or fewer items the row is as wide as the screen. Each item
                        // below gets width 0 and weight 1, so four items on a 1080 px screen each
                        // take 270 px.
                        layoutParams.width = ScreenUtils.getScreenWidth();
                        size5Container.addView(linearLayout);
                    }
                    linearLayout.setLayoutParams(layoutParams);


                    for (int i = 0; i < rewards.size(); i++) {
                        // Null entries are skipped, so the row can hold fewer views than the list
                        // has entries.
                        if (rewards.get(i) != null) {
                            RewardItemView rewardItemView = new RewardItemView(UserTaskActivity.this, rewards.get(i));
                            // Each item reports its clicks to this activity.
                            rewardItemView.setRewardClickListener(UserTaskActivity.this);
                            LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) rewardItemView.getLayoutParams();
                            // A freshly built item may have no layout params yet, so wrap-content
                            // params are made for it.
                            if (null == lparams) {
                                lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            }
                            if (rewards.size() > 5) {
                                lparams.rightMargin = ScreenUtils.dpToPx(UserTaskActivity.this, 18);
                            } else {
                                lparams.width = 0;
                                lparams.weight = 1;
                            }
                            rewardItemView.setLayoutParams(lparams);
                            linearLayout.addView(rewardItemView);
                        }
                    }
                } else {
                    conscriptionContainer.setVisibility(View.GONE);
                }
            }
        };
        this.sendGetRequest("http://api.demo-app.example/taskcenter/levySoldier", new TypeToken<DataBean<List<RewardConscription>>>() {
        }.getType(), params, callback);
    }


    /**
     * Finished tasks get the shared check icon and the price colour. Unfinished tasks get the
     * given icon and the normal font colour. A null icon returns without touching the view, so an
     * unfinished task passed null keeps the icon and colour it already had.
     */
    private void setTaskIconState(TextView textView, Drawable drawable, boolean isFinished) {
        if (isFinished) {
            if (null == headYesIcon) {
                return;
            }
            textView.setCompoundDrawables(null, headYesIcon, null, null);
            textView.setTextColor(getResources().getColor(R.color.usertask_price));
        } else {
            if (null == drawable) {
                return;
            }
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setTextColor(getResources().getColor(R.color.common_font_color_2));
        }
    }

    /**
     * Sets bounds to the drawable's minimum width and height, which setCompoundDrawables needs
     * before the icon can be drawn.
     */
    private void setDrawableBounds(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * Pages through the current quote on each tap, and fetches the next quote when the text runs
     * out. Without a laid-out text, or if measuring throws, it resets the offset and fetches the
     * stored index instead of paging.
     */
    private void refreshAdjutantQuote() {
        if (quoteInfo == null) {
            return;
        }
        Layout layout = adjutantQuoteView.getLayout();
        if (layout == null) {
            int idx = PrefsManager.getInstance().getInt(PreferenceKeys.adjutantText, 1);
            charOffset = 0;
            requestAdjutantMsg(idx);
            return;
        }

        //可见区域最后一行的纵坐标
        int lineHeight = adjutantQuoteView.getHeight() - adjutantQuoteView.getPaddingTop() - adjutantQuoteView.getPaddingBottom() - adjutantQuoteView.getLineHeight();
        try {
            // getLineForVertical turns that y into a line number, and getLineEnd gives the
            // character offset just after that line. The offset is added to the running total of
            // characters already paged past.
            lineEnd = layout.getLineEnd(layout.getLineForVertical(lineHeight));
            charOffset += lineEnd;
        } catch (Exception e) {
            int idx = PrefsManager.getInstance().getInt(PreferenceKeys.adjutantText, 1);
            charOffset = 0;
            requestAdjutantMsg(idx);
            return;
        }

        String curQuote = adjutantQuoteView.getText().toString();
        // Example: a 120-character quote whose visible lines end at offset 45 gives charOffset 45,
        // which is below 120, so the text is replaced by substring(44), starting one character
        // before the cut. A lineEnd of 0 re-sets the same text.
        if (charOffset < curQuote.length()) {
            if (lineEnd > 0) {
                adjutantQuoteView.setText(curQuote.substring(lineEnd - 1));
            } else {
                adjutantQuoteView.setText(curQuote);
            }
        } else {//全部内容展示完毕
            // Once the running offset reaches the text length, paging starts over from 0 with a
            // request for the stored index.
            int idx = PrefsManager.getInstance().getInt(PreferenceKeys.adjutantText, 1);
            charOffset = 0;
            requestAdjutantMsg(idx);
        }
    }


    /**
     * Builds "num word" with the number styled by style_day_txt and the space and word by
     * style_max_txt. For num "1200" the first span covers characters 0 to 4 and the second runs
     * from 4 to the end. A null number or an empty word leaves the view unchanged, and a null view
     * still builds the spans but sets nothing.
     */
    private void setRankText(TextView priceView, String num, String word) {

        if (num == null || TextUtils.isEmpty(word)) {
            return;
        }

        String src = num + " " + word;
        SpannableString str = new SpannableString(src);
        TextAppearanceSpan textSmallAppearanceSpan = new TextAppearanceSpan(this, R.style.style_day_txt);
        str.setSpan(textSmallAppearanceSpan, 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan textAppearanceSpanMax = new TextAppearanceSpan(this, R.style.style_max_txt);
        str.setSpan(textAppearanceSpanMax, num.length(), src.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (null != priceView) {
            priceView.setText(str, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Replaces the strip's scroll listener with one that records the current x offset in scrollX.
     */
    private void setScrollListener() {

        horizontalScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(HorizontalScrollViewWithListener horizontalScrollView, int x, int y, int oldx, int oldy) {
                scrollX = x;
            }
        });
    }


    /**
     * Logged in: login and sign use the fields set by applyTaskData, and the other five tasks use
     * the states on the held user task, skipped when there is no user info or task. All these
     * calls pass a null icon, so only finished tasks change; the others keep their current look.
     * Logged out: the flag is false, so each task gets its own default icon and the normal colour.
     */
    private void updateTaskStates(boolean isSuccess) {

        if (isSuccess) {
            setTaskIconState(loginTaskView, null, firstLogin);
            setTaskIconState(signTaskView, null, signedIn);
            UserInfor userInfor = UserInfoManager.getInstance().getUserInfo();
            if (userInfor != null && userInfor.getTask() != null) {
                setTaskIconState(inviteTaskView, null, userInfor.getTask().getInviteState());
                setTaskIconState(commentTaskView, null, userInfor.getTask().getCommentState());
                setTaskIconState(shareTaskView, null, userInfor.getTask().getShareState());
                setTaskIconState(readTaskView, null, userInfor.getTask().getRedState());
                setTaskIconState(downloadTaskView,null,userInfor.getTask().getGameDownloadState());
            }
        } else {

            setTaskIconState(loginTaskView, loadingIcon, isSuccess);
            setTaskIconState(signTaskView, signIcon, isSuccess);
            setTaskIconState(inviteTaskView, inviteIcon, isSuccess);
            setTaskIconState(commentTaskView, commentIcon, isSuccess);
            setTaskIconState(shareTaskView, shareIcon, isSuccess);
            setTaskIconState(downloadTaskView, gameIcon, isSuccess);
            setTaskIconState(readTaskView, readIcon, isSuccess);
        }
    }

    // 签到任务
    private void requestDaySign() {
        // Reads the uid without a login check; onClick calls this only after hasTask() is true and
        // the task is not yet signed.
        EncodedParams params = new EncodedParams();
        params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        RequestHelper.signParams(params);
        this.sendGetRequest("http://api.demo-app.example/taskcenter/daySign", new TypeToken<DataBean<TaskSignBean>>() {
        }.getType(), params, new HttpCallback<DataBean<TaskSignBean>>() {
            @Override
            public void onError(VolleyError error) {
                ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.neterror));
                DialogManager.getInstance().dismissLoading();
            }

            @Override
            public void onStart() {
                super.onStart();
                DialogManager.getInstance().showLoadingWithText(UserTaskActivity.this, AppApplication.getInstance().getResources().getString(R.string.task_sign));
            }

            @Override
            public void onSuccess(DataBean<TaskSignBean> response) {

                DialogManager.getInstance().dismissLoading();

                // A failed response shows the message from getNnderstoodMsg and leaves the button
                // unchanged.
                if (!response.noError()) {
                    ToastUtils2.showText(response.getNnderstoodMsg());
                } else {
                    final TaskSignBean task = response.getData();
                    if (task != null) {
                        // The task center is refreshed only when the server reports that a task
                        // was got by signing.
                        if (task.getIsGetTask()) {
                            UserInfoManager.getInstance().refreshTaskCenter(UserTaskActivity.this, false);
                        }
                        signButtonView.setText(AppApplication.getInstance().getResources().getString(R.string.signed_text));
                        signButtonView.setSelected(true);

                        // The reward from the response is passed to the dialog under
                        // MilitaryConfig.IntentKeys.GOLD. When the dialog reports any result,
                        // onResume runs directly and the panel is redrawn.
                        Bundle bundle = new Bundle();
                        bundle.putString(MilitaryConfig.IntentKeys.GOLD, task.getReward());
                        rewardDialog.setArguments(bundle);
                        rewardDialog.show(getSupportFragmentManager());
                        rewardDialog.setResultListener(new SignSuccessAdDialog.OnResultListener() {
                            @Override
                            public void onResult(int result) {
                                onResume();
                            }
                        });
                        // Posts a one-item list holding "6" on the EventBus for any subscriber
                        // that listens for it.
                        ArrayList<String> data = new ArrayList<>();
                        data.add("6");
                        EventBus.getDefault().post(data);
                        // Stores today's date under signDay plus the uid, the same key that
                        // applyTaskData writes when the server reports the sign-in.
                        String signDate = DateUtils.getCurrentDate("yyyy/MM/dd");
                        PrefsManager.getInstance().putString(PreferenceKeys.signDay + UserInfoManager.getInstance().getUserInfo().getUid(), signDate);
                    }
                }
            }
        });
    }


    /**
     * Opens the given URL in the in-app web page titled "奖励规则".
     */
    private void openRewardRule(String url) {
        UserInfoManager.getInstance().openWebPage(this, "奖励规则", url);
    }

    /**
     * Appends ?uid= and the uid, or nothing after the equals sign when logged out, so the URL
     * passed in must not already have a query string.
     */
    private void openTaskDetail(String url, boolean hasTask) {
        String taskUrl = url + "?uid=" + (hasTask ? UserInfoManager.getInstance().getUserInfo().getUid() : "");
        UserInfoManager.getInstance().openWebPage(this, "任务详情", taskUrl);
    }

    /**
     * Fades the title bar in as the page scrolls by using the scroll value as the background
     * alpha, from 0 to 255. At 128 the background is about half opaque. Past 255 it goes fully
     * opaque once; headerOpaque stops it from being set again on every later event until the
     * scroll drops back to 255 or below.
     */
    private PullToZoomListener scrollListener = new PullToZoomListener() {
        boolean headerOpaque;

        @Override
        public void onScroll(int l) {
            if (l > 255) {
                if (headerOpaque == false) {
                    // The soft-referenced drawable is used while it exists; otherwise the strong
                    // field is used. If both are gone the alpha change is skipped.
                    if (null != backgroundRef.get()) {
                        backgroundRef.get().setAlpha(255);
                    } else if (null != backgroundDrawable) {
                        backgroundDrawable.setAlpha(255);
                    }
                    // setBackground exists only from API 16; older devices use the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16) { //API16才有
                        if (null != backgroundRef.get()) {
                            headerTitleView.setBackground(backgroundRef.get());
                        } else if (null != backgroundDrawable) {
                            headerTitleView.setBackground(backgroundDrawable);
                        }
                    } else {
                        if (null != backgroundRef.get()) {
                            headerTitleView.setBackgroundDrawable(backgroundRef.get());
                        } else if (null != backgroundDrawable) {
                            headerTitleView.setBackgroundDrawable(backgroundDrawable);
                        }
                    }
                }
                headerOpaque = true;
            } else {
                headerOpaque = false;
                if (null != backgroundRef.get()) {
                    backgroundRef.get().setAlpha(l);
                } else if (null != backgroundDrawable) {
                    backgroundDrawable.setAlpha(l);
                }
                if (Build.VERSION.SDK_INT >= 16) { //API16才有
                    if (null != backgroundRef.get()) {
                        headerTitleView.setBackground(backgroundRef.get());
                    } else if (null != backgroundDrawable) {
                        headerTitleView.setBackground(backgroundDrawable);
                    }
                } else {
                    if (null != backgroundRef.get()) {
                        headerTitleView.setBackgroundDrawable(backgroundRef.get());
                    } else if (null != backgroundDrawable) {
                        headerTitleView.setBackgroundDrawable(backgroundDrawable);
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {

        // With MainActivity already in the stack the normal back behaviour applies. Otherwise
        // MainActivity is started and this screen finished, so pressing back here does not leave
        // the app without its main screen.
        if(ActivityUtils.isActivityExistsInStack(MainActivity.class)){
            super.onBackPressed();
        }else{
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Dispatches every click registered in bindClickListeners. Most cases open a web page or
     * activity, with a uid added when logged in, and log a StatService event. The four price
     * buttons claim rewards of types 1 to 4.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sign:
                // Three cases: logged in and unsigned sends the sign request; logged out opens
                // quick login; already signed shows a toast. The statistics event is logged in
                // every case.
                if (UserInfoManager.getInstance().hasTask() && !UserInfoManager.getInstance().getUserInfo().getTask().getSignIn()) {
                    requestDaySign();
                } else if (!UserInfoManager.getInstance().hasTask()) {
                    UserInfoManager.getInstance().startQuickLogin(this);
                } else if (UserInfoManager.getInstance().hasTask() && UserInfoManager.getInstance().getUserInfo().getTask() != null && UserInfoManager.getInstance().getUserInfo().getTask().getSignIn()) {
                    ToastUtils2.showText(getResources().getString(R.string.signed_text));
                }
                StatService.onEvent(this, "008", "签到", 1);
                break;
            case R.id.tv_adjutant_quotations_text:
            case R.id.ll_adjutant_text_flush:
                refreshAdjutantQuote();
                StatService.onEvent(this, "050", "副官语录刷新", 1);
                break;
            case R.id.task_login:
                openTaskDetail("http://app.demo-app.example/app/task/login", UserInfoManager.getInstance().hasTask());
                StatService.onEvent(this, "050", "查看每日登录任务", 1);
                break;
            case R.id.task_invitation:
                // Opens the invitation page in ConscriptionRewardH5Activity. The uid goes both in
                // the URL and as its own extra, and a logged-out user gets an empty uid in the URL
                // and no uid extra.
                Intent intent = new Intent(activity, ConscriptionRewardH5Activity.class);
                if (UserInfoManager.getInstance().hasTask()) {
                    intent.putExtra("url", "http://app.demo-app.example/mc/levySolider?uid=" + UserInfoManager.getInstance().getUserInfo().getUid());
                    intent.putExtra("uid", UserInfoManager.getInstance().getUserInfo().getUid());
                } else {
                    intent.putExtra("url", "http://app.demo-app.example/mc/levySolider?uid=");
                }
                ActivityUtils.startActivity(intent);
                StatService.onEvent(this, "050", "查看每日邀请任务", 1);
                break;
            case R.id.task_sign:
                openTaskDetail("http://app.demo-app.example/app/task/sign", UserInfoManager.getInstance().hasTask());
                StatService.onEvent(this, "050", "查看每日签到任务", 1);
                break;
            case R.id.task_comment:
                openTaskDetail("http://app.demo-app.example/app/task/reply", UserInfoManager.getInstance().hasTask());
                StatService.onEvent(this, "050", "查看每日评论任务", 1);
                break;
            case R.id.task_share:
                openTaskDetail("http://app.demo-app.example/app/task/share", UserInfoManager.getInstance().hasTask());
                StatService.onEvent(this, "050", "查看每日分享任务", 1);
                break;
            case R.id.task_read:
                openTaskDetail("http://app.demo-app.example/app/task/read", UserInfoManager.getInstance().hasTask());
                StatService.onEvent(this, "050", "查看阅读任务", 1);
                break;
            case R.id.task_download:
                openTaskDetail("http://app.demo-app.example/app/task/gameDownload", UserInfoManager.getInstance().hasTask());
                StatService.onEvent(this, "050", "查看下载游戏任务", 1);
                break;
            case R.id.rlv_rank_level:

                String taskUrl = "http://app.demo-app.example/app/task/grade?uid=" + (UserInfoManager.getInstance().hasTask() ? UserInfoManager.getInstance().getUserInfo().getUid() : "");
                UserInfoManager.getInstance().openWebPage(this, "军衔等级", taskUrl);
                StatService.onEvent(this, "050", "军衔等级明细", 1);
                break;
            case R.id.ll_nologin_layout:
                UserInfoManager.getInstance().startQuickLogin(this);
                break;
            case R.id.ll_price:
                // The reward-rule link comes from the user's task, so this opens only for a
                // logged-in user; otherwise the tap does nothing.
                if (UserInfoManager.getInstance().hasTask()) {
                    openRewardRule(UserInfoManager.getInstance().getUserInfo().getTask().getRewardUrl());
                    StatService.onEvent(this, "050", "军功金币奖励明细", 1);
                }
                break;
            case R.id.task_bindphone:
                startActivity(new Intent(this, TaskRewardBindPhoneActivity.class));
                StatService.onEvent(this, "050", "查看绑定手机任务", 1);
                break;
            case R.id.task_sign7:
                openRewardRule("http://app.demo-app.example/app/task/sevenday");
                StatService.onEvent(this, "050", "查看签到7天任务", 1);
                break;
            case R.id.task_sign30:
                openRewardRule("http://app.demo-app.example/app/task/thirtyday");
                StatService.onEvent(this, "050", "查看签到30天任务", 1);
                break;
            case R.id.task_invite10friends:
                openRewardRule("http://app.demo-app.example/app/task/inviteten");
                StatService.onEvent(this, "050", "查看邀请10人任务", 1);
                break;
            case R.id.task_bindphone_price:
                // Each price button maps to a fixed claim type: bind phone 1, 7-day sign 2, 30-day
                // sign 3, invite 10 is 4, always with inviteNum 0.
                claimReward(view, 1, 0);
                StatService.onEvent(this, "050", "领取绑定手机奖励", 1);
                break;
            case R.id.task_sign7_price:
                claimReward(view, 2, 0);
                StatService.onEvent(this, "050", "领取签到7天奖励", 1);
                break;
            case R.id.task_sign30_price:
                claimReward(view, 3, 0);
                StatService.onEvent(this, "050", "领取签到30天奖励", 1);
                break;
            case R.id.task_invite10friends_price:
                claimReward(view, 4, 0);
                StatService.onEvent(this, "050", "领取邀请10人奖励", 1);
                break;
            // Builds the same invitation intent as the invitation task, but starts it with
            // startActivity and logs no statistics event.
            case R.id.conscriptionIcon:
                Intent intent2 = new Intent(activity, ConscriptionRewardH5Activity.class);
                if (UserInfoManager.getInstance().hasTask()) {
                    intent2.putExtra("url", "http://app.demo-app.example/mc/levySolider?uid=" + UserInfoManager.getInstance().getUserInfo().getUid());
                    intent2.putExtra("uid", UserInfoManager.getInstance().getUserInfo().getUid());
                } else {
                    intent2.putExtra("url", "http://app.demo-app.example/mc/levySolider?uid=");
                }
                startActivity(intent2);
                break;
            default:
                break;
        }
    }


    /**
     * Sets up the screen once. useBaseLayout is turned off ahead of super.onCreate, so the value
     * is already in place when the base class's onCreate runs. Any "taskSuccess" event redraws the
     * panel after 100 ms, whatever its value. Views are found before listeners are bound, and both
     * happen before the quote request that writes to the quote views. MilitaryConfig.enabled is
     * reset so that onRestart skips refreshSignInfo until something else sets it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useBaseLayout = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usertask);


        // The observer is tied to this activity's lifecycle, so events that arrive after it is
        // destroyed are not delivered here.
        LiveEventBus.get("taskSuccess", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                ViewUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshTaskPanel();
                    }
                }, 100);
            }
        });




        initViews();
        bindClickListeners();
        checkDailyAdjutant();

        MilitaryConfig.enabled = false;
    }

    /**
     * Releases the icon drawables and stops the adjutant animation if it is running when the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDrawables();
        if (adjutantAnimation != null && adjutantAnimation.isRunning()) {
            adjutantAnimation.stop();
        }
    }

    /**
     * Fetches the sign gold only when MilitaryConfig.enabled is set. onResume runs after onRestart
     * anyway, and a successful fetch calls onResume again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i("onRewardVideoAdLoad","onRestart-->"+MilitaryConfig.enabled);


        if (MilitaryConfig.enabled) {
            refreshSignInfo();
        }
    }

    /**
     * Asks UserInfoManager to refresh the task center for a logged-in user. It then redraws the
     * panel from whatever user info is held at this point, and reloads the conscription strip. It
     * also runs when refreshSignInfo or the sign dialog calls it directly.
     */
    @Override
    protected void onResume() {
        super.onResume();


        LogUtils.i("onRewardVideoAdLoad","onResume-->"+MilitaryConfig.enabled);

        if (UserInfoManager.getInstance().hasTask()) {
            UserInfoManager.getInstance().refreshTaskCenter(this, false);
        }

        refreshTaskPanel();
        loadConscriptionRewards();
    }

}
