/*
 * Holds the parsed version check result. status says whether there is no update, an optional one
 * or a forced one, and the other fields describe the new build.
 */
package com.app.micaihu.bean;

/**
 * 版本更新信息（sys/versionInfo）
 */
public class AppVersion {
    /**
     * 0 无更新；1 有新版本（可跳过）；2 强制更新
     */
    private String status;
    private String varsionNum;
    private String updateLog;
    private String url;

    public String getStatus() {
        return status;
    }

    public String getVarsionNum() {
        return varsionNum;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getUrl() {
        return url;
    }
}
