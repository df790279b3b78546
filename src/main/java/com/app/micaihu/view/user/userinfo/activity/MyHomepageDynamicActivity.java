/*
 * Shows a user's personal homepage: it reads the target user id from the launching intent, builds
 * the views, then fetches the homepage data and binds the header, counts, medals, army info and
 * one tab page per navigation entry. The shared homePage field is null until the first successful
 * load. The relationType string is "1" when the logged-in user views their own page and "2"
 * otherwise. Together these drive the edit and follow buttons, the follow toggle, the more menu
 * and the scroll-driven title bar fade. refreshHomePage re-fetches quietly after returning from
 * other screens, and onBackPressed hands the follow state back to the caller. userId must be set
 * before initViews, and initViews must run before requestHomePage, because both read fields the
 * earlier step fills.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.R;
import com.app.micaihu.ui.banner.TabPagerAdapter;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.AttentionStautsBean;
import com.app.micaihu.bean.infor.UserHomePage;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.bean.interactive.BaseOprationListener;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.HackyViewPager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.army.activity.ArmyMedalListActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.user.userinfo.tabs.NewsListFragment;
import com.app.micaihu.view.user.userinfo.tabs.UserCommentFragment;
import com.app.micaihu.view.user.userinfo.tabs.UserTopicFragment;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.StatusBarUtils;
import com.app.utils.scrollablelayout.ScrollableLayout;
import com.app.utils.scrollablelayout.helper.ScrollableChild;
import com.app.utils.stickheaderview.tab.SlidingTabLayout;
import com.app.widget.LoadView;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.umeng.socialize.UMShareAPI;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description 个人主页动态
 */
public class MyHomepageDynamicActivity extends BaseActivity implements View.OnClickListener, ShareManager.ShareActionListener, DialogManager.DialogListener , ScrollableLayout.OnScrollListener {

    /**
     * Title bar overlay; it gets status-bar top padding in initViews and its background alpha
     * follows the scroll position in updateTitleAlpha.
     */
    private View titleBar;
    private LinearLayout headLayout;
    private LinearLayout editInfoLayout;
    /**
     * Follow button in the header; attentionButtonTop is its copy in the title bar, and both are
     * always updated to the same state with different drawable levels.
     */
    TextView attentionButton;
    private TextView editButton;
    private TextView attentionButtonTop;
    private TextView nicknameView;
    private ImageView backButton;
    private ImageView moreButton;
    private TextView militaryServiceView;
    private TextView warZoneView;
    private TextView armyGroupInfoView;
    private TextView userIdView;
    /**
     * Read from the intent extra "parameter2"; when true, the tab whose navType is "5" becomes the
     * initial tab unless a later nav entry flagged selected overrides it in the loop.
     */
    private boolean autoSelectTab;
    /**
     * Sent as the "type" request parameter; "1" means the viewer is the page owner, "2" means
     * another user. It keeps its default "2" when nobody is logged in.
     */
    String relationType="2";
    /**
     * Latest homepage data from the server; null until a load succeeds, so most handlers return
     * early on null.
     */
    UserHomePage homePage;
    String userId;
    private LoadView loadView;
    private ShareManager shareHelper;
    /**
     * Flips the blacklist flag after an operation ends: a blacklisted page becomes "0", otherwise
     * "1". getIsBlack is read as a boolean, while setIsBlack takes the string form.
     */
    private BaseOprationListener operationListener=new BaseOprationListener(){
        @Override
        public void onOprationEnd() {
            if (homePage==null)return;
            if (homePage.getIsBlack()){
                homePage.setIsBlack("0");
            }else {
                homePage.setIsBlack("1");
            }
        }
    };

    private ScrollableLayout scrollableLayout;
    /**
     * Large header image; it is only looked up in bindHomePage, so it stays null until the first
     * bind and refreshLoginUserInfo checks it.
     */
    private ImageView headImageView;
    ImageView avatarView;
    CustomImageView rankIconView;
    TextView titleView;

    private HackyViewPager viewPager;
    private TextView signatureView;
    private TextView attentionNumView;
    private TextView fansNumView;
    private ImageView arrowView;
    private SlidingTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private ImageView vipIcon;
    private ImageView signatureEditIcon;
    private LinearLayout titleInfoLayout;
    private View junxianLayout;
    private LinearLayout medalLayout;
    /**
     * Tab pages, one per handled nav entry, in nav order. Each one is cast to ScrollableChild when
     * it becomes current, so every fragment type added here must implement that interface or the
     * cast throws.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Army id taken from homePage.getGid(); the war zone and army group clicks do nothing while it
     * is empty.
     */
    private String armyId;
    /**
     * Share-menu delete callback; this page does nothing with it.
     */
    @Override
    public void onDelete() {

    }

