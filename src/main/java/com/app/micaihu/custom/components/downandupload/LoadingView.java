/*
 * Drives a single download button for a game item: binding an IDownload through setTag picks the
 * starting state from the install status, the finished APK on disk, a partial encrypted temp file
 * or a shared DownloadFileInfo record, and updateState paints the label, progress bar, background
 * and text color for that state. The view registers itself as a DownloadViewCallback on the record
 * kept by GameDownloadManager under the item's tag, so progress, pause, reset and completion from
 * the download engine reach every button showing the same game. Progress also arrives through a
 * LiveEventBus channel observed from construction until detach. Clicking launches, installs or
 * starts the download, depending on what setTag found.
 */
package com.app.micaihu.custom.components.downandupload;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.IDownload;
import com.app.micaihu.bean.infor.GetTaskBean;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.dialog.DialogHelper;
import com.app.micaihu.image.DownloadAgainUtils;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.okhttplib.bean.DownloadFileInfo;
import com.app.utils.common.ToastUtils2;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.socialize.utils.ContextUtil;

import de.greenrobot.event.EventBus;

import com.netlib.download.DownloadTask;
import com.netlib.download.DownloadUtils;
import com.netlib.download.callback.DownloadListener;
import com.netlib.download.callback.DownloadViewCallback;
import com.netlib.download.temp.TempFileUtils;
import com.netlib.download.util.ApkInstaller;
import com.netlib.download.util.FileNameUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Works as a custom layout view, as a click handler for itself and as a view callback that the
 * download engine notifies by tag.
 */
public class LoadingView extends FrameLayout implements DownloadViewCallback, View.OnClickListener {
    /**
     * Container whose background switches between the default and done drawables and is cleared
     * while a download is in progress.
     */
    private FrameLayout bgView;
    private TextView promptView;
    private ProgressBar progressBar;
    private IDownload gameDownload;
    /**
     * Labels for each visual state, as shown in the prompt text; they are assigned only here.
     */
    private String openText = "打开", downloadText = "下载", installText = "安装", continueText = "继续", waitingText = "等待中...", offShelfText = "已下架";
    private int bgResIdDefault;
    private int bgResIdDone;
    private int progressDrawableRes;
    private int textSize;
    private int textColorDefault, textColorProgress, textColorDone;
    /**
     * Holds the last progress value given to onProgress, whatever its tag; the download listener
     * uses it to show a paused bar after a failed finish.
     */
    private float lastProgress = 0f;
    /**
     * Extra analytics properties sent with the download-start and download-success events; while
     * it is null, those two events are skipped.
     */
    private HashMap<String, Object> eventData;
    /**
     * Takes progress broadcasts on the shared channel; each map is expected to carry a URL and a
     * progress string.
     */
    private Observer<HashMap> downloadObserver = new Observer<HashMap>() {
        @Override
        public void onChanged(@NonNull HashMap map) {
            // Broadcasts are ignored while no item is bound, for example after an off-shelf item
            // or a non-IDownload tag.
            if (null != gameDownload) {
                String packageName = gameDownload.getITag();
                String url = (String) map.get(MilitaryConfig.IntentKeys.URL);
                String progress = (String) map.get(MilitaryConfig.IntentKeys.progress);
                // Matches the bound item's tag against the tag decoded from the broadcast URL; a
                // null or non-numeric progress string makes parseFloat throw inside the observer.
                if (packageName.equals(DownloadUtils.decodeTag(url))) {
                    onProgress(packageName, Float.parseFloat(progress));
                }
            }
        }
    };
    /**
     * State codes that updateState compares against; there is no state 5.
     */
    private int STATE_IDLE = 1;                     // 未下载
    private int STATE_PREPARING = 2;                // 准备下载，等待中
    private int STATE_DOWNLOADING = 3;              // 下载中
    private int STATE_PAUSED = 4;                   // 继续
    private int STATE_INSTALLED = 6;                // 已安装
    private int STATE_COMPLETED = 7;                // 已完成
    private int STATE_OFF_SHELF = 8;                 //已下架

