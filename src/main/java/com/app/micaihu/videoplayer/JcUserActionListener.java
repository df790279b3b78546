package com.app.micaihu.videoplayer;

/**
 * 播放器上的用户操作
 */
public interface JcUserActionListener {
    /** 点击开始按钮 */
    int ON_CLICK_START_ICON = 0;
    /** 点击封面开始 */
    int ON_CLICK_START_THUMB = 101;

    /**
     * @param type    操作类型
     * @param url     视频地址
     * @param screen  播放器所在的屏幕类型
     * @param objects setUp 时传入的参数（标题、封面…）
     */
    void onEvent(int type, String url, int screen, Object... objects);
}
