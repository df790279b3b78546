/*
 * Starts the app's third-party services and applies saved user settings at launch. initSdks runs
 * the steps in a fixed order: statistics and push receive the given channel, then stored
 * preferences are copied into static fields on FontSizeConfig and AppConstants, and then analytics
 * and sharing, the HTTP client, feedback, the X5 web core, one-click login and the ad module are
 * set up. The static FontSizeConfig fields written by loadSettings are read by
 * applyCollectionPolicy at its end. initStatistics is also public and takes its authorization flag
 * as a parameter, while initSdks always passes true.
 */
package com.app.micaihu.utils;

import android.content.SharedPreferences;
import android.os.Environment;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.PushHelper;
import com.app.micaihu.sdk.ad.AdManagerHolder;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.constant.FontSizeConfig;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.okhttplib.OkHttpUtil;
import com.app.okhttplib.interceptor.HttpInterceptor;
import com.app.utils.ChannelInfo;
import com.app.utils.NetStateUtils;
import com.app.utils.common.AppUtils;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.file.ApkInstaller;
import com.app.utils.common.image.ImageLoader;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.HashMap;

/**
 * 初始化启动各个sdk，以及用户配置
 */
public class AppInitializer {

    /**
     * sdk初始化启动
     */
    public static void initSdks(String chan) {
        // The caller's channel string goes to both statistics and push; initUmeng reads its
        // channel from ChannelInfo instead.
        initStatistics(chan,true);
        initPushService(chan);
        // Must run before anything reads FontSizeConfig or AppConstants.showImages, because it
        // fills those static fields and then calls applyCollectionPolicy.
        loadSettings();
        initUmeng();
        initHttpClient();
        initFeedback();
        initX5();
        initOneClickLogin();
        initModules();
    }

    /**
     * 百度统计
     */
    public static void initStatistics(String chan,boolean usePrivateDialog) {
        // The authorized state and the channel are set before StatService.start, so the session it
        // starts already carries them.
        StatService.setAuthorizedState(AppApplication.getInstance()
                .getApplicationContext(),usePrivateDialog);
        StatService.setAppChannel(AppApplication.getInstance()
                .getApplicationContext(), chan, true);
        StatService.start(AppApplication.getInstance()
                .getApplicationContext());
        //log开关
        StatService.setDebugOn(false);
    }

    //============ 阿里百川意见反馈
    private static void initFeedback() {
        FeedbackAPI.init(AppApplication.getInstance(), "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
        // Both callbacks only log; a feedback error does not stop the rest of startup.
        FeedbackAPI.addErrorCallback((context, errorMessage, code) ->
                LogUtils.i("errorMessage->" + errorMessage + " code->" + code));

        // The leave callback logs and returns null, doing nothing else.
        FeedbackAPI.addLeaveCallback(() -> {
            LogUtils.i("FeedbackAPI custom leave callback");
            return null;
        });
    }

    /**
     * 个推推送消息
     */
    private static void initPushService(String chan) {
        // The channel and debug setting go to GsConfig before GsManager.init, so the push service
        // starts with them.
        GsConfig.setInstallChannel(chan);
        //关闭调试打印
        GsConfig.setDebugEnable(false);
        GsManager.getInstance().init(AppApplication.getInstance()
                .getApplicationContext());
    }

    // 初始化网络请求
    private static void initHttpClient() {
        // The HTTP cache lives in an okHttp_cache folder under the external storage root.
        String path = Environment.getExternalStorageDirectory()
                .getPath();
        // Connect, write and read timeouts are all 15, and the cache limit is 10 * 1024 * 1024 =
        // 10485760. build() comes last so every setting and both interceptors are applied.
        OkHttpUtil.init(AppApplication.getInstance())
                .setConnectTimeout(15)
                .setWriteTimeout(15)
                .setReadTimeout(15)
                .setMaxCacheSize(10 * 1024 * 1024)
                .setCacheType(1)
                .setHttpLogTAG("HttpLog")
                .setIsGzip(false)
                .setShowHttpLog(false)
                .setShowLifecycleLog(false)
                .setRetryOnConnectionFailure(false)
                // 缓存目录
                .setCachedDir(new File(path, "okHttp_cache"))
                // 下载文件的保存路径
                .setDownloadFileDir(GameDownloadManager.DOWNLOAD_DIR)
                // 字符编码
                .setResponseEncoding("UTF-8").addResultInterceptor(HttpInterceptor.ResultInterceptor).addExceptionInterceptor(HttpInterceptor.ExceptionInterceptor).build();
    }

    //一键登录
    private static void initOneClickLogin() {
        // The init result is only logged; a failing code does not change what happens next.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().init(AppApplication.getInstance().getApplicationContext(),
                "YOUR_SHANYAN_APP_ID", new com.chuanglan.shanyan_sdk.listener.InitListener() {
                    @Override
                    public void getInitStatus(int code, String result) {
                        LogUtils.i("VVV", "初始化： code==" + code + "  result==" + result);
                    }
                });
    }

