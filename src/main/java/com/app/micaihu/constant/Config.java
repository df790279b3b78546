/*
 * The four ints are public and non-final, so any code can change them at run time; Extra holds the
 * string keys used when passing values between screens.
 */
package com.app.micaihu.constant;

/**
 * 列表刷新时长与页面间传递参数的键（与 MilitaryConfig.IntentKeys 的键一致）
 */
public class Config {

    //刷新结束的延时
    public static int maxWidth = 800;

    //加载更多结束的延时
    public static int maxHeight = 500;

    //刷新结束的延时
    public static int refreshDelay = 800;

    //加载更多结束的延时
    public static int loadMoreDelay = 500;

    /**
     * The sender and receiver must use the same key string.
     */
    public static class Extra {
        //id
        public static final String id = "id";
        //目标用户id
        public static final String toUid = "toUid";
        //share
        public static final String SHARE = "share";
        //等级
        public static final String level = "level";
        /**
         * Same string as level, so both names address one extra.
         */
        public static final String LEVEL = "level";
        //最多可选
        public static final String maxSelect = "max";
        //已选列表
        public static final String selectList = "list";
        //是否显示删除按钮
        public static final String showDel = "showDel";
        //是否显示邀请按钮
        public static final String showInvite = "showInvite";
        //显示 邀请好友icon
        public static final String showInviteMicaihu = "showInviteMicaihu";
        //手机
        public static final String phone = "phone";
        //title
        public static final String title = "title";
        //类型
        public static final String type = "type";
    }
}
