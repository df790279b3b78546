/*
 * Runs the launch screen: on first run it shows the agreement dialogs and a permission request,
 * and on later runs it starts at once. Either path ends in init, which fetches app configuration
 * and channel lists, stores them in preferences, may show a cached splash ad or a configured start
 * image, and counts down to the main screen. A Timer posts a tick every second to MessageHandler,
 * which forwards each message to dispatchMessage on the main thread. A 7 second fallback message
 * also opens MainActivity. Pausing cancels the timer and all pending messages. Resuming after a
 * pause goes straight to jumpToMain once the agreement has been accepted.
 */
package com.app.micaihu.view.lunch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.sdk.ad.AdManager;
import com.app.micaihu.sdk.ad.AdManagerHolder;
import com.app.micaihu.account.PopupManager;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.base.ViewActionListener;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.config.AppControl;
import com.app.micaihu.bean.config.Channel;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.constant.FontSizeConfig;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.utils.AppInitializer;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.videoplayer.VideoPlayerManager;
import com.app.micaihu.view.lunch.permission.FirstPermissionDialog;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.dialog.AgreeDialog;
import com.app.micaihu.view.main.dialog.AgreementDialogFragment;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.okhttplib.bean.DownloadFileInfo;
import com.app.utils.ChannelInfo;
import com.app.utils.common.AppUtils;
import com.app.utils.common.DateUtils;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.mvp.BaseActivity;
import com.app.utils.common.NumberUtils;

/**
 * 启动页
 *
 * @ClassName: LunchActivity
 */
public class LunchActivity extends BaseActivity {
    /**
     * Message codes read by dispatchMessage. A third code, 0, is posted by showStartView for a
     * delayed background change.
     */
    private static final int HANDLER_TO_MAIN = -1;
    private static final int HANDLER_COUNTDOWN = 2;
    /**
     * Set on the first call to init so that later calls return at once. This keeps the requests,
     * the countdown and the fallback message from starting twice.
     */
    private boolean initialized;
    /**
     * Set by showStartAd once a cached ad passes every check. loadStartImage then returns early,
     * so a start image arriving later from the server cannot cover the ad.
     */
    private boolean adShown;

    private CustomImageView startImg;
    private View bottomImgLayout;
    private FrameLayout startImgLayout;

    private boolean showBottomImg;
    /**
     * Holds the activity only through a weak reference. onDestroy sets this field to null, which
     * is why every use checks it first.
     */
    private MessageHandler handler = new MessageHandler(this);
    private View loadingProgress;
    /**
     * Recorded in init. showStartView subtracts it from the current time to learn how long the
     * screen has been visible.
     */
    private long startTime;
    /**
     * Seconds left before jumpToMain. showStartAd raises it to 5 when it shows an ad. Each
     * HANDLER_COUNTDOWN tick lowers it by one, and the screen is left when it reaches 0.
     */
    private int countdown = 3;

    private TextView skipText;

    /**
     * Created fresh in each call to startCountdown, and cancelled in onPause and onDestroy.
     */
    private Timer timer;

    // 暂停后恢复时是否直接进入主页
    private boolean needsMainOnResume;