    /**
     * Follows or unfollows userId, depending on the current homePage state, then repaints both
     * follow buttons from the status the server returns.
     */
    private void toggleAttention(){
        if (homePage==null)return;
        // Without a logged-in user (hasTask false or no stored user info), the quick login flow
        // starts and no request is sent.
        if (!UserInfoManager.getInstance().hasTask() || UserInfoManager.getInstance().getUserInfo()==null){
            UserInfoManager.getInstance().startQuickLogin(this);
            return;
        }
        Map<String,String> paramMap= new HashMap<>();

        paramMap.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        paramMap.put("toUid",userId);

        // Only isAttention "0" sends a follow ("1"); both "1" (following) and "2" (mutual) send an
        // unfollow ("2").
        String type;
        if (TextUtils.equals(homePage.getIsAttention(),"0")){
            type="1";
            StatService.onEvent(this,"051","关注",1);
        }else {
            type="2";
            StatService.onEvent(this,"051","取消关注",1);
        }
        paramMap.put("type",type);
        HttpCallback<DataBean<AttentionStautsBean>> callback=new HttpCallback<DataBean<AttentionStautsBean>>() {


            @Override
            public void onError(VolleyError error) {
                DialogManager.getInstance().dismissLoading();
                ToastUtils2.showShortText(getResources().getString(R.string.neterror));
            }

            @Override
            public void onSuccess(DataBean<AttentionStautsBean> dataInfoDataBean) {
                if (homePage ==null || attentionButton ==null)return;
                DialogManager.getInstance().dismissLoading();
                // The server status decides the UI, not the type that was sent, so a response with
                // another status only updates isAttention and leaves the buttons as they were.
                if (dataInfoDataBean.noError() && dataInfoDataBean.getData()!=null) {
                    AttentionStautsBean dataInfo=dataInfoDataBean.getData();
                    homePage.setIsAttention(dataInfo.getStatus());
                    // The fans string is parsed with 0 as the fallback, then adjusted: status "0"
                    // subtracts one, while "1" and "2" add one. For example, "12" followed becomes
                    // "13", and an unparseable value followed becomes "1".
                    int fans = NumberUtils.parseInt(homePage.getFans(),0);
                    if ("0".equals(dataInfo.getStatus())){
                        // Left compound drawable level-list: levels 4/3 mean follow, 5/6 mean
                        // followed, 1/2 mean mutual (header/top). updateAttentionState uses the
                        // same mapping, so keep the two in sync. Index 0 assumes the button has a
                        // left drawable.
                        attentionButton.getCompoundDrawables()[0].setLevel(4);
                        attentionButton.setText("关注");
                        attentionButton.setSelected(true);
                        attentionButtonTop.getCompoundDrawables()[0].setLevel(3);
                        attentionButtonTop.setText("关注");
                        fans=NumberUtils.parseInt(homePage.getFans(),0)-1;

                        moreButton.setVisibility(View.VISIBLE);
                        ToastUtils2.showText("已取消关注");
                    }else  if ("1".equals(dataInfo.getStatus())){
                        attentionButton.getCompoundDrawables()[0].setLevel(5);
                        attentionButton.setText("已关注");
                        attentionButton.setSelected(false);
                        attentionButtonTop.getCompoundDrawables()[0].setLevel(6);
                        attentionButtonTop.setText("已关注");
                        fans=NumberUtils.parseInt(homePage.getFans(),0)+1;

                        moreButton.setVisibility(View.VISIBLE);
                        // The top follow button is hidden once following; onScrollChanged only
                        // shows it again while isAttention is "0".
                        attentionButtonTop.setVisibility(View.GONE);
                        ToastUtils2.showText("关注成功");
                    }
                    else  if ("2".equals(dataInfo.getStatus())){
                        attentionButton.getCompoundDrawables()[0].setLevel(1);
                        attentionButton.setText("互相关注");
                        attentionButton.setSelected(false);
                        attentionButtonTop.getCompoundDrawables()[0].setLevel(2);
                        attentionButtonTop.setText("互相关注");
                        fans=NumberUtils.parseInt(homePage.getFans(),0)+1;

                        moreButton.setVisibility(View.VISIBLE);
                        attentionButtonTop.setVisibility(View.GONE);
                        ToastUtils2.showText("关注成功");
                    }
                    // Only the model's fans string is written here; the result is sent back with
                    // the new isAttention and reused by the next bind.
                    homePage.setFans(fans+"");
                }else  {
                    ToastUtils2.showText(dataInfoDataBean.getNnderstoodMsg());
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                DialogManager.getInstance().showLoadingWithText(MyHomepageDynamicActivity.this, getResources().getString(R.string.homepage_attention_start));
            }
        };
        // Request parameters: uid is the viewer, toUid is the page owner, and type is the
        // follow/unfollow code chosen above.
        RequestHelper.sendMappedRequest("http://api.app.example/my/follow",new com.google.gson.reflect.TypeToken<DataBean<AttentionStautsBean>>(){}.getType(),tagName,paramMap,callback);

    }

    /**
     * Quiet re-fetch used after returning from other screens. It shows no loading state, ignores
     * network errors and only replaces homePage and the button states, without rebinding the rest
     * of the page.
     */
    private void refreshHomePage(){
        HashMap<String, String> params = new HashMap<>();
        // relationType is recomputed only when someone is logged in; otherwise the previous value
        // is sent.
        if (UserInfoManager.getInstance().hasTask()){
            params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
            if (TextUtils.equals(userId,UserInfoManager.getInstance().getUserInfo().getUid())){
                relationType="1";
            }else {
                relationType="2";

            }
        }
        params.put("toUid",userId);
        params.put("type",relationType);
        HttpCallback<DataBean<UserHomePage>> httpCallback = new HttpCallback<DataBean<UserHomePage>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(DataBean<UserHomePage> result) {
                // A failed or empty result leaves the previous homePage and UI in place.
                if (attentionButton==null || attentionButton==null || !result.noError() || result.getData()==null)return;

                homePage =result.getData();
                if ("1".equals(relationType)){
                    editButton.setVisibility(View.VISIBLE);
                    attentionButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                }else if ("2".equals(relationType)){
                    editButton.setVisibility(View.GONE);
                    attentionButton.setVisibility(View.VISIBLE);
                    updateAttentionState();
                }

            }
        };

        // Unlike requestHomePage, this uses the non-cached request with an empty tag.
        RequestHelper.sendMappedRequest("http://api.app.example/my/personalHome",new com.google.gson.reflect.TypeToken<DataBean<UserHomePage>>(){}.getType(),"",params,httpCallback);
    }

