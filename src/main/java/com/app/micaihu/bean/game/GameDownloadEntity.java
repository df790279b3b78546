/*
 * Represents one game in download form, with name, id, logo, app_url, size and path, and maps
 * these onto IDownload. It extends InstallBean, which supplies the package name. Because it is
 * Serializable, this class's non-transient fields, including a cached tag, are written with the
 * object. Unlike the other two implementations, the path is returned as stored rather than built
 * from the package name.
 */
package com.app.micaihu.bean.game;

import android.text.TextUtils;

import com.app.micaihu.bean.InstallBean;
import com.app.utils.common.NumberUtils;

import java.io.Serializable;

/**
 * @Title GameDownloadEntity
 * @Description 下载游戏实体类
 */
public class GameDownloadEntity extends InstallBean implements IDownload, Serializable {
    private String name;
    private String scrole;
    private String id;
    private String describe;
    private String logo;
    private String app_url;
    private String appSize;
    private int status;
    private String tag;
    private String path;


    @Override
    public String getIAppIcon() {
        return getLogo();
    }

    @Override
    public String getITitle() {
        return getName();
    }

    @Override
    public String getIUrl() {
        return getApp_url();
    }

    @Override
    public String getISize() {
        return getAppSize();
    }

    @Override
    public String getIGameId() {
        return getId();
    }

    /**
     * Returns path as set through setPath, or null if it was never set. No prefix is added.
     */
    @Override
    public String getIPath() {
        return getPath();
    }

    /**
     * The first time tag is empty, it is filled from app_url and kept. setApp_url does not clear
     * it, so changing the URL afterwards leaves the earlier tag in place.
     */
    @Override
    public String getITag() {
        if (TextUtils.isEmpty(tag)){
            tag = NumberUtils.tagFromUrl(getApp_url());
        }
        return tag;
    }

    @Override
    public String getIGameSummary() {
        return getDescribe();
    }

    /**
     * getPackageName is not declared in this class. The value comes from InstallBean.
     */
    @Override
    public String getIPackageName() {
        return getPackageName();
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
