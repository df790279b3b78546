package com.app.micaihu.constant;

/**
 * 阅读设置：字号、无图模式、视频自动播放
 */
public class FontSizeConfig {

    /** 正文字号档位：0 小，1 标准，2 大，3 特大，4 超大 */
    public static int fontSize = 1;
    /** 移动网络下不加载图片 */
    public static boolean noImageOnMobile = false;
    /** 是否显示图片 */
    public static boolean imageEnabled = true;
    /** 视频自动播放（启动配置下发） */
    public static boolean autoPlayVideo = false;

    private FontSizeConfig() {
    }
}
