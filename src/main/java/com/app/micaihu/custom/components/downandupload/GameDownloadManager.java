/*
 * Keeps one shared registry of file downloads, keyed by a download key derived from the URL, plus
 * a list of view callbacks for each key. startDownloadTask either builds a new DownloadFileInfo
 * or, for a key it already holds, acts on that entry's status: PAUSE, INIT and CANCLE start the
 * transfer again, and DOWNLOADING is turned into PAUSE. The new task's progress callback updates a
 * notification and posts progress on the "gameDownLoad" event channel. A successful response
 * clears the game record and notification, forgets the key and its listeners, and hands the saved
 * file to the APK installer. The class also sends download and launch log requests, and shows a
 * delete dialog whose chosen game is the one cancelDownload later marks.
 */
package com.app.micaihu.custom.components.downandupload;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.IDownload;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.image.DownloadAgainUtils;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.okhttplib.HttpInfo;
import com.app.okhttplib.OkHttpUtil;
import com.app.okhttplib.bean.DownloadFileInfo;
import com.app.okhttplib.callback.ProgressCallback;
import com.app.okhttplib.util.ApkInstallUtil;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import com.android.volley.VolleyError;
import com.netlib.download.callback.DownloadViewCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理类
 */
public class GameDownloadManager {
    /**
     * Set by showDeleteDialog and read by cancelDownload, so the dialog must be shown first or
     * cancelDownload returns without doing anything.
     */
    IDownload currentGame;
    // 下载任务map
    private SimpleArrayMap<String, DownloadFileInfo> downloadInfoMap = new SimpleArrayMap<>();
    // 下载监听
    private SimpleArrayMap<String, ArrayList<DownloadViewCallback>> listenerMap = new SimpleArrayMap<>();
    /**
     * Declared volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile GameDownloadManager INSTANCE;
    public static final String DOWNLOAD_DIR = AppConstants.APP_DIR + File.separator;
    public static final String FILE_NAME_PREFIX = "micaihu_";
    public static int downloadCounter;
    /**
     * Values for the type argument of reportDownloadLog; its log callbacks label "1" and "2" and
     * treat any other value as a launch.
     */
    public final static String TYPE_FIRST_DOWNLOAD = "1";//初次下载
    public final static String TYPE_DOWNLOAD_COMPLETE = "2";//下载完成
    public final static String TYPE_LAUNCH = "3";//启动


    private GameDownloadManager() {
    }

