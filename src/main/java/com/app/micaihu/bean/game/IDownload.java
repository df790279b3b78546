/*
 * Shared getter contract that GameCenterEntity, GameContent and GameDownloadEntity each implement
 * by mapping onto their own fields.
 */
package com.app.micaihu.bean.game;

public interface IDownload {
    String getIAppIcon();
    String getITitle();
    String getIUrl();
    String getISize();
    String getIGameId();
    String getIPath();
    String getITag();

    String getIGameSummary();
    String getIPackageName();
    int getStatus();

}