    /**
     * Code-side constructor; with no attributes, no style values are read, so text size, colors
     * and drawables keep their layout defaults.
     */
    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here, so the bus observer and the inflated children exist for
     * each instance.
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Subscribes first, then inflates the layout and reads style attributes; the observer stays
     * registered until onDetachedFromWindow.
     */
    private void initView(Context context, AttributeSet attrs) {
        // observeForever is not tied to a lifecycle, so removal on detach is the only thing that
        // stops callbacks.
        LiveEventBus.get("gameDownLoad", HashMap.class).observeForever(downloadObserver);
        inflate(context, R.layout.view_loading, this);
        bgView = findViewById(R.id.bg);
        promptView = findViewById(R.id.prompt);
        progressBar = findViewById(R.id.progress);
        // Attributes are read by their position in the LoadingView styleable array; a zero
        // resource id or a zero color means "not set", and the later steps skip those values.
        if (attrs != null) {
            TypedArray type = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingView);
            if (type != null) {
                // Index 1 is the idle background, index 0 the done background and index 2 the
                // progress drawable.
                bgResIdDefault = type.getResourceId(1, 0);
                bgResIdDone = type.getResourceId(0, 0);
                progressDrawableRes = type.getResourceId(2, 0);
                textSize = type.getDimensionPixelSize(3, 32);
                textColorDefault = type.getColor(5, 0);
                textColorProgress = type.getColor(6, 0);
                textColorDone = type.getColor(4, 0);
                type.recycle();
            }
        }
        // textSize stays 0 when no attributes are given, so the layout's own text size is kept;
        // when attributes exist but the size is absent, it falls back to 32 pixels.
        if (textSize > 0) {
            promptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // Replaces the bar's drawable only when a custom one is configured.
        if (progressDrawableRes != 0) {
            progressBar.setProgressDrawable(AppApplication.getInstance().getResources().getDrawable(progressDrawableRes));
        }
    }

    /**
     * Maps a state code and a 0–100 percent onto the label, bar, background and color; percent is
     * truncated to int for the bar, so 42.7 sets the bar to 42.
     */
    private void updateState(int state, float percent) {
        // Idle resets the bar to 0 and hides it; the default background and color are applied only
        // when configured.
        if (state == STATE_IDLE) {/** 未下载 */
            promptView.setText(downloadText);
            progressBar.setProgress(0);
            // Visibility is checked before it is set, so a bar that is already hidden or shown is
            // left untouched.
            if (progressBar.getVisibility() == VISIBLE) {
                progressBar.setVisibility(INVISIBLE);
            }
            if (bgResIdDefault != 0) {
                bgView.setBackgroundResource(bgResIdDefault);
            }
            if (textColorDefault != 0) {
                promptView.setTextColor(textColorDefault);
            }
        } else if (state == STATE_PREPARING) {/** 准备 */
            promptView.setText(waitingText);
            progressBar.setProgress((int) percent);
            if (progressBar.getVisibility() == INVISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }
            // A resource id of 0 removes the background, so the progress drawable shows on its own
            // while a download is active.
            bgView.setBackgroundResource(0);
            if (textColorProgress != 0) {
                promptView.setTextColor(textColorProgress);
            }
        } else if (state == STATE_DOWNLOADING) {/** 下载中 */
            // The label is the float followed by "%", so 35f reads "35.0%" while the bar shows 35.
            promptView.setText(percent + "%");
            progressBar.setProgress((int) percent);
            if (progressBar.getVisibility() == INVISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }
            bgView.setBackgroundResource(0);
            // The color is set only when it differs from the current one, which avoids repeat work
            // on frequent progress updates.
            if (textColorProgress != 0 && promptView.getCurrentTextColor() != textColorProgress) {
                promptView.setTextColor(textColorProgress);
            }
        } else if (state == STATE_PAUSED) {/** 暂停 */
            promptView.setText(continueText);
            progressBar.setProgress((int) percent);
            if (progressBar.getVisibility() == INVISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }
            bgView.setBackgroundResource(0);
            if (textColorProgress != 0 && promptView.getCurrentTextColor() != textColorProgress) {
                promptView.setTextColor(textColorProgress);
            }
        } else if (state == STATE_INSTALLED) {/** 安装完成 */
            promptView.setText(openText);
            if (progressBar.getVisibility() == VISIBLE) {
                progressBar.setVisibility(INVISIBLE);
            }
            if (bgResIdDone != 0) {
                bgView.setBackgroundResource(bgResIdDone);
            }
            if (textColorDone != 0) {
                promptView.setTextColor(textColorDone);
            }
        } else if (state == STATE_COMPLETED) {/** 下载完成 */
            // Downloaded but not yet installed: the button offers to install.
            promptView.setText(installText);
            if (progressBar.getVisibility() == VISIBLE) {
                progressBar.setVisibility(INVISIBLE);
            }
            if (bgResIdDone != 0) {
                bgView.setBackgroundResource(bgResIdDone);
            }
            if (textColorDone != 0) {
                promptView.setTextColor(textColorDone);
            }
        } else if (state == STATE_OFF_SHELF) {/** 已下架 */
            // Off shelf keeps the done background but, when a done color is configured, switches
            // the text to a fixed grey instead of that color.
            promptView.setText(offShelfText);
            progressBar.setProgress(0);
            if (bgResIdDone != 0) {
                bgView.setBackgroundResource(bgResIdDone);
            }
            if (textColorDone != 0) {
                promptView.setTextColor(ColorUtils.getColor(R.color.color999));
            }
            // Removes the click listener, so the button stays inert until setTag binds an
            // available item again.
            setOnClickListener(null);
        } else {
            // Any unknown state code falls back to the idle look, without hiding the bar.
            promptView.setText(downloadText);
            progressBar.setProgress(0);
            if (bgResIdDefault != 0) {
                bgView.setBackgroundResource(bgResIdDefault);
            }
            if (textColorDefault != 0) {
                promptView.setTextColor(textColorDefault);
            }
        }
    }