    // ====== 初始化模块
    private static void initModules() {
        AdManagerHolder.init();

    }

    //  ====== 友盟统计
    private static void initUmeng() {
        // The channel comes from ChannelInfo.getChannel(), not from the chan argument given to
        // initSdks.
        UMConfigure.init(AppApplication.getInstance()
                        .getApplicationContext(), "YOUR_UMENG_APP_KEY",
                ChannelInfo.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        // 页面自动采集
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // 关闭debug输出
        UMConfigure.setLogEnabled(false);
        // 开启子进程数据采集
        UMConfigure.setProcessEvent(true);
        {
            // 微信 appid appsecret
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

            // QQ和Qzone appid appkey
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

            //新浪微博(第三个参数为回调地址)
            PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
                    "http://sns.whalecloud.com");

            // Decides the ID stored under AppUtils.UNIQUE_ID_KEY: a non-empty OAID always
            // overwrites it, while an empty OAID keeps any stored ID. For example, a first launch
            // with no OAID stores a generated ID, and a later launch that gets an OAID replaces
            // it.
            UMConfigure.getOaid(AppApplication.getInstance().getApplicationContext(), oaid -> {
                LogUtils.i("getOaid->" + oaid);
                //获取不到OAID时使用已保存的唯一ID，没有则生成一个
                if (StringUtils.isEmpty(oaid)) {
                    String uid_Chg = SPUtils.getInstance().getString(AppUtils.UNIQUE_ID_KEY);
                    LogUtils.i("OnIdsAvalidKey->" + uid_Chg);
                    // A new ID is created only when nothing is stored, so an ID saved on an
                    // earlier launch survives launches without an OAID.
                    if (NumberUtils.isEmpty(uid_Chg)) {//自动生成唯一ID 没有就生成一个
                        SPUtils.getInstance().put(AppUtils.UNIQUE_ID_KEY,
                                AppUtils.createUniqueId());
                    }
                } else {
                    SPUtils.getInstance().put(AppUtils.UNIQUE_ID_KEY,
                            oaid);
                }
            });
        }
    }

    /**
     * 加载自定义设置
     */
    private static void loadSettings() {
        SharedPreferences prefs = PrefsManager.getInstance().getPreferences();

        // Missing keys give font size 1, noImageOnMobile false and imageEnabled true.
        FontSizeConfig.fontSize = prefs.getInt(PreferenceKeys.textSize, 1);
        FontSizeConfig.noImageOnMobile = prefs.getBoolean(PreferenceKeys.isWifi,
                false);
        FontSizeConfig.imageEnabled = prefs.getBoolean(PreferenceKeys.KEY_IMAGE_ENABLED,
                true);

        // The key defaults to true, so the cleanup runs on the first launch. The folders are
        // deleted on a separate thread, keeping the calling thread free.
        if (prefs.getBoolean(PreferenceKeys.isFristOpenApp, true)) {
            new Thread() {
                @Override
                public void run() {
                    // 删除旧文件
                    ApkInstaller.deleteFile(new File(AppConstants.OBSOLETE_DIR));
                    ApkInstaller.deleteFile(new File(AppConstants.OBSOLETE_CACHE_DIR));
                }

                ;
            }.start();
            // The flag is saved right after the thread starts, not after the deletion ends, so the
            // cleanup is not attempted again on later launches.
            prefs.edit()
                    .putBoolean(PreferenceKeys.isFristOpenApp, false)
                    .apply();
        }

        // Push registration goes ahead when the key was never saved, since it defaults to true.
        if (prefs.getBoolean(PreferenceKeys.isPull, true)) {
            PushHelper.getInstance()
                    .registerPushIfEnabled();
        }
        //初始化加载配置
        applyCollectionPolicy();
    }

    /**
     * 初始化X5内核
     */
    private static void initX5() {
        // These TBS settings must be passed to QbSdk before initX5Environment starts the core.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // Both callbacks only log; the boolean from onViewInitFinished is not used elsewhere.
        QbSdk.PreInitCallback cb =  new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                LogUtils.i("x5->"+b);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtils.i("x5 onCoreInitFinished()");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(AppApplication.getInstance().getApplicationContext(), cb);
    }


    /**
     * 根据网络类型和无图模式设置是否加载图片
     */
    private static void applyCollectionPolicy() {
        // Images are turned off only when getNetworkType returns 2 and noImageOnMobile is true;
        // every other case turns them on. The ImageLoader debug mode is set to the same value as
        // AppConstants.showImages.
        if (NetStateUtils.getNetworkType() == 2 && FontSizeConfig.noImageOnMobile) {
            ImageLoader.getInstance().setDebugMode(false);
            AppConstants.showImages = false;
        } else {
            ImageLoader.getInstance().setDebugMode(true);
            AppConstants.showImages = true;
        }
    }
}
