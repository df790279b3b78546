/*
 * Shows a game ad in the video channel: the thumbnail and title, plus the app icon and summary in
 * the user icon and user name slots. Taps on the whole item, the icon or the name all go to one
 * handler. It launches the installed app, installs an APK already in the download folder, or
 * registers and starts a download. It then reports the click with type "2" or "3" using the serial
 * id under R.id.tag_first. setNativeAd must run first or taps are ignored.
 */
package com.app.micaihu.ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.ad.AdUtils;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.okhttplib.bean.DownloadFileInfo;
import com.app.utils.common.image.ImageLoader;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.AppUtils;
import common.util.key.UrlKeyUtils;
import com.netlib.download.util.ApkInstaller;

import java.io.File;
import java.util.HashMap;

public class GameVideoAdView extends LinearLayout implements View.OnClickListener {
    public CustomImageView userIconView;
    public TextView userNameView;
    public CustomImageView thumbView;
    public TextView titleView;
    private NativeAd nativeAd;
    /**
     * Parameters for the game_click and game_download events; null with the one-argument
     * constructor, which skips those two events.
     */
    private HashMap<String, Object> trackParams;

    public GameVideoAdView(Context context) {
        super(context);
        initView();
    }

    public GameVideoAdView(Context context, HashMap<String, Object> trackParams) {
        super(context);
        this.trackParams = trackParams;
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ad_game_img_videochannel, this);
        userIconView = findViewById(R.id.video_usericon);
        userNameView = findViewById(R.id.video_username);
        thumbView = findViewById(R.id.thumb);
        titleView = findViewById(R.id.item_public_title);
        // The name and icon get the same listener so that they act like a tap on the item.
        userNameView.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps before setNativeAd has stored an ad are ignored.
        if (nativeAd == null) {
            return;
        }
        if (trackParams != null) {
            AnalyticsUtils.trackEventObject("game_click", trackParams);
            AnalyticsUtils.trackEventObject("game_download", trackParams);
        }
        AnalyticsUtils.trackEvent("076", "推荐");
        StatService.onEvent(getContext(), "067", "推荐", 1);
        String type = "2";
        // Installation is checked with getPackageName, but the launch uses getIPackageName.
        if (AppUtils.isAppInstalled(nativeAd.getPackageName())) {
            ApkInstaller.launchApp(getContext(), nativeAd.getIPackageName());
        } else {
            // A finished download is looked for as <IPath>.apk in the download folder.
            File file = new File(GameDownloadManager.DOWNLOAD_DIR, nativeAd.getIPath() + ".apk");
            if (file.exists() && file.isFile()) {
                //如果文件存在，则直接打开
                ApkInstaller.installApk(getContext(), file);
            } else {
                // Download records are keyed by the game URL; no record means the game is
                // registered and the download started.
                DownloadFileInfo info = GameDownloadManager.getInstance().getDownloadInfo(UrlKeyUtils.toKey(nativeAd.getIUrl()));
                if (info == null) {
                    GameDownloadActivity.insertGameDownload(nativeAd.getIGameId()
                            , nativeAd.getITitle()
                            , nativeAd.getIUrl()
                            , nativeAd.getIAppIcon()
                            , nativeAd.getSummary()
                            , nativeAd.getPackageName()
                            , nativeAd.getIPath()
                            , nativeAd.getISize());
                    GameDownloadManager.getInstance().downloadGame(nativeAd.getIUrl(), nativeAd.getIPath(), nativeAd);
                } else {
                    // A download already in progress is left running; any other recorded status
                    // re-registers the game and starts it again.
                    if (!"DOWNLOADING".equals(info.getDownloadStatus())) {
                        GameDownloadActivity.insertGameDownload(nativeAd.getIGameId()
                                , nativeAd.getITitle()
                                , nativeAd.getIUrl()
                                , nativeAd.getIAppIcon()
                                , nativeAd.getSummary()
                                , nativeAd.getPackageName()
                                , nativeAd.getIPath()
                                , nativeAd.getISize());
                        GameDownloadManager.getInstance().downloadGame(nativeAd.getIUrl(), nativeAd.getIPath(), nativeAd);
                    }
                }
            }
            StatService.onEvent(getContext(), "057", "视频列表大图游戏下载", 1);
            // The download-path report type is "3"; the launch path keeps "2".
            type = "3";
        }

        //上报
        String tag = getTag(R.id.tag_first).toString();
        // The click report is sent only when the serial id tag is non-empty.
        if (!TextUtils.isEmpty(tag)) {
            String adType = AdUtils.AD_TYPE_GAME;
            AdUtils.reportAdClick(tag, type, adType);
        }

    }

    public void setNativeAd(NativeAd nativeAd) {
        // The exposure event fires before the null check, so it is sent even when nativeAd is
        // null.
        StatService.onEvent(getContext(), "game_exposed", "推荐", 1);
        if (nativeAd == null) {
            return;
        }
        this.titleView.setText(nativeAd.getTitle());
        // The thumbnail is loaded only when the list has at least one entry.
        if (nativeAd.getThumbList() != null && nativeAd.getThumbList().length >= 1) {
            ImageLoader.getInstance().loadDraweeFile(this.thumbView, nativeAd.getThumbList()[0]);
        }
        // The user slots show the game's icon and summary, not a person.
        ImageLoader.getInstance().loadDraweeFile(this.userIconView, nativeAd.getAppIcon());
        this.userNameView.setText(nativeAd.getSummary());
        this.nativeAd = nativeAd;
        // This plain tag marks the view as filled; AdUtils.createChannelAdView discards any
        // convertView without it.
        setTag("suces");
    }
}