    /**
     * Shown from the agreement dialog's secondary button. Disagreeing exits the app, and agreeing
     * shows the agreement dialog again.
     */
    private AgreementDialogFragment privacyDialog =
            AgreementDialogFragment.newInstance();
    private FirstPermissionDialog splashHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lunch;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so back and other keys are consumed and cannot leave the
        // launch screen.
        return true;
    }

    private void initViews() {
        // initData calls this before init or any dialog, because showStartAd and the image
        // callbacks use these views.
        startImg = findViewById(R.id.app_start_img);
        bottomImgLayout = findViewById(R.id.bottom_img_layout);
        startImgLayout = findViewById(R.id.start_img_layout);
        loadingProgress = findViewById(R.id.pb_loading_progress);
        skipText = findViewById(R.id.tv_tiaoguo);
    }

    private void init() {
        // Both permission callbacks and the returning-user path call init. This guard keeps the
        // startup work to a single run for this activity instance.
        if (initialized) {
            return;
        }
        initialized = true;
        if (handler != null) {
            // Fallback: if the screen is still open after 7000 ms, dispatchMessage starts
            // MainActivity. cancelPendingTasks and onDestroy remove this message.
            handler.sendEmptyMessageDelayed(HANDLER_TO_MAIN, 7000L);
        }
        startTime = System.currentTimeMillis();

        // The two requests run asynchronously. Their results land in preferences that showStartAd
        // reads, so a value fetched now only affects the ad decision on a later launch.
        fetchChannels();
        fetchAppControl();

        // Runs before startCountdown so that the 5 second ad countdown is already set when the
        // first label is drawn.
        showStartAd();
        PopupManager.getInstance().fetchDeliveries();
        initSdks();
        setupListeners();
        startCountdown();
    }

    private void cacheSplashAd(String adUptime, String adJson) {
        // Only the ad JSON is written, under lunchAdStr. showStartAd parses it on a later launch.
        PrefsManager.getInstance().putString(PreferenceKeys.lunchAdStr, adJson);
    }

    private void initSdks() {
        // Database and video player setup run on a plain background thread, and nothing waits for
        // them to finish.
        new Thread() {
            @Override
            public void run() {
                DatabaseManager.getInstance().init();
                VideoPlayerManager.init(AppApplication.getInstance(), "");
            }
        }.start();
    }

    private void setupListeners() {
    }

    private void cancelPendingTasks() {
        // Passing null removes every pending message and callback: the 7 second fallback, queued
        // countdown ticks and the delayed code 0.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            // A cancelled Timer cannot be reused, which is why startCountdown always builds a new
            // one.
            timer.cancel();
        }
    }

    private void fetchAppControl() {
        // Push tokens are read from preferences and default to empty strings when they were never
        // stored.
        EncodedParams params = new EncodedParams();
        params.put("imei", AppUtils.getImei());
        params.put("version", AppUtils.getVersion());
        params.put("type", "1");
        params.put("umengToken", PrefsManager.getInstance().getString("umeng_token", ""));
        params.put("xiaomiToken", PrefsManager.getInstance().getString("xiaomi_regid", ""));
        params.put("spushToken", PrefsManager.getInstance().getString("getui_cid", ""));
        params.put("terminal", AppUtils.getTerminal());
        RequestHelper.signParams(params);

        HttpCallback<DataBean<AppControl>> callback =
                new HttpCallback<DataBean<AppControl>>() {
                    @Override
                    public void onError(VolleyError error) {
                        // A network failure falls back to the start image URL cached by an earlier
                        // successful response.
                        loadStartImage(null);
                    }

                    @Override
                    public void onSuccess(DataBean<AppControl> responseBean) {
                        // A response marked as an error, or one without data, is handled exactly
                        // like a network failure.
                        if (!responseBean.noError() || responseBean.getData() == null) {
                            loadStartImage(null);
                            return;
                        }

                        AppControl data = responseBean.getData();
                        // Passing the server URL both caches it for later launches and shows it,
                        // unless an ad is already on screen.
                        loadStartImage(data.getAppStartImg());
                        List<NativeAd> adList = data.getAdList();
                        if (CollectionUtils.isNotEmpty(adList)) {
                            // Only the first ad in the list is cached for the next launch's splash
                            // decision.
                            cacheSplashAd(data.getAdUptime(), GsonUtils.toJson(adList.get(0)));
                        }
                        // Values put on this editor are written together by the commit further
                        // down. The SPUtils calls in between write on their own as they run.
                        SharedPreferences.Editor prefs = PrefsManager.getInstance().getPreferences().edit();
                        prefs.putString(PreferenceKeys.officialInviteCode, data.getOfficialInviteCode());

                        prefs.putString(PreferenceKeys.adPlayNum, data.getAdPlayNum());
                        prefs.putString(PreferenceKeys.selectCate, data.getSelectCate());
                        prefs.putBoolean(PreferenceKeys.showDetail, data.getShowDetail());
                        prefs.putBoolean(PreferenceKeys.spreadBottomShow, data.getShowBottomImg());
                        prefs.putString(PreferenceKeys.spreadAdProbability, data.getAdRatio());
                        prefs.putBoolean(PreferenceKeys.autoPaly, data.getAutoPlayVideo());
                        SPUtils.getInstance().put(PreferenceKeys.popupStatus, data.getPopupStatus());
                        SPUtils.getInstance().put(PreferenceKeys.popupImg, data.getPopupImg());
                        SPUtils.getInstance().put(PreferenceKeys.popupUrl, data.getPopupUrl());

                        AppControl.ShowWakeScreen showWakeScreen = data.getShowWakeScreen();
                        if (showWakeScreen != null) {
                            // The server gives the wake time in seconds and it is stored in
                            // milliseconds; for example 30 becomes 30000.
                            prefs.putBoolean(PreferenceKeys.isShowLunch, showWakeScreen.getWakeSwitch() == 1);
                            prefs.putInt(PreferenceKeys.backgroundTime, showWakeScreen.getWakeTime() * 1000);
                            prefs.putInt(PreferenceKeys.displayServiceTimes, showWakeScreen.getShowNum());
                        }

                        AppControl.Mission mission = data.getMission();
                        if (mission != null) {
                            SPUtils.getInstance().put(PreferenceKeys.mission, GsonUtils.toJson(mission));
                        }
                        // Only the exact string "1" yields true; null or any other value yields
                        // false.
                        SPUtils.getInstance().put(PreferenceKeys.indexButtonSwitch, "1".equals(data.getIndexButtonSwitch()));
                        // 强制登录
                        SPUtils.getInstance().put(PreferenceKeys.forceLogin, "1".equals(data.getForceLogin()));

                        // Resets the local display counter once per calendar day. When the stored
                        // full date differs from today, the counter goes to 0 and today's date is
                        // stored, so later responses on the same day leave the counter alone.
                        String today = DateUtils.getCurrentDate("yyyy-MM-dd");
                        if (!TextUtils.equals(today, PrefsManager.getInstance().getString(PreferenceKeys.APPFirstOpen, ""))) {
                            prefs.putInt(PreferenceKeys.displayLocalTimes, 0);
                            prefs.putString(PreferenceKeys.APPFirstOpen, today);
                        }
                        // Keeps a static in-process copy of the autoplay setting alongside the
                        // stored preference.
                        FontSizeConfig.autoPlayVideo = data.getAutoPlayVideo();

                        // 预加载广告
                        List<NativeAd> preloadAdList = data.getPreloadAdList();
                        // Loaders are created only for type "30" entries that have a non-empty ad
                        // id. An empty or missing list instead clears every stored default ad id.
                        if (preloadAdList != null && preloadAdList.size() > 0) {
                            for (NativeAd ad : preloadAdList) {
                                if ("30".equals(ad.getAdType()) && !TextUtils.isEmpty(ad.getAdId()))
                                    AdManager.getInstance().createLoader(LunchActivity.this, ad);
                            }
                        } else {
                            prefs.putString(PreferenceKeys.defaultADSmallid, "");
                            prefs.putString(PreferenceKeys.defaultADBigid, "");
                            prefs.putString(PreferenceKeys.defaultADThreeid, "");
                            prefs.putString(PreferenceKeys.defaultGDTADBigid, "");
                            prefs.putString(PreferenceKeys.defaultGDTADSmallid, "");
                            prefs.putString(PreferenceKeys.defaultTouTiaoADSmallid, "");
                            prefs.putString(PreferenceKeys.defaultTouTiaoADBigid, "");
                        }

                        if (data.getShareConfig() != null) {
                            ShareManager.appId = "appid";
                            prefs.putString(PreferenceKeys.share_appid, data.getShareConfig().getAppId());
                            prefs.putString(PreferenceKeys.share_packname, data.getShareConfig().getSharePackage());
                            prefs.putString(PreferenceKeys.share_way, data.getShareConfig().getShareWay());
                        }
                        prefs.putString(PreferenceKeys.topicExpireTime, data.getTopicExpireTime());
                        prefs.putString(PreferenceKeys.push_expireTime, data.getPushExpireTime());
                        prefs.putBoolean(PreferenceKeys.isGameShow, data.getShowGame());
                        prefs.putString("main_game_interval_time", data.getHitGap());
                        prefs.putString(PreferenceKeys.showAgreement, data.getShowAgreement());
                        prefs.putString(PreferenceKeys.userAgreementUrl, data.getUserAgreementUrl());
                        prefs.putString(PreferenceKeys.privateAgreementUrl, data.getPrivateAgreementUrl());
                        prefs.putString(PreferenceKeys.agreementUrl, data.getAgreementUrl());
                        // commit writes synchronously on the calling thread. None of the prefs.put
                        // calls above are saved until this line runs.
                        prefs.commit();
                        List<NativeAd> jiliAdInfo = data.getJiliAdInfo();
                        // Only the first reward-ad entry is read. Its id is stored only when that
                        // entry is not null.
                        if (CollectionUtils.isNotEmpty(jiliAdInfo)) {
                               NativeAd jiliAd = jiliAdInfo.get(0);
                                if (jiliAd!=null) {
                                    SPUtils.getInstance().put(PreferenceKeys.signAdId,jiliAd.getAdId());
                                }
                        }

                        SPUtils.getInstance().put(PreferenceKeys.showSearchGame,data.getShowSearchGame());
                    }
                };
        // The TypeToken lets the JSON response be parsed into DataBean<AppControl> before it
        // reaches the callback.
        RequestHelper.sendMappedRequest("http://api.app.example/sys/appStartUp", new TypeToken<DataBean<AppControl>>() {
        }.getType(), getTag(), params, callback
        );
    }

    private void showStartAd() {
        // Reads the bottom-image flag saved by an earlier configuration response; it defaults to
        // false when nothing is stored.
        showBottomImg = PrefsManager.getInstance().getBoolean(PreferenceKeys.spreadBottomShow, false);
        // Compares only the day of the month. If the stored value differs from today (for example
        // stored "07", today "08"), it stores "08", clears adPlayed and shows no ad on this
        // launch. Later launches that day go on to the probability check.
        String today = DateUtils.getCurrentDate("dd");
        if (!TextUtils.equals(today, PrefsManager.getInstance().getString(PreferenceKeys.openAPPFirst, ""))) {
            PrefsManager.getInstance().putString(PreferenceKeys.openAPPFirst, today);
            PrefsManager.getInstance().putString(PreferenceKeys.adPlayed, "");
            return;
        }
        String ratio = PrefsManager.getInstance().getString(PreferenceKeys.spreadAdProbability, "");
        double random = Math.random();
        // The stored ratio is a probability. With "0.3" an ad is shown only when random is at most
        // 0.3, about 30% of launches. An empty ratio never shows one. An unparsable ratio becomes
        // 0.0, so almost every random value exceeds it and no ad is shown.
        if (TextUtils.isEmpty(ratio) || random > NumberUtils.parseFloat(ratio, 0.0F)) {
            return;
        }

        String adJson = PrefsManager.getInstance().getString(PreferenceKeys.lunchAdStr, "");
        if (TextUtils.isEmpty(adJson)) {
            return;
        }

        // The ad cached by the configuration callback is parsed here. A parse that yields null, or
        // an ad without an id, ends without an ad.
        final NativeAd nativeAd = GsonUtils.fromJson(adJson, NativeAd.class);
        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getAdId())) {
            return;
        }

        // Set before any image loads, so a start image that arrives later from the server cannot
        // replace the ad. The countdown is also lengthened to 5 seconds.
        adShown = true;
        if (showBottomImg) {
            bottomImgLayout.setVisibility(View.VISIBLE);
        } else {
            bottomImgLayout.setVisibility(View.GONE);
        }
        countdown = 5;
        // A single-element array lets the flag be changed from inside anonymous classes. Each
        // branch below sets it directly once its ad is set up.
        boolean[] handled = new boolean[]{false};
        // Type "5" is an image ad built from the first thumbnail. Tapping it opens the ad's jump
        // URL in WebActivity.
        if (TextUtils.equals("5", nativeAd.getAdType()) && nativeAd.getThumbList() != null && nativeAd.getThumbList().length > 0) {
            ImageLoader.getInstance().loadDraweeWithListener(startImg, nativeAd.getThumbList()[0], new ControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo,
                                            Animatable animatable) {
                    // The image can finish loading after the activity has begun finishing. This
                    // guard skips touching views in that case.
                    if (bottomImgLayout == null || isFinishing()) {
                        return;
                    }
                    if (showBottomImg) {
                        bottomImgLayout.setVisibility(View.VISIBLE);
                        startImgLayout.setBackgroundColor(getResources().getColor(R.color.common_font_color_6));
                    } else {
                        bottomImgLayout.setVisibility(View.GONE);
                    }
                    if (skipText != null) {
                        skipText.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id,
                                                   ImageInfo imageInfo) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                }

                @Override
                public void onRelease(String id) {
                }

                @Override
                public void onIntermediateImageFailed(String id,
                                                      Throwable throwable) {
                }
            });
            startImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 那就跳转
                    Intent intent = new Intent(LunchActivity.this, WebActivity.class);
                    intent.putExtra("url", nativeAd.getJumpUrl());
                    startActivity(intent);
                    // Finishing here triggers onPause, which cancels the countdown and the
                    // fallback, so this tap leads to the web page instead of MainActivity.
                    finish();
                }
            });
            handled[0] = true;

        } else if (TextUtils.equals("19", nativeAd.getAdType()) && nativeAd.getThumbList() != null && nativeAd.getThumbList().length > 0) {
            AnalyticsUtils.trackEventObject("game_exposed", TrackingEvents.INSTANCE.getScreen());
            ImageLoader.getInstance().loadDraweeWithListener(startImg, nativeAd.getThumbList()[0], new ControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo,
                                            Animatable animatable) {
                    if (bottomImgLayout == null || isFinishing()) {
                        return;
                    }
                    if (showBottomImg) {
                        bottomImgLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomImgLayout.setVisibility(View.GONE);
                    }
                    if (skipText != null) {
                        skipText.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id,
                                                   ImageInfo imageInfo) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                }

                @Override
                public void onRelease(String id) {
                }

                @Override
                public void onIntermediateImageFailed(String id,
                                                      Throwable throwable) {
                }
            });
            startImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