    public static GameDownloadManager getInstance() {
        // The unlocked check keeps later calls lock-free. The second check inside the lock stops
        // two threads that both saw null from each creating an instance.
        if (INSTANCE == null) {
            synchronized (GameDownloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GameDownloadManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only rewrites the status of the entry stored under the current game's tag. A later
     * startDownloadTask that resolves to the same key sees CANCLE and starts the transfer again.
     */
    public void cancelDownload() {
        if (currentGame == null) {
            return;
        }
        if (downloadInfoMap != null && downloadInfoMap.get(currentGame.getITag()) != null) {
            downloadInfoMap.get(currentGame.getITag()).setDownloadStatus("CANCLE");
        }
    }

    public void download(String url, String name) {
        startDownloadTask(url, name, null, null);
    }

    public void downloadGame(String url, String name, IDownload iDownload) {
        startDownloadTask(url, name, iDownload, null);
    }

    /**
     * Works as a toggle on the key from OkHttpUtil.getDownloadKey(url), so repeat calls for one
     * URL reach the same entry. For example, the first call stores the entry and starts it; a call
     * while it is DOWNLOADING sets PAUSE; the next call sees PAUSE and submits it again. Any other
     * status does nothing. Both iDownload and pramsMap may be null: a null iDownload skips the
     * record and notification cleanup, and a null pramsMap skips the success event.
     */
    public void startDownloadTask(String url, String name, IDownload iDownload, HashMap<String, Object> pramsMap) {
        String key = OkHttpUtil.getDownloadKey(url);
        if (downloadInfoMap.containsKey(key) && downloadInfoMap.get(key) != null) {
            DownloadFileInfo downloadFileInfo = downloadInfoMap.get(key);
            if (TextUtils.equals(downloadFileInfo.getDownloadStatus(), "PAUSE")) {
                // Restarts submit the stored DownloadFileInfo itself, with a 15-second read
                // timeout, and build with the key instead of this manager.
                HttpInfo task = HttpInfo.Builder().addDownloadFile(downloadFileInfo).build();
                OkHttpUtil.Builder().setReadTimeout(15).build(key).doDownloadFileAsync(task);
            } else if (TextUtils.equals(downloadFileInfo.getDownloadStatus(), "DOWNLOADING")) {
                // Pausing only writes the status; nothing in this method touches the running
                // request directly.
                downloadFileInfo.setDownloadStatus("PAUSE");
            } else if (TextUtils.equals(downloadFileInfo.getDownloadStatus(), "INIT")) {
                HttpInfo task = HttpInfo.Builder().addDownloadFile(downloadFileInfo).build();
                OkHttpUtil.Builder().setReadTimeout(15).build(key).doDownloadFileAsync(task);
            } else if (TextUtils.equals(downloadFileInfo.getDownloadStatus(), "CANCLE")) {
                HttpInfo task = HttpInfo.Builder().addDownloadFile(downloadFileInfo).build();
                OkHttpUtil.Builder().setReadTimeout(15).build(key).doDownloadFileAsync(task);
            }
        } else {
            // The anonymous callback captures url, iDownload, pramsMap and key, so each task
            // reports and cleans up under its own key.
            DownloadFileInfo downloadFileInfo = new DownloadFileInfo(url, name, new ProgressCallback() {
                @Override
                public void onProgressMain(float progress, long downloaded_bytes, long total_bytes, boolean done) {
                    super.onProgressMain(progress, downloaded_bytes, total_bytes, done);
                    LogUtils.i("showNotification", " download percent->" + progress);
                    // The progress is cast to int, which truncates it, so 42.7 is shown as 42.
                    DownloadAgainUtils.showDownloadProgress(Utils.getApp().getApplicationContext(), iDownload, (int) progress);
                    HashMap<String, String> map = new HashMap<>();
                    map.put(MilitaryConfig.IntentKeys.progress, progress + "");
                    map.put(MilitaryConfig.IntentKeys.URL, url);
                    // Subscribers get the progress as a string together with the url, so each one
                    // can tell which item the update belongs to.
                    LiveEventBus.get("gameDownLoad", HashMap.class).post(map);
                }

                @Override
                public void onResponseMain(String s, HttpInfo info) {
                    super.onResponseMain(s, info);
                    // A failed response leaves the entry and its listeners in place, so a later
                    // call for the same URL finds them and acts by status instead of building a
                    // new task.
                    if (info.isSuccessful()) {
                        if (pramsMap != null) {
                            AnalyticsUtils.trackEventObject("game_downloadsuccess", pramsMap);
                        }

                        if (iDownload != null) {
                            DatabaseManager.getInstance().removeGameRecord(iDownload.getIGameId());
                            // The notification id is the game id parsed as a long and narrowed to
                            // int; an id that is not numeric throws NumberFormatException here.
                            DownloadAgainUtils.getNotificationManager().cancel(Long.valueOf(iDownload.getIGameId()).intValue());
                        }
                        // The key is dropped before the install, so the next call for this URL
                        // builds a fresh task.
                        GameDownloadManager.getInstance().removeDownloadInfo(key);
                        GameDownloadManager.this.removeListeners(key);
                        // getRetDetail() is used as the path of the saved file.
                        ApkInstallUtil.installApk(AppApplication.getInstance(), new File(info.getRetDetail()));
                    }
                }
            });
            HttpInfo task = HttpInfo.Builder().addDownloadFile(downloadFileInfo).build();
            // Stored before the async start, so a quick second call finds the entry and toggles it
            // instead of starting a duplicate.
            putDownloadInfo(key, downloadFileInfo);
            // New downloads get a 120-second read timeout, against 15 seconds for restarts, and
            // are built with this manager instead of the key.
            OkHttpUtil.Builder().setReadTimeout(120).build(this).doDownloadFileAsync(task);
            LogUtils.i("putDownloadFileInfo", "downloadUtils->" + key);
        }
    }

    /**
     * 获取DownloadInfo
     *
     * @param key
     */
    public DownloadFileInfo getDownloadInfo(String key) {
        // Returns null both for an unknown key and for a key mapped to null.
        if (downloadInfoMap.containsKey(key) && downloadInfoMap.get(key) != null) {
            return downloadInfoMap.get(key);
        } else {
            return null;
        }
    }

    /**
     * 通知安装完成
     *
     * @param key
     */
    public void notifyInstallFinished(String key) {
        // Nothing happens, including the analytics events, unless listeners are registered for the
        // key. Afterwards the list is removed, so each registered listener gets onInstalled at
        // most once.
        if (listenerMap.containsKey(key)) {
            AnalyticsUtils.trackEvent("065", "安装游戏成功");
            StatService.onEvent(AppApplication.getInstance(), "065", "安装游戏成功", 1);
            for (DownloadViewCallback listener : listenerMap.get(key)) {
                listener.onInstalled(key);
            }
            removeListeners(key);
        }
    }

    /**
     * 添加下载信息
     *
     * @param key
     * @param downloadFileInfo
     */
    public void putDownloadInfo(String key, DownloadFileInfo downloadFileInfo) {
        // The first entry stored for a key wins and later puts are ignored; to replace one, call
        // removeDownloadInfo first.
        if (!downloadInfoMap.containsKey(key)) {
            downloadInfoMap.put(key, downloadFileInfo);
        }
    }

    /**
     * 添加监听
     *
     * @param key
     * @param listener
     */
    public void addListener(String key, DownloadViewCallback listener) {
        if (listenerMap.containsKey(key)) {
            ArrayList<DownloadViewCallback> list = listenerMap.get(key);
            if (list == null) {
                list = new ArrayList<>();
            }
            // Duplicates are found with equals(), so adding the same callback twice keeps a single
            // copy.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        } else {
            ArrayList<DownloadViewCallback> list = new ArrayList<>();
            list.add(listener);
            listenerMap.put(key, list);
        }
    }

    /**
     * 移除下载信息
     *
     * @param key
     */
    public void removeDownloadInfo(String key) {
        if (downloadInfoMap.containsKey(key) && downloadInfoMap.get(key) != null) {
            downloadInfoMap.remove(key);
        }
    }

    /**
     * 移除监听
     *
     * @param key
     */
    public void removeListeners(String key) {
        if (listenerMap.containsKey(key) && listenerMap.get(key) != null) {
            listenerMap.remove(key);
        }
    }

    /**
     * @param articleId
     * @param type      "1":初次下载；"2":下载完成;"3":启动
     */
    public void reportDownloadLog(String articleId, final String type) {
        // A null or empty articleId sends no request at all.
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        EncodedParams encodedParams = new EncodedParams();

//        articleId    String    文章id
//        type             String    1.初次下载；2.下载完成；3.启动
//        uid               String    用户id


        encodedParams.putEncoded("articleId", articleId);
        encodedParams.putEncoded("type", type);
        if (UserInfoManager.getInstance().hasTask()) {
            encodedParams.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        } else {
            encodedParams.putEncoded("uid", "");

        }
        RequestHelper.signParams(encodedParams);

        final HttpCallback<DataBean> callback = new HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                LogUtils.i("gzq", "请求成功   " + (type.equals(TYPE_FIRST_DOWNLOAD) ? "初次下载" : type.equals(TYPE_DOWNLOAD_COMPLETE) ? "下载完成" : "启动"));
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtils.i("gzq", "开始请求   " + (type.equals(TYPE_FIRST_DOWNLOAD) ? "初次下载" : type.equals(TYPE_DOWNLOAD_COMPLETE) ? "下载完成" : "启动"));
            }

            // Errors are ignored and nothing is retried.
            @Override
            public void onError(VolleyError error) {

            }
        };

        RequestHelper.sendMappedRequest("http://api.service.example/sys/downLog", new com.google.gson.reflect.TypeToken<DataBean>() {
        }.getType(), "", encodedParams, callback);
    }

    public void showDeleteDialog(IDownload iDownload, DialogManager.DialogListener listener) {
        // The game is stored before the dialog opens, so the dialog listener can call
        // cancelDownload on it. Any exception while building or showing the dialog is swallowed,
        // and currentGame stays set.
        currentGame = iDownload;
        try {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("title", AppApplication.getInstance().getString(R.string.common_prompt));
            dataMap.put("desc", "确定要删除该游戏吗");
            dataMap.put("btnPosi", AppApplication.getInstance().getString(R.string.common_confirm));
            dataMap.put("btnNega", AppApplication.getInstance().getString(R.string.common_cancel));

            DialogManager.getInstance().setListener(listener);
            DialogManager.getInstance().showNormalDialog(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), dataMap);
        } catch (Exception e) {

        }
    }

}