    /**
     * Deletes the traces of a cancelled download, so that the next setTag or click treats the game
     * as never downloaded.
     */
    private void cleanUpFailedDownload(DownloadTask task, DownloadFileInfo downloadFileInfo) {
        // The cache entry is keyed by the decoded tag, the same key used to look up download
        // records.
        DownloadUtils.getCache().removeEntry(DownloadUtils.decodeTag(task.getTag()));
        // File cleanup and the reset of the record to INIT happen only when an encrypted save name
        // was recorded; otherwise only the cache entry is removed.
        if (!TextUtils.isEmpty(downloadFileInfo.getSaveFileNameEncrypt())) {
            String encryptName = downloadFileInfo.getSaveFileNameEncrypt();
            ApkInstaller.deleteApk(encryptName);
            TempFileUtils.deleteTemp(encryptName);
            downloadFileInfo.setSaveFileNameEncrypt("");
            downloadFileInfo.setDownloadStatus("INIT");
            // Any exception from name encryption or file access is printed and ignored, since the
            // record has already been reset.
            try {
                String fileNameSource = DownloadUtils.decodeTag(task.getTag());
                String encryptSource = FileNameUtils.encryptFileName(fileNameSource, true);
                // The paths are joined by plain concatenation, so they only point inside the
                // directory when saveFileDir ends with a separator.
                File file = new File(downloadFileInfo.getSaveFileDir() + encryptSource);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                // Also removes a finished APK that was saved under the plain file name.
                File urlFile = new File(downloadFileInfo.getSaveFileDir() + downloadFileInfo.getSaveFileName() + ".apk");
                if (urlFile.exists() && urlFile.isFile()) {
                    urlFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing happens below Android 8.0 or when the app may already install packages.
     */
    private void promptInstallPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // canRequestPackageInstalls exists only from API 26, which is why the version check
            // must come first.
            if (!getContext().getPackageManager().canRequestPackageInstalls()) {
                String content = "星盒需要获得允许安装未知来源应用权限，用于为你安装和更新游戏应用。";
                String confirmText = "去授权";
                // The settings screen opens only after the user confirms the dialog.
                DialogHelper.showMessageDialogWithButton(content, confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception, such as a top activity that is not a FragmentActivity, is
                        // swallowed, so the confirm button then does nothing.
                        try {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                Uri packageURI = Uri.parse("package:" + ContextUtil.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                // Opens the unknown-sources settings page for this package; the
                                // result callback is empty, so the button's state is not refreshed
                                // when the user returns.
                                vip.ruoyun.helper.avoid.AvoidOnResultHelper.startActivityForResult((FragmentActivity) ActivityUtils.getTopActivity(),
                                        intent, new vip.ruoyun.helper.avoid.AvoidOnResultHelper.ActivityCallback() {
                                            @Override
                                            public void onActivityResult(int resultCode, Intent data) {

                                            }
                                        });
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }
    }

    /**
     * 游戏下载
     */
    private void requestGameDownload() {
        // The uid is sent only when the user has a pending task; otherwise the request goes out
        // with no parameters.
        HashMap<String, String> hashMap = new HashMap<>();
        if (UserInfoManager.getInstance().hasTask()) {
            hashMap.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }
        // Start and error are ignored; only a successful, error-free response with data goes on to
        // the task check.
        HttpCallback callback = new HttpCallback<DataBean<GetTaskBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(VolleyError e) {

            }

            @Override
            public void onSuccess(DataBean<GetTaskBean> getTaskBeanDataBean) {
                // noError guards against a response body that carries a server-side error.
                if (getTaskBeanDataBean != null && getTaskBeanDataBean.noError()) {
                    GetTaskBean getTaskBean = getTaskBeanDataBean.getData();
                    if (getTaskBean != null) {
                        getTaskBean.getIsGetTask("下载游戏");
                    }
                }
            }
        };
        // The Gson TypeToken keeps the generic DataBean<GetTaskBean> type, so the response is
        // parsed into the right bean.
        Type type = new TypeToken<DataBean<GetTaskBean>>() {
        }.getType();
        // Sent through the mapped cached request path with "loadView" as its request key.
        RequestHelper.sendMappedCachedRequest("http://api.starbox.example/my/gameDownload", type, "loadView", hashMap, callback);

    }

    /**
     * Engine callback while a task is queued; it uses the percent from the shared record rather
     * than from a parameter.
     */
    @Override
    public void onPreparing(String tag) {
        // Callbacks for other tags are ignored, because one record's callback list can outlive
        // this view's binding.
        if (null != gameDownload && TextUtils.equals(tag, gameDownload.getITag())) {
            // Looked up twice; the state changes only when a record exists.
            if (GameDownloadManager.getInstance().getDownloadInfo(gameDownload.getITag()) != null) {
                updateState(STATE_PREPARING, GameDownloadManager.getInstance().getDownloadInfo(gameDownload.getITag()).getPercent());
            }
        }
    }

    /**
     * Back to idle with 0%, as after a cancelled download.
     */
    @Override
    public void onReset(String tag) {
        if (null != gameDownload && TextUtils.equals(tag, gameDownload.getITag())) {
            updateState(STATE_IDLE, 0);
        }
    }

    /**
     * The progress shown comes from the engine, not from lastProgress.
     */
    @Override
    public void onPaused(String tag, float progress) {
        if (null != gameDownload && TextUtils.equals(tag, gameDownload.getITag())) {
            updateState(STATE_PAUSED, progress);
        }
    }

    /**
     * Called both by the engine listener and by the bus observer, so the view and the progress
     * notification move together.
     */
    @Override
    public void onProgress(String tag, float progress) {
        // Recorded before the tag check, so a progress update for another tag also changes
        // lastProgress.
        this.lastProgress = progress;
        if (null != gameDownload && TextUtils.equals(tag, gameDownload.getITag())) {
            updateState(STATE_DOWNLOADING, progress);
            DownloadAgainUtils.showDownloadProgress(getContext(), gameDownload, (int) progress);
        }
    }

    /**
     * Matches on package name, not on download tag, because it is reached through the
     * package-install listener registered in onCompleted and setTag.
     */
    @Override
    public void onInstalled(String packageName) {
        // An installed package turns the button into "open".
        if (null != gameDownload && TextUtils.equals(packageName, gameDownload.getIPackageName())) {
            updateState(STATE_INSTALLED, 0);
        }
    }

    /**
     * Success path: clears the history record and the progress notification, marks the button done
     * and starts the system installer.
     */
    @Override
    public void onCompleted(String tag, DownloadTask task) {
        if (null != gameDownload && TextUtils.equals(tag, gameDownload.getITag())) {
            // removeGameRecord and the notification id both use the game id.
            DatabaseManager.getInstance().removeGameRecord(gameDownload.getIGameId());
            // The notification id is the game id narrowed to int through
            // Long.valueOf(...).intValue(), so ids beyond the int range wrap.
            DownloadAgainUtils.getNotificationManager().cancel(Long.valueOf(gameDownload.getIGameId()).intValue());
            // The record is dropped before the state change, so the manager no longer holds it for
            // this tag.
            GameDownloadManager.getInstance().removeDownloadInfo(tag);
            updateState(STATE_COMPLETED, 100);
            // Registers for install events by package name, so onInstalled can switch the label to
            // "open".
            GameDownloadManager.getInstance().addListener(gameDownload.getIPackageName(), this);
            DownloadFileInfo downloadFileInfo = GameDownloadManager.getInstance().getDownloadInfo(tag);
            if (null != downloadFileInfo) {
                if (!TextUtils.isEmpty(downloadFileInfo.getSaveFileNameEncrypt())) {
                    String encryptName = downloadFileInfo.getSaveFileNameEncrypt();
                    ApkInstaller.deleteApk(encryptName);
                }
            }
            // The success event is sent only when setEventData supplied properties.
            if (null != eventData) {
                AnalyticsUtils.trackEventObject("game_downloadsuccess", eventData);
            }
            // Installs from the path that the finished task reports, not from the path rebuilt
            // from the item.
            ApkInstaller.installApk(AppApplication.getInstance(), new File(task.getFilePath()));
        }
    }

    /**
     * The engine identifies this view by the bound item's tag; an empty string means no item is
     * bound.
     */
    @Override
    public String getViewTag() {
        if (null != gameDownload) {
            return gameDownload.getITag();
        }
        return "";
    }

    /**
     * Chooses one action in priority order: launch an installed app, install a finished APK, or
     * start or resume the download.
     */
    @Override
    public void onClick(View v) {
        // Everything runs inside a catch-all, so a click with no bound item, where gameDownload is
        // null, just does nothing.
        try {
            // The value stored under tag_four, when present, becomes the prefix of the analytics
            // event title.
            boolean installed = AppUtils.isAppInstalled(gameDownload.getIPackageName());
            String eventTitlePrefix = "";
            Object objTag = getTag(R.id.tag_four);
            if (null != objTag) {
                eventTitlePrefix = objTag.toString();
            }
            // Launching reports log code "3" and sends the same title to both analytics services.
            if (installed) {
                ApkInstaller.launchApp(getContext(), gameDownload.getIPackageName());
                GameDownloadManager.getInstance().reportDownloadLog(gameDownload.getIGameId(), "3");
                eventTitlePrefix = eventTitlePrefix + "点击启动游戏";
                AnalyticsUtils.trackEvent("065", eventTitlePrefix);
                StatService.onEvent(AppApplication.getInstance(), "065", eventTitlePrefix, 1);
            } else {
                // A finished APK is expected at DOWNLOAD_DIR/<path>.apk, the same file that setTag
                // checks.
                File installFile = new File(GameDownloadManager.DOWNLOAD_DIR, gameDownload.getIPath() + ".apk");
                if (installFile.exists() && installFile.isFile()) {
                    ApkInstaller.installApk(getContext(), installFile);
                    eventTitlePrefix = eventTitlePrefix + "点击安装游戏";
                    AnalyticsUtils.trackEvent("065", eventTitlePrefix);
                    StatService.onEvent(AppApplication.getInstance(), "065", eventTitlePrefix, 1);
                } else {
                    // Without a URL there is nothing to download, so a toast is shown and the
                    // method returns.
                    if (TextUtils.isEmpty(gameDownload.getIUrl())) {
                        ToastUtils2.showText("下载地址为空");
                        return;
                    }
                    //启动下载
                    DownloadFileInfo downloadFileInfo = GameDownloadManager.getInstance().getDownloadInfo(gameDownload.getITag());
                    LogUtils.i("LoadingView", downloadFileInfo);
                    // The record is normally created by setTag; if it is missing, a toast is shown
                    // and no download starts.
                    if (null != downloadFileInfo) {
                        // Registers before starting, so this view receives the engine callbacks
                        // for the download it triggers.
                        downloadFileInfo.addViewCallback(this);

                        // An empty encrypted name means no partial file was recorded, so this
                        // click counts as a fresh download start.
                        String encryptName = downloadFileInfo.getSaveFileNameEncrypt();
                        // A fresh start runs these side effects in order: reward request,
                        // install-permission prompt, start log code "1", analytics, counter
                        // increment, bus notice and insertion into the downloads list.
                        if (TextUtils.isEmpty(encryptName)) {
                            //向服务器拉取下载游戏 激励
                            requestGameDownload();
                            /** 安装权限提示 */
                            promptInstallPermission();
                            //上报一次下载游戏的次数
                            GameDownloadManager.getInstance().reportDownloadLog(gameDownload.getIGameId(), "1");
                            if (null != eventData) {
                                AnalyticsUtils.trackEventObject("game_download", eventData);
                            }
                            eventTitlePrefix = eventTitlePrefix + "点击下载游戏";
                            AnalyticsUtils.trackEvent("065", eventTitlePrefix);
                            StatService.onEvent(AppApplication.getInstance(), "065", eventTitlePrefix, 1);
                            // downloadCounter is a static counter on the manager, raised once per
                            // fresh start.
                            GameDownloadManager.downloadCounter++;
                            // Posts a Bundle whose "down" key is 333 on the default EventBus, for
                            // subscribers elsewhere.
                            Bundle bundle = new Bundle();
                            bundle.putInt("down", 333);
                            EventBus.getDefault().post(bundle);
                            //添加到已下载列表中
                            GameDownloadActivity.insertGameDownload(gameDownload.getIGameId(), gameDownload.getITitle(), gameDownload.getIUrl(), gameDownload.getIAppIcon(), gameDownload.getIGameSummary(), gameDownload.getIPackageName(), gameDownload.getIPath(), gameDownload.getISize());
                        } else {
                            // A recorded name whose file no longer exists on disk is treated as a
                            // fresh start, with the same side effects.
                            File file = new File(GameDownloadManager.DOWNLOAD_DIR, encryptName);
                            // When the partial file exists, the side effects are skipped and the
                            // download below resumes it.
                            if (!file.exists() || !file.isFile()) {
                                //向服务器拉取下载游戏 激励
                                requestGameDownload();
                                /** 安装权限提示 */
                                promptInstallPermission();
                                //上报一次下载游戏的次数
                                GameDownloadManager.getInstance().reportDownloadLog(gameDownload.getIGameId(), "1");
                                if (null != eventData) {
                                    AnalyticsUtils.trackEventObject("game_download", eventData);
                                }
                                eventTitlePrefix = eventTitlePrefix + "点击下载游戏";
                                AnalyticsUtils.trackEvent("065", eventTitlePrefix);
                                StatService.onEvent(AppApplication.getInstance(), "065", eventTitlePrefix, 1);
                                GameDownloadManager.downloadCounter++;
                                Bundle bundle = new Bundle();
                                bundle.putInt("down", 333);
                                EventBus.getDefault().post(bundle);
                                //添加到已下载列表中
                                GameDownloadActivity.insertGameDownload(gameDownload.getIGameId(), gameDownload.getITitle(), gameDownload.getIUrl(), gameDownload.getIAppIcon(), gameDownload.getIGameSummary(), gameDownload.getIPackageName(), gameDownload.getIPath(), gameDownload.getISize());
                            }
                        }
                        // Runs on every path that reaches here, both fresh starts and resumes.
                        GameDownloadManager.getInstance().download(gameDownload.getIUrl(), gameDownload.getIPath());
                    } else {
                        // Reached only when setTag did not create a record for this tag.
                        ToastUtils2.showText("下载信息获取失败");
                    }
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Unsubscribes from the bus; a view attached again after this no longer gets bus progress,
     * since it subscribed only in initView.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The same observer instance must be passed for removal to match.
        LiveEventBus.get("gameDownLoad", HashMap.class).removeObserver(downloadObserver);
    }

    /**
     * Set before a click or completion so that those analytics events carry these properties.
     */
    public void setEventData(HashMap<String, Object> eventData) {
        this.eventData = eventData;
    }

    /**
     * setTag is also the bind method: passing an IDownload binds it and restores its state, and
     * passing anything else unbinds the view.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // The instanceof test already rules out null; the null check changes nothing.
        if (null != tag && tag instanceof IDownload) {
            LogUtils.i("getViewTag", "--->" + ((IDownload) tag).getStatus());
            // When rebinding to a different item, the previous item's record drops this view, so
            // recycled views stop getting its callbacks.
            if (null != gameDownload && gameDownload != tag) {
                DownloadFileInfo downloadFileInfo = GameDownloadManager.getInstance().getDownloadInfo(gameDownload.getITag());
                if (null != downloadFileInfo) {
                    downloadFileInfo.removeViewCallback(this);
                }
            }
            /** 下架 */
            if (((IDownload) tag).getStatus() == 4) {
                // Status 4 unbinds the view and shows the off-shelf state, which also clears the
                // click listener.
                gameDownload = null;
                updateState(STATE_OFF_SHELF, 0);
                return;
            }
            // Only available items become clickable.
            gameDownload = (IDownload) tag;
            setOnClickListener(this);
        } else {
            // A tag that is not an IDownload unbinds the view and makes it unclickable.
            gameDownload = null;
            setOnClickListener(null);
        }
        // Resets to idle first, so every later branch starts from a clean look.
        updateState(STATE_IDLE, 0);
        if (null == gameDownload) {
            return;
        }
        // The check order is installed app, then finished APK, then the download record.
        boolean installed = AppUtils.isAppInstalled(gameDownload.getIPackageName());
        if (installed) {
            updateState(STATE_INSTALLED, 0);
        } else {
            // A finished APK shows "install", and the view listens for the package so it can
            // switch to "open" after installation.
            File installFile = new File(GameDownloadManager.DOWNLOAD_DIR, gameDownload.getIPath() + ".apk");
            if (installFile.exists() && installFile.isFile()) {
                updateState(STATE_COMPLETED, 100);
                // Returns without creating or joining a download record.
                GameDownloadManager.getInstance().addListener(gameDownload.getIPackageName(), this);
                return;
            } else {
                // A record is created only once per tag and is shared by every view bound to the
                // same game.
                if (GameDownloadManager.getInstance().getDownloadInfo(gameDownload.getITag()) == null) {
                    // Captured so the finished listener reports the game id it was created for,
                    // even if this view is rebound later.
                    final IDownload downloadGame = gameDownload;
                    // The listener does not update a view directly; it forwards to the view
                    // callbacks registered on the record at the time of each event.
                    DownloadFileInfo downloadFileInfo = new DownloadFileInfo(gameDownload.getIUrl(), gameDownload.getIPath(), new DownloadListener() {
                        // Progress fans out to every registered view callback for the record under
                        // that tag.
                        @Override
                        public void onProgress(float progress, long downloadLength, long contentLength, boolean done, String tag) {
                            // Looked up again on each event, so callbacks added after creation are
                            // included.
                            DownloadFileInfo downloadFileInfo = GameDownloadManager.getInstance().getDownloadInfo(tag);
                            if (null != downloadFileInfo) {
                                List<DownloadViewCallback> downloadViewCallbacks = downloadFileInfo.getViewCallbackList();
                                if (null != downloadViewCallbacks && downloadViewCallbacks.size() > 0) {
                                    for (DownloadViewCallback callback : downloadViewCallbacks) {
                                        if (null != callback) {
                                            callback.onProgress(tag, progress);
                                        }
                                    }
                                }
                            }
                        }

                        // Finish handling runs in two passes: one toast or cleanup for the task as
                        // a whole, then one callback to each registered view.
                        @Override
                        public void onFinished(String filePath, DownloadTask task) {
                            // The task tag is encoded, so it is decoded to find the record.
                            DownloadFileInfo downloadFileInfo = GameDownloadManager.getInstance().getDownloadInfo(DownloadUtils.decodeTag(task.getTag()));
                            if (null != downloadFileInfo) {
                                List<DownloadViewCallback> downloadViewCallbacks = downloadFileInfo.getViewCallbackList();
                                // With no registered views, nothing happens: no toast, no log and
                                // no cleanup.
                                if (null != downloadViewCallbacks && downloadViewCallbacks.size() > 0) {
                                    // Success shows a toast and reports log code "2"; status 17
                                    // only shows a toast, status 16 shows a toast and deletes the
                                    // files, and any other status shows the paused look using
                                    // lastProgress.
                                    if (task.isSuccess()) {
                                        ToastUtils2.showText("下载完成");
                                        GameDownloadManager.getInstance().reportDownloadLog(downloadGame.getIGameId(), "2");

                                    }
                                    /** 暂停下载 */
                                    else if (task.getStatus() == 17) {
                                        ToastUtils2.showText("暂停下载");
                                    }
                                    /** 取消下载 */
                                    else if (task.getStatus() == 16) {
                                        ToastUtils2.showText("取消下载");
                                        cleanUpFailedDownload(task, downloadFileInfo);
                                    } else {
                                        // This acts on the view that created the record, not on
                                        // each registered view.
                                        updateState(STATE_PAUSED, lastProgress);
                                    }

                                    // Index-based loop over the live list of callbacks registered
                                    // on the record.
                                    for (int i = 0; i < downloadViewCallbacks.size(); i++) {
                                        DownloadViewCallback callback = downloadViewCallbacks.get(i);
                                        if (null != callback) {
                                            // Success completes, status 16 resets, and any other
                                            // status except 1 pauses at the record's percent and
                                            // marks the record PAUSE; a failed status 1 notifies
                                            // nobody.
                                            if (task.isSuccess()) {
                                                callback.onCompleted(DownloadUtils.decodeTag(task.getTag()), task);
                                            } else if (task.getStatus() == 16) {
                                                callback.onReset(DownloadUtils.decodeTag(task.getTag()));
                                            } else if (task.getStatus() != 1 && task.getStatus() != 16) {
                                                // Each paused callback writes PAUSE, so setTag later
                                                // restores a paused look from the record.
                                                callback.onPaused(DownloadUtils.decodeTag(task.getTag()), downloadFileInfo.getPercent());
                                                downloadFileInfo.setDownloadStatus("PAUSE");
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    });
                    // All records save into the manager's download directory.
                    String saveFileDir = GameDownloadManager.DOWNLOAD_DIR;
                    downloadFileInfo.setSaveFileDir(saveFileDir);

                    // The encrypted name comes from the tag; if encryption throws, it stays empty
                    // and the record starts with no partial file.
                    String encryptName = "";
                    try {
                        encryptName = FileNameUtils.encryptFileName(gameDownload.getITag(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An existing partial file under the encrypted name is attached, so setTag and
                    // onClick can resume it instead of starting fresh.
                    if (!TextUtils.isEmpty(encryptName)) {
                        File file = new File(GameDownloadManager.DOWNLOAD_DIR, encryptName);
                        if (file.exists() && file.isFile()) {
                            downloadFileInfo.setSaveFileNameEncrypt(encryptName);
                        }
                    }
                    // Stored before the lookup below, so the lookup returns this new record.
                    GameDownloadManager.getInstance().putDownloadInfo(gameDownload.getITag(), downloadFileInfo);
                }
                /** 判断下载状态 初始化下载视图状态 */
                DownloadFileInfo downloadFileInfo = GameDownloadManager.getInstance().getDownloadInfo(gameDownload.getITag());
                // Stops here if the manager returns no record for the tag.
                if (null == downloadFileInfo) {
                    return;
                }
                // Registers this view so engine events for the tag reach it.
                downloadFileInfo.addViewCallback(this);
                downloadFileInfo.getProgressCallback();
                downloadFileInfo.getViewCallbackList();
                // The status string picks the look: INIT is worked out from the files on disk, and
                // the other statuses map directly onto view states.
                if ("INIT".equals(downloadFileInfo.getDownloadStatus())) {
                    String directory = downloadFileInfo.getSaveFileDir();
                    String urlName = downloadFileInfo.getSaveFileName();
                    int status = STATE_IDLE;
                    // A file under the plain save name means the download already finished, so the
                    // install look is shown.
                    File ulrFile = new File(directory, urlName);
                    if (ulrFile.exists() && ulrFile.isFile()) {
                        updateState(STATE_COMPLETED, 0);
                        return;
                    }
                    // Without an encrypted name, the view stays idle.
                    String encryptName = downloadFileInfo.getSaveFileNameEncrypt();
                    if (TextUtils.isEmpty(encryptName)) {
                        updateState(STATE_IDLE, 0);
                    } else {
                        // A partial file counts only when both its saved total size and its
                        // current length are positive; otherwise the idle look from earlier stays.
                        long totalLength = ApkInstaller.getSavedSize(encryptName, 0L);
                        File file = new File(directory, encryptName);
                        long progress = 0;
                        if (file.exists() && file.isFile()) {
                            progress = file.length();
                        }
                        if (totalLength > 0 && progress > 0) {
                            status = STATE_PAUSED;
                            // Integer division truncates: 3,500,000 of 10,000,000 bytes gives
                            // 350,000,000 / 10,000,000 = 35, stored as 35.0.
                            float percent = (int) (progress * 100 / totalLength);
                            updateState(status, percent);
                            downloadFileInfo.setPercent(percent);
                        }
                    }
                } else if ("PREPAREING".equals(downloadFileInfo.getDownloadStatus())) {
                    // Statuses other than the five listed leave the idle look set earlier.
                    updateState(STATE_PREPARING, downloadFileInfo.getPercent());
                } else if ("DOWNLOADING".equals(downloadFileInfo.getDownloadStatus())) {
                    updateState(STATE_DOWNLOADING, downloadFileInfo.getPercent());
                } else if ("PAUSE".equals(downloadFileInfo.getDownloadStatus())) {
                    updateState(STATE_PAUSED, downloadFileInfo.getPercent());
                } else if ("COMPLETED".equals(downloadFileInfo.getDownloadStatus())) {
                    updateState(STATE_COMPLETED, 100);
                }
            }
        }
    }
}
