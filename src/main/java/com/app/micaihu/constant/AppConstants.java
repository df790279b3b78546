/*
 * Holds storage paths under a root folder on external storage, plus mutable global flags.
 * ROOT_PATH is computed once, when the class loads, and each absolute directory appends a name to
 * it, e.g. ROOT_PATH + "cache". The flags are plain public statics with no synchronization.
 */
package com.app.micaihu.constant;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量：存储目录和运行期开关
 */
public class AppConstants {

    /** 应用根目录（以 / 结尾） */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "micaihu" + File.separator;
    /** 下载子目录（相对 ROOT_PATH，以 / 结尾） */
    public static final String DOWNLOAD_PATH = "download" + File.separator;
    /** 安装包下载目录（绝对路径） */
    public static final String APP_DIR = ROOT_PATH + "download";
    /** 图片子目录（相对 ROOT_PATH，以 / 结尾） */
    public static final String IMAGE_DIR = "image" + File.separator;
    /** 保存图片的目录（绝对路径，与 ROOT_PATH + IMAGE_DIR 相同） */
    public static final String IMAGE_SAVE_DIR = ROOT_PATH + "image";
    /** 图片缓存目录（清除缓存时删除） */
    public static final String IMAGE_CACHE_DIR = ROOT_PATH + "imagecache";
    /** 数据缓存目录（清除缓存时删除） */
    public static final String CACHE_DIR = ROOT_PATH + "cache";
    /** 旧版本留下的临时文件目录，首次启动时删除 */
    public static final String OBSOLETE_DIR = ROOT_PATH + "temp";
    /** 旧版本留下的缓存目录，首次启动时删除 */
    public static final String OBSOLETE_CACHE_DIR = ROOT_PATH + "oldcache";
    /**
     * The platform separator, "/" on Android.
     */
    public static final String FILE_SEPARATOR = File.separator;

    /** 再次提示打开推送权限的间隔：7 天 */
    public static final long PUSH_PROMPT_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    /** 是否加载图片（移动网络无图模式时为 false） */
    public static boolean showImages = true;
    /** 收到待展示的要闻推送 */
    public static boolean hasFocusNewsPush = false;
    /** 下载广告测试开关：非 0 时每次实时检测安装状态 */
    public static int isDownAdTest = 0;
    /** 应用卸载次数（包变化计数） */
    public static int packageChangeCount = 0;
    /** 主题版本，变化后列表刷新 */
    public static int themeVersion = 0;
    /** 切换话题页签时回到顶部 */
    public static boolean refreshOnTabSelect = false;
    /** 话题关注状态有改动 */
    public static boolean topicAttentionChanged = false;

    /**
     * Private, so the class is never instantiated.
     */
    private AppConstants() {
    }
}