//                                    game_click	启动页游戏点击	|场景模块
                    AnalyticsUtils.trackEventObject("game_click", TrackingEvents.INSTANCE.getScreen());
                    AnalyticsUtils.trackEventObject("game_download", TrackingEvents.INSTANCE.getScreen());
                    // An app that is already installed, or an apk file already present in the
                    // download directory, only shows a toast. A download starts when no record
                    // exists or the existing record is not "DOWNLOADING", so a download already in
                    // progress is left alone.
                    if (com.blankj.utilcode.util.AppUtils.isAppInstalled(nativeAd.getPackageName())) {
                        ToastUtils2.showText("已下载");
                        return;
                    }
                    File file = new File(GameDownloadManager.DOWNLOAD_DIR, nativeAd.getIPath() + ".apk");
                    if (file.exists() && file.isFile()) {
                        ToastUtils2.showText("已下载");
                        return;
                    }
                    // The download record is looked up by a tag derived from the download URL.
                    DownloadFileInfo downloadFileInfo = GameDownloadManager.getInstance().getDownloadInfo(NumberUtils.tagFromUrl(nativeAd.getIUrl()));
                    if (downloadFileInfo == null) {
                        ToastUtils2.showText("开始下载");
                        GameDownloadManager.getInstance().startDownloadTask(nativeAd.getIUrl(), nativeAd.getIPath(), nativeAd, TrackingEvents.INSTANCE.getScreen());
                        GameDownloadActivity.insertGameDownload(nativeAd.getIGameId(), nativeAd.getITitle(), nativeAd.getIUrl(), nativeAd.getIAppIcon(), nativeAd.getIGameSummary(), nativeAd.getIPackageName(), nativeAd.getIPath(), nativeAd.getISize());
                    } else if (!"DOWNLOADING".equals(downloadFileInfo.getDownloadStatus())) {
                        ToastUtils2.showText("开始下载");
                        GameDownloadManager.getInstance().startDownloadTask(nativeAd.getIUrl(), nativeAd.getIPath(), nativeAd, TrackingEvents.INSTANCE.getScreen());
                        GameDownloadActivity.insertGameDownload(nativeAd.getIGameId(), nativeAd.getITitle(), nativeAd.getIUrl(), nativeAd.getIAppIcon(), nativeAd.getIGameSummary(), nativeAd.getIPackageName(), nativeAd.getIPath(), nativeAd.getISize());
                    }
                }
            });
            handled[0] = true;

        } else if (TextUtils.equals("30", nativeAd.getAdType())) {

            if (isFinishing())
                return;

            bottomImgLayout.setVisibility(View.GONE);
            LogUtils.i(getTag(), "----------??" + ScreenUtils.getScreenHeight());
            handled[0] = true;

            // handled[0] was just set, so this check passes whenever skipText exists. The skip
            // button hides itself, shows the progress indicator and leaves at once.
            if (handled[0] && skipText != null) {
                skipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (skipText != null) {
                            skipText.setVisibility(View.GONE);
                        }
                        if (loadingProgress != null) {
                            loadingProgress.setVisibility(View.VISIBLE);
                        }
                        jumpToMain();
                    }
                });
            }

            // With no SDK manager no ad is loaded, but the 5 second countdown started by init
            // still leaves the screen.
            TTAdManager ttAdManager = AdManagerHolder.get();
            if (ttAdManager == null)
                return;
            // 创建TTAdNative对象
            TTAdNative mTTAdNative = ttAdManager.createAdNative(this);

            // 穿山甲开屏

            AdSlot adslot = new AdSlot.Builder()
                    .setCodeId(nativeAd.getAdId())
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    .build();
            // The final argument is a 5000 ms load timeout. Errors and timeouts are only logged,
            // so the countdown is still what ends the screen.
            mTTAdNative.loadSplashAd(adslot, new TTAdNative.SplashAdListener() {
                @Override
                @MainThread
                public void onError(int errorCode, String s) {
                    LogUtils.i(getTag(), "toutiao error->" + s);
                }

                @Override
                @MainThread
                public void onTimeout() {
                    LogUtils.i(getTag(), "toutiao onTimeout->");
                }

                @Override
                @MainThread
                public void onSplashAdLoad(TTSplashAd ad) {
                    if (ad == null) {
                        return;
                    }
                    LogUtils.i(getTag(), "toutiao onSplashAdLoad->");

                    //获取SplashView
                    View view = ad.getSplashView();

                    //把SplashView 添加到ViewGroup中
                    startImgLayout.addView(view);
                    if (skipText != null) {
                        skipText.setVisibility(View.VISIBLE);
                    }
                    //不开启SDK的开屏倒计时，使用自己的倒计时
                    ad.setNotAllowSdkCountdown();

                    //设置SplashView的交互监听器
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onAdSkip() {

                        }

                        @Override
                        public void onAdTimeOver() {

                        }
                    });
                }
            }, 5000);

        }
    }

    private void initChannelName() {
        // Falls back to "no_channel" when no channel is found, then passes the channel name to SDK
        // initialisation.
        String channel = ChannelInfo.getChannel(this, "no_channel");
        AppInitializer.initSdks(channel);
    }

    @SuppressLint("WrongConstant")
    private void requestPermissions() {
        // SDKs are initialised before the permission prompt appears, whatever the user then
        // answers.
        initChannelName();
        // Records when permission was last requested, as epoch milliseconds.
        SPUtils.getInstance().put("getPermission", System.currentTimeMillis());
        PermissionUtils.permission("STORAGE", "android.permission.READ_PHONE_STATE").rationale(new PermissionUtils.OnRationaleListener() {
            @Override
            public void rationale(@org.jetbrains.annotations.NotNull UtilsTransActivity activity,
                          @org.jetbrains.annotations.NotNull PermissionUtils.OnRationaleListener.ShouldRequest scope) {
                // again(true) goes ahead and asks again after the rationale step.
                scope.again(true);
            }
        }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(@org.jetbrains.annotations.NotNull List<String> grantedList) {
                // Granting and denying both go on to init, so a refusal never blocks launch. The
                // flag is cleared here because the permission screen paused this activity, and
                // onPause had set it.
                needsMainOnResume = false;
                init();
            }

            @Override
            public void onDenied(@org.jetbrains.annotations.NotNull List<String> deniedList, @org.jetbrains.annotations.NotNull List<String> acceptedList) {
                needsMainOnResume = false;
                init();
            }
        }).request();

    }

    @Override
    protected void initStatusBar(boolean is) {
        // Always passes false to the base class, whatever argument is given, and then makes the
        // status bar transparent.
        super.initStatusBar(false);
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this);
    }

    @Override
    protected void initData() {
        initViews();
        // The agreement flag defaults to true on a fresh install. Its current value is copied to
        // isFirstInMain before accepting the agreement changes it.
        boolean isFirstShow = SPUtils.getInstance().getBoolean(PreferenceKeys.isFirstShowAgreement, true);
        SPUtils.getInstance().put(PreferenceKeys.isFirstInMain, isFirstShow);
        if (isFirstShow) {
            AgreeDialog agreeDialog = AgreeDialog.newInstance();
            agreeDialog.setDialogClickListener(new ViewActionListener() {
                @Override
                public void onPrimaryClick(View view) {
                    // The flag is cleared only on accept, so an app that exits before this point
                    // shows the dialog again next launch. Accepting then leads through
                    // requestPermissions to init.
                    SPUtils.getInstance().put(PreferenceKeys.isFirstShowAgreement, false);
                    requestPermissions();
                }

                @Override
                public void onSecondaryClick(View view) {
                    privacyDialog.show(getSupportFragmentManager());
                }
            });
            agreeDialog.show(getSupportFragmentManager());
            // Disagreeing in the privacy dialog exits the whole app. Agreeing dismisses it and
            // shows the agreement dialog again, so the user must still press its primary button.
            privacyDialog.setListener(new AgreementDialogFragment.OnAgreeListener() {
                @Override
                public void onDisagree() {
                    privacyDialog.dismiss();
                    com.blankj.utilcode.util.AppUtils.exitApp();
                }

                @Override
                public void onAgree() {
                    privacyDialog.dismiss();
                    if (agreeDialog != null) {
                        agreeDialog.show(getSupportFragmentManager());
                    }
                }
            });
        } else {
            // Returning users skip both dialogs and the permission request and start init at once.
            init();
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are nulled after cleanup. Every other path checks them for null, so a Timer
        // tick that runs late posts nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Any pause marks the screen to go straight to main on return, because cancelPendingTasks
        // has just stopped the countdown and the fallback.
        needsMainOnResume = true;
        cancelPendingTasks();
        LogUtils.i("-onPause->" + needsMainOnResume);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // While the agreement flag is still true, the dialogs and permission flow are the reason
        // for the pause, so the jump waits for them. Otherwise the screen leaves at once, since no
        // countdown is running anymore.
        if (needsMainOnResume && !SPUtils.getInstance().getBoolean(PreferenceKeys.isFirstShowAgreement, true)) {
            needsMainOnResume = false;
            jumpToMain();
        }
    }

    private void startCountdown() {
        // The first tick fires after 1 s, then one every second, on the Timer thread. Ticks are
        // posted to the handler so the UI changes on the main thread. With countdown 3, ticks at
        // 1, 2 and 3 s show 2, 1 and 0, and jumpToMain runs at about 3 s.
        timer = new Timer();
        if (skipText != null) {
            skipText.setText(Html.fromHtml("跳过\n<font color='#E55D5D'>" + countdown + "</font>s"));
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.sendEmptyMessage(HANDLER_COUNTDOWN);
                }
            }
        }, 1000L, 1000L);
    }

    private void loadStartImage(String startImgUrl) {
        // A shown ad always takes priority over the configured start image.
        if (adShown) {
            return;
        }
        // A null URL means "use the cache"; a non-null URL replaces the cached one. An empty
        // result in either case shows nothing.
        if (startImgUrl == null) {
            startImgUrl = PrefsManager.getInstance().getString(PreferenceKeys.app_start_img, "");
        } else {
            PrefsManager.getInstance().putString(PreferenceKeys.app_start_img, startImgUrl);
        }
        if (TextUtils.isEmpty(startImgUrl)) {
            return;
        }
        if (startImg != null) {
            ImageLoader.getInstance().loadDraweeWithListener(startImg, startImgUrl, new ControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo,
                                            Animatable animatable) {
                    // The image can finish loading after the activity has begun finishing, so the
                    // bottom layout is only touched while it is still open.
                    if (bottomImgLayout == null || isFinishing()) {
                        return;
                    }
                    if (showBottomImg) {
                        bottomImgLayout.setVisibility(View.VISIBLE);
                        startImgLayout.setBackgroundColor(getResources().getColor(R.color.common_font_color_6));
                    } else {
                        bottomImgLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id,
                                                   ImageInfo imageInfo) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                }

                @Override
                public void onRelease(String id) {
                }

                @Override
                public void onIntermediateImageFailed(String id,
                                                      Throwable throwable) {
                }
            });
        }
    }

    private void showStartView() {
        // Keeps the start image up for at least one second after init. For example, 400 ms elapsed
        // posts message 0 delayed by 600 ms, and at 1000 ms or more the layout changes at once.
        if (isFinishing()) {
            return;
        }
        if (skipText != null) {
            skipText.setVisibility(View.VISIBLE);
        }
        long currentTimeMillis = System.currentTimeMillis();
        long showCostTimeMillis = currentTimeMillis - startTime;
        if (showCostTimeMillis < 1000L && startImgLayout != null) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, 1000L - showCostTimeMillis);
            }
        } else if (startImgLayout != null) {
            startImgLayout.setVisibility(View.VISIBLE);
            if (showBottomImg) {
                startImgLayout.setBackgroundColor(getResources().getColor(R.color.common_font_color_6));
                startImg.setVisibility(View.GONE);
            }
        }
    }

    private void jumpToMain() {
        // Push extras on the launch intent are turned into a NewsEntity. When ArticleRouter opens
        // the article, MainActivity is not started.
        boolean jump2Main = true;
        Intent i = getIntent();
        if (i != null) {
            String id = i.getStringExtra("parameter1");
            String url = i.getStringExtra("url");
            String serialId = i.getStringExtra("serialId");
            String newsType = i.getStringExtra("parameter2");
            NewsEntity news = new NewsEntity();
            news.setArticleId(id);
            news.setArticleType(newsType);
            news.setJumpUrl(url);
            news.setSerialId(serialId);
            jump2Main = !ArticleRouter.openArticle(news, this,
                    i.getStringExtra("push_type"));
        }
        // MainActivity is started only when it is not already on the back stack, so reaching here
        // while the app is running just closes the launch screen.
        if (jump2Main && !ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.base_slide_right_in,
                    R.anim.base_slide_remain);
        }
        // The activity finishes on every path, whether the article, MainActivity or nothing new is
        // opened.
        finish();
    }

    private static class MessageHandler extends Handler {

        /**
         * A weak reference lets the activity be collected while messages are still queued.
         * Messages that arrive after that are dropped.
         */
        WeakReference<Activity> activityRef;

        public MessageHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    LunchActivity.dispatchMessage(activity, msg);
                }
            }
        }
    }

    private static void dispatchMessage(Activity activity, Message msg) {
        // Only messages for a live LunchActivity are handled; anything else is ignored.
        LunchActivity lunchActivity = activity instanceof LunchActivity ? (LunchActivity) activity : null;
        if (msg == null || lunchActivity == null)
            return;
        switch (msg.what) {
            case HANDLER_TO_MAIN:
                // 超时直接进入主页
                activity.startActivity(new Intent(lunchActivity, MainActivity.class));
                break;
            case HANDLER_COUNTDOWN:
                // Lowers the count by one per tick and redraws the label. Reaching zero or below
                // leaves the screen.
                lunchActivity.countdown--;
                if (lunchActivity.skipText != null) {
                    lunchActivity.skipText.setText(Html.fromHtml("跳过\n<font color='#E55D5D'>" + lunchActivity.countdown + "</font>s"));
                }
                if (lunchActivity.countdown <= 0) {
                    lunchActivity.jumpToMain();
                }
                break;
            // Posted by showStartView once the one-second minimum has passed. It switches to the
            // plain background and hides the start image when the bottom image is enabled.
            case 0:
                if (lunchActivity.showBottomImg && lunchActivity.startImgLayout != null) {
                    lunchActivity.startImgLayout.setBackgroundColor(lunchActivity.getResources().getColor(R.color.common_font_color_6));
                    lunchActivity.startImg.setVisibility(View.GONE);
                }
        }
    }

    private void fetchChannels() {
        // On success the channel list is stored as JSON under the channel key. Failures leave the
        // previous value in place.
        HttpCallback<DataBean<List<Channel>>> channelCallback = new HttpCallback<DataBean<List<Channel>>>() {
            @Override
            public void onSuccess(DataBean<List<Channel>> responseBean) {
                if (responseBean.noError()) {
                    SPUtils.getInstance().put(PreferenceKeys.channel, GsonUtils.toJson(responseBean.getData()));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        // Sent with no parameters, so the request carries only what the helper itself adds.
        RequestHelper.sendMappedRequest("http://api.app.example/sys/channel", new TypeToken<DataBean<List<Channel>>>() {
        }.getType(), getTag(), null, channelCallback
        );
    }
}