    /**
     * On the viewer's own page, repaints the avatar, nickname and signature from the locally
     * stored user info, so changes stored elsewhere appear on resume without a network call. It
     * does nothing for another user's page.
     */
    private void refreshLoginUserInfo(){
        if (isOtherUser())return;

        UserInfor userInfor= UserInfoManager.getInstance().getUserInfo();
        if (userInfor!=null){

            if (headImageView!=null){
                ImageLoader.loadWithFallback(userInfor.getHeadPic(),headImageView,R.drawable.task_head_nologging_nor);
            }
            if (avatarView!=null){
                ImageLoader.loadWithFallback(userInfor.getHeadPic(),avatarView,R.drawable.task_head_nologging_nor);
            }
            if (titleView !=null){
                titleView.setText(userInfor.getNickName());
            }
            if (nicknameView !=null){
                nicknameView.setText(userInfor.getNickName());
            }
            if (signatureView !=null && signatureEditIcon!=null){
                // An empty signature shows the edit prompt text in green with the edit icon; a set
                // signature shows the text in the normal color and hides the icon.
                if (TextUtils.isEmpty(userInfor.getSignature())){
                    signatureView.setText(AppApplication.getInstance().getString(R.string.user_signature_edit));
                    signatureEditIcon.setVisibility(View.VISIBLE);
                    signatureEditIcon.setAlpha(1f);
                    signatureView.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_bg_green_5));
                }
                else {
                    signatureView.setText(userInfor.getSignature());
                    signatureEditIcon.setVisibility(View.GONE);
                    signatureView.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_font_color_3));
                }
            }
        }
    }

    /**
     * Opens the page for userId, passed as "parameter1"; no "parameter2" is set, so autoSelectTab
     * is false.
     */
    public static void launch(Activity activity, String userId){
        Intent intent=new Intent();
        intent.setClass(activity,MyHomepageDynamicActivity.class);
        intent.putExtra("parameter1",userId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }
    /**
     * Same as launch, but the caller receives this page's follow state through onBackPressed's
     * result.
     */
    public static void launchForResult(Activity activity, String userId,int code){
        Intent intent=new Intent();
        intent.setClass(activity,MyHomepageDynamicActivity.class);
        intent.putExtra("parameter1",userId);
        activity.startActivityForResult(intent,code);
        activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }
    
    /**
     * Loading and error look: it hides the title info and gives the bar a solid background with
     * the dark back icon. showWhiteTitleBar undoes this once data is bound.
     */
    private void resetTitleBar(){
        if (titleInfoLayout == null || attentionButtonTop == null || moreButton == null || titleBar == null || backButton == null)return;

        titleInfoLayout.setVisibility(View.GONE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.common_bg_color_2));
        backButton.setImageResource(R.drawable.common_back_selector);
    }
    private void initViews(){
        userIdView=findViewById(R.id.tvUserId);
        // userId must be non-null here because its length is read. Ids of five or more characters
        // show their last five, e.g. "123456789" gives "军牌 56789"; shorter ids leave the view's
        // text unchanged.
        int len=userId.length();
        if (len>=5){
            userIdView.setText("军牌 "+userId.substring(len-5,len));
        }
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
       scrollableLayout.setOnScrollListener(this);
        // The scroll title height is 44dp plus the status bar height, matching the title bar,
        // which gets the status-bar top padding just below.
        scrollableLayout.setScrollTitleHeight(ScreenUtils.dpToPx(this,44f)+ StatusBarUtils.getStatusBarHeight(this));

        titleBar = findViewById(R.id.title);
        titleBar.setPadding(0,BarUtils.getStatusBarHeight(),0,0);
        militaryServiceView = findViewById(R.id.tvMilitaryService);
        warZoneView = findViewById(R.id.tvWarZone);
        armyGroupInfoView = findViewById(R.id.tvArmyGroupInfo);
        headLayout = (LinearLayout) findViewById(R.id.rl_homepage_head);
        headLayout.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.civ_headimg);
        junxianLayout = findViewById(R.id.ll_junxian);
        junxianLayout.setOnClickListener(this);
        rankIconView = (CustomImageView) findViewById(R.id.civ_junxian);
        titleView= (TextView) findViewById(R.id.tv_headtitle);
        attentionButton= (TextView) findViewById(R.id.home_header_attention_bt);
        attentionButtonTop= (TextView) findViewById(R.id.home_header_attention_bt_top);
        attentionButton.setOnClickListener(this);
        attentionButtonTop.setOnClickListener(this);
        signatureView= (TextView) findViewById(R.id.signature);

        attentionNumView= (TextView) findViewById(R.id.tv_attentionnum);
        fansNumView= (TextView) findViewById(R.id.tv_fansnum);
        arrowView= (ImageView) findViewById(R.id.iv_arraw);
        tabLayout= (SlidingTabLayout) findViewById(R.id.navig_tab);
        viewPager= (HackyViewPager) findViewById(R.id.view_pager);
        editButton= (TextView) findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);
        vipIcon= (ImageView) findViewById(R.id.iv_v);
        signatureEditIcon= (ImageView) findViewById(R.id.iv_signature);

        editInfoLayout= (LinearLayout) findViewById(R.id.ll_edit_info);
        editInfoLayout.setOnClickListener(this);

        loadView= (LoadView) findViewById(R.id.ld_loadview);
        loadView.setErrorPageClickListener(this);
        moreButton= (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        titleInfoLayout= (LinearLayout) findViewById(R.id.ll_title_info);
        backButton = (ImageView) findViewById(R.id.iv_appleft);
        medalLayout = findViewById(R.id.llMedal);
        medalLayout.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (scrollableLayout==null || fragments==null)return;
                // Tells ScrollableLayout which tab's scrollable content to coordinate with the
                // header scroll; it returns early before the tabs exist.
                scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableChild) fragments.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both counters open the same list screen: "parameter1" is "0" for the attention counter
        // and "1" for the fans counter, and "parameter2" carries userId.
        findViewById(R.id.llAttention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyHomepageDynamicActivity.this, AttentionAndFansSwitchPageActivity.class);
                intent.putExtra("parameter1", "0");
                intent.putExtra("parameter2", userId);
                startActivity(intent);

            }
        });
        findViewById(R.id.llFans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyHomepageDynamicActivity.this, AttentionAndFansSwitchPageActivity.class);
                intent.putExtra("parameter1", "1");
                intent.putExtra("parameter2", userId);
                startActivity(intent);
            }
        });
        // War zone and army group open the same army detail page; a click is ignored while armyId
        // or userId is empty.
        warZoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(armyId) || StringUtils.isEmpty(userId))return;
                Intent intent = new Intent(MyHomepageDynamicActivity.this, ArmyDetailActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.TO_UID,userId);
                intent.putExtra(MilitaryConfig.IntentKeys.ID, armyId);
                ActivityUtils.startActivity(intent);
            }
        });
        armyGroupInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(armyId) || StringUtils.isEmpty(userId))return;

                Intent intent = new Intent(MyHomepageDynamicActivity.this, ArmyDetailActivity.class);
                intent.putExtra(MilitaryConfig.IntentKeys.TO_UID,userId);
                intent.putExtra(MilitaryConfig.IntentKeys.ID, armyId);
                ActivityUtils.startActivity(intent);
            }
        });

    }

    /**
     * True when nobody is logged in or the logged-in uid differs from userId; the short circuit
     * means getUserInfo is only read after hasTask is true.
     */
    private boolean isOtherUser(){
        return !UserInfoManager.getInstance().hasTask() || !TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(),userId);
    }

    /**
     * Full load of the homepage, used at start and on retry. Button visibility is set before the
     * request so the header is right while loading. Callbacks show the loading view, the error
     * page or the bound data.
     */
    private void requestHomePage(){
        HashMap<String, String> params = new HashMap<>();

        if (UserInfoManager.getInstance().hasTask()){
            params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
            if (TextUtils.equals(userId,UserInfoManager.getInstance().getUserInfo().getUid())){
                relationType="1";
                attentionButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
            }else {
                relationType="2";
                editButton.setVisibility(View.GONE);
                attentionButton.setVisibility(View.VISIBLE);
                // For another user, the follow button starts in the not-following look (level 4)
                // until the response gives the real state.
                attentionButton.getCompoundDrawables()[0].setLevel(4);
                attentionButton.setText("关注");
            }
        }
        params.put("toUid",userId);
        params.put("type",relationType);
        HttpCallback<DataBean<UserHomePage>> httpCallback = new HttpCallback<DataBean<UserHomePage>>() {
            @Override
            public void onStart() {
                if (loadView!=null){
                    loadView.showLoading(null);
                    // The title bar goes back to its solid look while the loading or error view
                    // covers the page.
                    resetTitleBar();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (loadView!=null){
                    loadView.showErrorWithMessage(getString(R.string.neterror));
                    resetTitleBar();
                }

            }

            @Override
            public void onSuccess(DataBean<UserHomePage> result) {

                if (result.noError() && result.getData()!=null){

                    homePage =result.getData();
                    bindHomePage(result);

                }else {
                    // On a server-side failure the message is shown as a toast, plus either the
                    // error page or a second toast when there is no load view.
                    ToastUtils2.showShortText(result.getNnderstoodMsg());
                    if (loadView!=null){
                        loadView.showErrorWithMessage(result.getNnderstoodMsg());
                    }else {
                        ToastUtils2.showShortText(result.getNnderstoodMsg());
                    }

                }
            }
        };
        // Cached variant of the request, tagged with tagName, so a stored response may be bound
        // before or instead of a network one.
        RequestHelper.sendMappedCachedRequest("http://api.app.example/my/personalHome",
                new com.google.gson.reflect.TypeToken<DataBean<UserHomePage>>(){}.getType(),
                tagName,params,httpCallback);
    }

    /**
     * Paints both follow buttons from homePage.getIsAttention(); any value other than "0", "1" or
     * "2" leaves them unchanged.
     */
    private void updateAttentionState(){
        if (homePage ==null || attentionButton ==null || attentionButtonTop==null)return;
        if ("0".equals(homePage.getIsAttention())){
            attentionButton.getCompoundDrawables()[0].setLevel(4);
            attentionButton.setText("关注");
            attentionButton.setSelected(true);
            attentionButtonTop.getCompoundDrawables()[0].setLevel(3);
            attentionButtonTop.setText("关注");
        }else if ("1".equals(homePage.getIsAttention())){
            attentionButton.getCompoundDrawables()[0].setLevel(5);
            attentionButton.setText("已关注");
            attentionButton.setSelected(false);
            attentionButtonTop.getCompoundDrawables()[0].setLevel(6);
            attentionButtonTop.setText("已关注");
        }else if ("2".equals(homePage.getIsAttention())){
            attentionButton.getCompoundDrawables()[0].setLevel(1);
            attentionButton.setText("互相关注");
            attentionButton.setSelected(false);
            attentionButtonTop.getCompoundDrawables()[0].setLevel(2);
            attentionButtonTop.setText("互相关注");
        }

    }

    /**
     * Fills every part of the page from homePage. It is called after homePage is assigned from the
     * same result, whose message is only used when the guard fails.
     */
    private void bindHomePage(DataBean<UserHomePage> result) {
        if (homePage == null || attentionButton == null) {
            if (loadView != null) {
                loadView.showErrorWithMessage(result.getNnderstoodMsg());
            } else {
                ToastUtils2.showShortText(result.getNnderstoodMsg());
            }
            ToastUtils2.showShortText(result.getNnderstoodMsg());
            return;
        }
        armyId=homePage.getGid();
        // A forbidden account shows the banned empty page and returns before any other binding;
        // its "go" button is handled in onClick as empty_text_go.
        if (homePage.getIsForbid()){

            loadView.showEmptyDetail(R.drawable.user_per_homepage_banspeech, getString(R.string.my_home_fengjin), null, getString(R.string.msg_empty_go));
            loadView.setEmptyGoClickListener(this);
            return;
        }

        // The owner id is stored on the model, which is later passed to the share menu and the
        // blacklist helper.
        homePage.setIToUid(userId);

        headImageView= (ImageView) findViewById(R.id.img_head);

        ImageLoader.loadWithFallback(homePage.getHeadPic(),headImageView,R.drawable.task_head_nologging_nor);
        com.app.utils.common.image.ImageLoader.getInstance().loadDraweeFile(rankIconView,homePage.getRankIcon());
        headImageView.setOnClickListener(this);
            ImageLoader.loadWithFallback(homePage.getHeadPic(),avatarView,R.drawable.task_head_nologging_nor);
        nicknameView= (TextView) findViewById(R.id.txt_nickname);
        nicknameView.setText(homePage.getNickName());
        titleView.setText(homePage.getNickName());

        TextView txtMilitaryTime = findViewById(R.id.txt_time);
        txtMilitaryTime.setText(homePage.getMilitaryTime());
        TextView txtMilitaryGrade = findViewById(R.id.txt_grade);
        txtMilitaryGrade.setText(homePage.getRankName());
        // Another user's page shows the signature or a default text, never the edit prompt, and
        // hides the arrow. The own page shows the arrow and the same edit-prompt rule as
        // refreshLoginUserInfo.
        if (isOtherUser()){
            signatureView.setText(TextUtils.isEmpty(homePage.getSignature())?AppApplication.getInstance().getString(R.string.user_signature):homePage.getSignature());
            signatureEditIcon.setVisibility(View.GONE);
            signatureView.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_font_color_3));
            arrowView.setVisibility(View.GONE);
        }else {
            arrowView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(homePage.getSignature())){
                signatureView.setText(AppApplication.getInstance().getString(R.string.user_signature_edit));
                signatureEditIcon.setVisibility(View.VISIBLE);
                signatureView.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_bg_green_5));
            }
            else {
                signatureView.setText(homePage.getSignature());
                signatureEditIcon.setVisibility(View.GONE);
                signatureView.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_font_color_3));
            }
        }
        // An empty count shows "0".
        fansNumView.setText(TextUtils.isEmpty(homePage.getFans())?"0":homePage.getFans());
        attentionNumView.setText(TextUtils.isEmpty(homePage.getFollows())?"0":homePage.getFollows());
        if ("1".equals(relationType)){
            editButton.setVisibility(View.VISIBLE);
            attentionButton.setVisibility(View.GONE);

        }else if ("2".equals(relationType)){
            editButton.setVisibility(View.GONE);
            attentionButton.setVisibility(View.VISIBLE);
            updateAttentionState();
        }
        if (homePage.getVip()){
            vipIcon.setVisibility(View.VISIBLE);
        }
        else {
            vipIcon.setVisibility(View.GONE);
        }



        // Builds the tabs only when the nav list is non-empty. The selected tab defaults to index
        // 0 and becomes the last entry flagged selected, or the topic tab when autoSelectTab is
        // set.
        if (homePage.getNavList()!=null && !homePage.getNavList().isEmpty()){
            if (fragments==null){
                fragments = new ArrayList<>();
            }
            // On later binds the list is cleared and refilled in place, while the adapter created
            // on the first bind is kept.
            fragments.clear();
            int selectIndex=0;
            for (int index=0;index<homePage.getNavList().size();index ++) {
                if (homePage.getNavList().get(index).getSelected()) {
                    selectIndex=index;
                }
                String navType = homePage.getNavList().get(index).getNavType();
                 // navType "0" makes a comment tab, "1" to "4" make news tabs and "5" makes a
                 // topic tab; other types add no fragment. Only the tab at index 0 gets preloaded
                 // data from this response (cmtList or newsList).
                 if (TextUtils.equals("0", navType)) {
                    UserCommentFragment userCommentFragment = UserCommentFragment.newInstance(homePage.getNavList().get(index), userId);
                    if (index == 0) {
                        userCommentFragment.appendComments(homePage.getCmtList());
                    }
                    fragments.add(userCommentFragment);
                } else if (TextUtils.equals("1", navType) || TextUtils.equals("2", navType) || TextUtils.equals("3", navType) || TextUtils.equals("4", navType)) {
                         NewsListFragment newsListFragment = NewsListFragment.newInstance(homePage.getNavList().get(index), userId);
                         if (index == 0) {
                             newsListFragment.appendNews(homePage.getNewsList());
                         }
                         fragments.add(newsListFragment);
                     } else if (TextUtils.equals("5", navType)) {
                         UserTopicFragment userTopicFragment = UserTopicFragment.newInstance(homePage.getNavList().get(index), userId);
                         fragments.add(userTopicFragment);
                         if (autoSelectTab) {
                             selectIndex = index;
                         }
                     }
            }
            if (pagerAdapter==null){
                // Titles are taken by nav index; null nav entries leave a null title at that
                // position.
                String titles[]=new String[homePage.getNavList().size()];
                for (int index=0;index<homePage.getNavList().size();index ++){
                    if (homePage.getNavList().get(index)==null)continue;
                    titles[index]=homePage.getNavList().get(index).getName();
                }

                pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
                viewPager.setAdapter(pagerAdapter);
                // The initial tab is set both as the scroll container and as the pager item, so
                // header scrolling follows the visible tab before any page change fires.
                scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableChild) fragments.get(selectIndex));
                tabLayout.setViewPager(viewPager);

                viewPager.setCurrentItem(selectIndex);
                // The offscreen limit equals the tab count, so every tab fragment stays alive
                // while switching.
                viewPager.setOffscreenPageLimit(homePage.getNavList().size());
                tabLayout.setTabSelected(selectIndex);
            }
        }
        // Switches to the white title bar with alpha 0, so the bar starts see-through over the
        // header until the user scrolls.
        showWhiteTitleBar();
        List<String> honourIconList = homePage.getHonourIconList();
        if (honourIconList!=null){
            // Old icons are removed first, so rebinding does not duplicate medals; each icon is
            // 35x38dp with a 10dp right margin, centered vertically.
            medalLayout.removeAllViews();
            for (int i = 0; i < honourIconList.size(); i++) {
                ImageView img =new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(35),SizeUtils.dp2px(38));
                layoutParams.rightMargin = SizeUtils.dp2px(10);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                img.setLayoutParams(layoutParams);
                ImageLoader.loadGif(honourIconList.get(i),img);
                medalLayout.addView(img);
            }
        }
        // Each army line (service, war zone, army group) is hidden when its value is empty and
        // shown with its text otherwise.
        if (NumberUtils.isEmpty(homePage.getMilitaryServices())){
            militaryServiceView.setVisibility(View.GONE);
        }else {
            militaryServiceView.setVisibility(View.VISIBLE);
            militaryServiceView.setText(homePage.getMilitaryServices());
        }
        if (NumberUtils.isEmpty(homePage.getWarZone())){
            warZoneView.setVisibility(View.GONE);
        }else {
            warZoneView.setVisibility(View.VISIBLE);
            warZoneView.setText(homePage.getWarZone());
        }
        if (NumberUtils.isEmpty(homePage.getArmyGroup())){
            armyGroupInfoView.setVisibility(View.GONE);
        }else {
            armyGroupInfoView.setVisibility(View.VISIBLE);
            armyGroupInfoView.setText(homePage.getArmyGroup());
        }
        // The load view is hidden only after everything is bound; the banned-account branch never
        // reaches this.
        loadView.hide();
    }



    /**
     * Positive button of the blacklist confirm dialog from showDefriendDialog; it toggles the
     * blacklist for homePage.
     */
    @Override
    public void onPositiveClick() {
        InteractionHelper.getInstance().toggleBlacklist(this,homePage,null);
    }

    @Override
    public void onNegativeClick() {

    }

    /**
     * 弹出更多按钮
     */
    private void showMoreMenu(){
        if (homePage ==null)return;
        if (shareHelper==null){
            shareHelper=new ShareManager(this);
        }

        // The share model's article id is set to the owner id before showing the menu.
        homePage.setArticleId(userId);
        if (isOtherUser()) {
            if (homePage.getIsAuthor()){
                shareHelper.show(homePage,"14");
            }else {
                shareHelper.show(homePage,"9");
                shareHelper.setActionListener(this);
            }
        } else {

            shareHelper.show(homePage,"8");
        }
    }

    @Override
    public void onDefriend() {
        if (UserInfoManager.getInstance().hasTask() && homePage!=null){
            showDefriendDialog();
        }else {
            UserInfoManager.getInstance().startQuickLogin(this);
        }

    }

    @Override
    public void onScrollChanged(int currentY, int maxY) {
        if (titleBar == null || avatarView == null || titleView == null || attentionButtonTop == null || moreButton == null)return;

        float al = (float) currentY / maxY;
        updateTitleAlpha(al);
        LogUtils.i("currentYF->"+(float) currentY +" maxY->"+maxY+" al->"+al);
        if ("1".equals(relationType)){
            moreButton.setVisibility(View.VISIBLE);
        }
        else if ("2".equals(relationType)){
            if (homePage ==null)return;
            if ("0".equals(homePage.getIsAttention())){
                // The top follow button appears only when not following and the title alpha is
                // above 0.4, i.e. after scrolling past 40% of maxY.
                if (titleView.getAlpha()>0.4f){
                    attentionButtonTop.setVisibility(View.VISIBLE);
                }
                else {
                    attentionButtonTop.setVisibility(View.GONE);moreButton.setVisibility(View.VISIBLE);
                }
            }
            else if ("1".equals(homePage.getIsAttention())){
                moreButton.setVisibility(View.VISIBLE);
            }
            else if ("2".equals(homePage.getIsAttention())){
                moreButton.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * 弹出拉黑确认窗口
     */
    private void showDefriendDialog() {
        HashMap<String, String> info = new HashMap<>();
        info.put("title", getResources().getString(R.string.dialog_defriend_title));
        info.put("desc", getString(R.string.dialog_defriend_msg));
        info.put("btnPosi", getString(R.string.common_confirm));
        info.put("btnNega", getString(R.string.common_cancel));
        DialogManager.getInstance().setListener(this);
        DialogManager.getInstance().showNormalDialog(this, info);
    }

    /**
     * Gives the title bar a white background and fades it to alpha 0. This must run before
     * updateTitleAlpha, which changes the alpha of the bar's background drawable.
     */
    private void showWhiteTitleBar(){
        if (titleInfoLayout == null || titleBar == null || backButton == null || moreButton== null)return;
        titleInfoLayout.setVisibility(View.VISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        moreButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.left_back_click_white_selector);
        updateTitleAlpha(0);
    }
    /**
     * al is expected in 0..1: the background alpha is 255 * al truncated, and the title, avatar
     * and top button alphas use al directly. Above 0.2 the icons switch to their dark variants; at
     * or below it they use the white ones.
     */
    private void updateTitleAlpha(float al){
        titleBar.getBackground().setAlpha((int) (255*al));
        titleView.setAlpha(al);
        avatarView.setAlpha(al);
        attentionButtonTop.setAlpha(al);
        if (al>0.2f){
            moreButton.setImageResource(R.drawable.detail_menu_black_selector);
            backButton.setImageResource(R.drawable.common_back_selector);
        }else {
            moreButton.setImageResource(R.drawable.detail_menu_white_selector);
            backButton.setImageResource(R.drawable.left_back_click_white_selector);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the edit screen opened from edit_btn, and only the own page refreshes
        // after it. Any other request that returns RESULT_OK loads fully if nothing is loaded yet,
        // or refreshes quietly otherwise.
        if (requestCode==1){
            if ("1".equals(relationType)){
                refreshHomePage();
            }
        }else if (resultCode == RESULT_OK){
            if (homePage==null){
                requestHomePage();
            }else {
                refreshHomePage();
            }
        }

        // Results with data are also forwarded to the share SDK for its login or share callbacks;
        // any exception it throws is printed and swallowed.
        if (data!=null){
            try {
                UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the current isAttention as "parameter1" with RESULT_OK, which callers using
        // launchForResult can read; nothing is set before the first load.
        if (homePage!=null){
            Intent intent=new Intent();
            intent.putExtra("parameter1", homePage.getIsAttention());
            setResult(RESULT_OK,intent);
        }
        // When MainActivity is not in the stack, it is started before finishing, so leaving this
        // page lands on the main screen.
        if (ActivityUtils.isActivityExistsInStack(MainActivity.class)){
            finish();
            overridePendingTransition(0, R.anim.base_slide_right_out);
        }else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        if (v==null)return;
        switch (v.getId()){

            // Retry from the error page reloads only for a logged-in viewer; otherwise it starts
            // quick login.
            case R.id.error_page:
                if (UserInfoManager.getInstance().hasTask()){
                    requestHomePage();
                }
                else {
                    UserInfoManager.getInstance().startQuickLogin(this);
                }

                break;
            case R.id.empty_text_go:

                startActivity(new Intent(this,MainActivity.class));

                break;

            // This listener is only attached in bindHomePage after the null guard, so homePage is
            // set here; the viewer opens a one-image list at index 0.
            case R.id.img_head:
                Intent intent =new Intent(this,ImageShowActivity.class);
                ArrayList<String> imgs=new ArrayList<>();
                imgs.add(homePage.getHeadPic());
                intent.putStringArrayListExtra("parameter1",imgs);
                intent.putExtra("parameter2",0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.base_alpha_in, R.anim.base_slide_remain);
                StatService.onEvent(this,"051","点击头像",1);
                break;
            case R.id.iv_more:
                showMoreMenu();
                break;
            case R.id.home_header_attention_bt_top:
            case R.id.home_header_attention_bt:
                AnalyticsUtils.trackEvent("attentionbutton_click", "个人中心");
                toggleAttention();
                break;
            case R.id.ll_edit_info:
                if (!isOtherUser()){
                    startActivity(new Intent(this,EditorUserInfoActivity.class));
                }
                break;
            case R.id.edit_btn:
                // Opens the user info screen with request code 1 only on the own page with a
                // logged-in user, matching the check in onActivityResult.
                if (TextUtils.equals(relationType,"1")){
                    if (UserInfoManager.getInstance().hasTask()){
                        startActivityForResult(new Intent(this,UserInforActivity.class),1);
                    }
                }
                break;
            case R.id.llMedal:
                Intent medalIntent = new Intent(this, ArmyMedalListActivity.class);
                medalIntent.putExtra(MilitaryConfig.IntentKeys.TO_UID, userId);
                medalIntent.putExtra(MilitaryConfig.IntentKeys.ID, "1005");
                medalIntent.putExtra(MilitaryConfig.IntentKeys.showModal, true);
                startActivity(medalIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, ahead of any BaseActivity setup that runs there.
        useBaseLayout = false;
        super.onCreate(savedInstanceState);

        BarUtils.setStatusBarLightMode(this,true);
        Intent intent = getIntent();
        if (intent != null) {
            // userId comes from "parameter1" and must be present, since initViews reads its
            // length; autoSelectTab defaults to false.
            userId = intent.getStringExtra("parameter1");
            autoSelectTab = intent.getBooleanExtra("parameter2",false);
        }
        setContentView(R.layout.activity_myhomepage_dynamic);
        initViews();
        requestHomePage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one before data arrives, so the own page shows
        // locally stored profile data early.
        refreshLoginUserInfo();
    }
}
