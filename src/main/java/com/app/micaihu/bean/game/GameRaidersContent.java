/*
 * Game guide detail: the news content it extends, plus the game's id, name, icon, download count,
 * package and video url. isinstall checks the device for that package.
 */
package com.app.micaihu.bean.game;

import android.text.TextUtils;

import com.app.micaihu.app.AppApplication;
import com.app.micaihu.bean.news.NewsContent;
import com.app.utils.common.AppUtils;

/**
 * @Title GameRaidersContent
 * @Description 游戏攻略详情
 */
public class GameRaidersContent extends NewsContent {
    private String gameId;// 所属游戏id
    private String appName;// 游戏名字
    private String appIcon;// 游戏图标
    private String downloadNum;// 下载人数
    private String packageName;// 应用包名
    private String videoUrl;// 视频地址

    public String getGameId() {
        return gameId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getDownloadNum() {
        // A missing or empty count shows as "0", so the display never prints null.
        return TextUtils.isEmpty(downloadNum) ? "0" : downloadNum;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * 游戏是否已安装
     */
    public boolean isinstall() {
        // An empty package name returns false before the system is asked, since there is nothing
        // to look up.
        return !TextUtils.isEmpty(packageName)
                && AppUtils.isInstalled(AppApplication.getInstance(), packageName);
    }
}
