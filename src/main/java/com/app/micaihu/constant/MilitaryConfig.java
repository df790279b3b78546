/*
 * Gathers app-wide settings and string keys in static fields and nested holder classes. It has a
 * few mutable globals, two parallel lists of branch names and icon ids filled once in a static
 * initializer, and groups of keys for intent extras, event names, request codes, news flags and
 * analytics. ArticleRouter reads IntentKeys.parameter1, parameter2 and isMarketAd when it builds
 * its intents. No logic lives here; these values only link the code that writes an extra or an
 * event with the code that reads it, so both sides must use the same constant.
 */
package com.app.micaihu.constant;

import com.app.micaihu.R;

import java.util.ArrayList;
import java.util.List;

public class MilitaryConfig {

    /**
     * A public, non-final global that starts as false until some code assigns it. Every reader in
     * the process sees the last value written.
     */
    public static boolean enabled;


    /**
     * maxWidth and maxHeight start at 800 and 500 but are not final, so any caller can change them
     * for everyone.
     */
    public static int maxWidth = 800;

    public static int maxHeight = 500;

    /**
     * Not final, so readers get whatever value was last assigned rather than a fixed compile-time
     * string.
     */
    public static String fileProviderAuthority="com.app.micaihu.fileprovider";

    public static final  String getPermissionAction="getPermission";

    //军种名称
    public static List<String> militaryNames;

    //军种图标，与 militaryNames 一一对应
    public static List<Integer> militaryIcons;

    static {
        // Runs once, when the class first initializes. The name at index i pairs with the icon at
        // index i, so both lists must stay the same length, and an entry added or removed in one
        // must be added or removed at the same position in the other. Both are public mutable
        // ArrayLists, so a change made by any caller is seen by all.
        militaryNames = new ArrayList<>();
        militaryNames.add("陆军");
        militaryNames.add("海军");
        militaryNames.add("空军");
        militaryNames.add("火箭军");
        militaryNames.add("战略支援");
        militaryNames.add("武警");
        militaryIcons = new ArrayList<>();
        // Icon ids are boxed explicitly so that they can be stored in the List of Integer.
        militaryIcons.add(Integer.valueOf(R.mipmap.military_1));
        militaryIcons.add(Integer.valueOf(R.mipmap.military_2));
        militaryIcons.add(Integer.valueOf(R.mipmap.military_3));
        militaryIcons.add(Integer.valueOf(R.mipmap.military_4));
        militaryIcons.add(Integer.valueOf(R.mipmap.military_5));
        militaryIcons.add(Integer.valueOf(R.mipmap.military_6));
    }

    // 字体文件
    public static class Fonts {
        /**
         * A relative path string. The code that loads the font decides which base it is resolved
         * against.
         */
        public static final String DIGITAL = "font/Digital.ttf";
    }

    /**
     * Event names as plain strings. Each value in this group is distinct, so a listener comparing
     * by string equality can tell them apart.
     */
    public static class SuccessEvents {
        //登录成功
        public static final String LOGIN_SUCCESS = "loginSuccess";
        //退出成功
        public static final String LOG_OUT_SUCCESS = "logOutSuccess";
        //任务成功
        public static final String TASK_SUCCESS = "taskSuccess";
        //加入军团成功
        public static final String JOIN_ARMY_SUCCESS = "joinArmySuccess";
        //退出军团成功
        public static final String SIGN_OUT_ARMY_SUCCESS = "signOutArmySuccess";
        //踢军团成员
        public static final String DEL_ARMY_MEMBER_SUCCESS = "delArmyMemberSuccess";
        //刷新消息红点
        public static final String FLUSH_MSG_RED = "flushMsgRed";
        //提问成功
        public static final String QUESTION_SUCCESS = "questionSuccess";
        //军团话题成功
        public static final String ARMY_TOPIC_SUCCESS = "armyTopicSuccess";
        //删除 问题
        public static final String QUESTION_DEL = "questionDel";
        //回到首页
        public static final String GO_HOME = "goHome";
        //前往军团
        public static final String GO_ARMY = "goArmy";
        //军团任命成功
        public static final String ARMY_APPOINT_SUCCESS = "armyAppointSuccess";
        //创建 成功
        public static final String ARMY_CREATE_SUCCESS = "armyCreateSuccess";
        //修改公告成功
        public static final String ARMY_EDIT_NOTICE_SUCCESS = "armyEditNoticeSuccess";
        //军团升级成功
        public static final String ARMY_UPGRADE_SUCCESS = "armyUpgradeSuccess";
        //游戏下载
        public static final String GAME_DOWNLOAD = "gameDownLoad";
        //喜欢的游戏下载
        public static final String GAME_LIKE_DOWNLOAD = "gameLikeDownLoad";
        //删除广告
        public static final String DEL_WEB_VIEW_AD = "delWebViewAd";
        //删除详情广告
        public static final String DEL_DETAIL_BOTTOM_AD = "delDetailBottomAd";


    }

    // 任务类型
    public static class TaskTypes {
        //关注
        public static final String attention = "attention";
    }

    /**
     * Only parameter1 and parameter2 are final here. The other keys are mutable statics, so they
     * cannot be used as switch case labels, and reassigning one would change that key for both the
     * sender and the receiver of every intent using it.
     */
    public static class IntentKeys {

        public static String eventValue = "eventValue";
        public static String item = "item";
        //进度
        public static String progress = "progress";
        /**
         * ArticleRouter always puts the article id in parameter1. What goes in parameter2 depends
         * on the branch: the caller's className, a game id, the type code, or "1". A receiving
         * screen must read parameter2 according to the type it was opened for.
         */
        public static final String parameter1 = "parameter1";
        public static final String parameter2 = "parameter2";
        //文章id
        public static String ID = "id";
        //文章
        public static String NEWS = "news";
        //手机
        public static String PHONE = "phone";
        //手机状态
        public static String PHONE_STATE = "phoneState";
        //保存图片
        public static String WRITE_STORAGE = "writeStorage";
        //是否是营销广告
        public static String isMarketAd = "isMarketAd";
        //热点类型
        public static String INDEX_TYPE = "indexType";
        //类型(多处使用)
        public static String TYPE = "type";
        //名字(多处使用)
        public static String NAME = "name";
        //url
        public static String URL = "url";
        //title
        public static String TITLE = "title";
        //是否展示跳过
        public static String showSkip = "showSkip";
        //游戏
        public static String GAME = "game";
        //答题
        public static String ANSWER = "answer";
        //是否显示删除按钮
        public static String showDel = "showDel";
        //显示addpost弹框
        public static String showModal = "showModal";
        //显示 邀请好友icon
        public static String showInviteMicaihu = "showInviteMicaihu";
        //军团注册天数
        public static String joinDays = "joinDays";
        //军币
        public static String GOLD = "gold";
        //desc
        public static String DESC = "desc";
        //share
        public static String SHARE = "share";
        //path
        public static String PATH = "path";
        //max
        public static String MAX = "max";
        //list
        public static String LIST = "list";
        //等级
        public static String LEVEL = "level";
        //目标用户id
        public static String TO_UID = "toUid";

    }

    /**
     * Distinct ints, so a result callback can tell which request a returned result belongs to.
     */
    public static class RequestCodes {
        public static final int REQUEST_FIRST = 1;
        public static final int REQUEST_101 = 101;
        public static final int REQUEST_102 = 102;

    }

    /**
     * Mutable static strings used as flag names. Reassigning one changes it for every reader.
     */
    public static class NewsFilterFlags {
        //新闻
        public static String isNews ="isNews";
        //游戏
        public static String isGame="isGame";
        //视频游戏
        public static String isVideoGame ="isVideoGame";
        //问答
        public static String isQuestion = "isQuestion";
        //视频
        public static String isVideo = "isVideo";
        //独家
        public static String isExclusives = "isExclusives";
        //焦点
        public static String isFocusNews = "isFocusNews";

    }

    /**
     * These flag names are mutable statics as well, so they are subject to the same rule.
     */
    public static class NewsStateFlags {
        //加载H5
        public static String isH5 = "isH5";
        //是否原创
        public static String isOriginal = "isOriginal";

    }

    /**
     * Every constant here is final, so these names can serve as switch case labels. All the values
     * in this group are distinct from one another.
     */
    public static class AnalyticsEvents {
        public static final String TEAM_LIST_APPLY_CLICK = "teamlistapply_click";
        public static final String TEAM_APPLY_BUTTON = "teamapply_button";
        public static final String TEAM_LIST_SIGN = "teamlist_sign";
        //进入军团列表页
        public static final String TEAM_LIST_EXPOSURE = "teamlist_exposure";
        //点击军团条目
        public static final String TEAM_LIST_CLICK = "teamlist_click";
        //点击关注或取关人物
        public static final String TEAM_LIST_ATTENTION = "teamlist_attention";
        //点击评论按钮
        public static final String TEAM_LIST_COMMENT = "teamlist_comment";
        //点击点赞按钮
        public static final String TEAM_LIST_LIKE = "teamlist_like";
        //点击评论
        public static final String TEAM_COMMENT_CLICK = "teamcomment_click";
        //查看点赞人
        public static final String TEAM_DETAIL_LIKE_MEN = "teamdetail_likemen";
        //评论长按
        public static final String TEAM_COMMENT_LONG_PRESS = "teamcomment_longpress";
        //评论
        public static final String TEAM_LONG_PRESS_COMMENT = "teamlongpress_comment";
        //复制
        public static final String TEAM_LONG_PRESS_COPY = "teamlongpress_copy";
        //举报
        public static final String TEAM_LONG_PRESS_REPORT = "teamlongpress_report";
        //输入框action
        public static final String TEAM_DETAIL_INPUT = "teamdetail_input";
        //输入法选表情
        public static final String TEAM_DETAIL_FACE = "teamdetail_face";
        //输入发送成功
        public static final String TEAM_DETAIL_INPUT_SUCCESS = "teamdetail_inputsucces";
        //点击发表军团条目
        public static final String TEAM_POST = "team_post";
        //点击发表广场条目
        public static final String SQUARE_POST = "square_post";
        //广场条目点击
        public static final String POST_CLICK = "post_click";
        //广场帖子评论
        public static final String POST_COMMENT = "post_comment";
        public static final String POST_SUCCESS = "post_success";
        public static final String LOGIN_WEIXIN = "login_weixin";
        public static final String LOGIN_QQ = "login_qq";
        public static final String LOGIN_SINA = "login_sina";
        public static final String GAME_EXPOSED = "game_exposed";
        /**
         * These two are digit strings rather than words, and being strings they keep the leading
         * zero.
         */
        public static final String EVENT_CODE_076 = "076";
        public static final String EVENT_CODE_065 = "065";
        public static final String KNOWLEDGE_LIST_EXPOSURE = "knowledgelist_exposure";
        public static final String KNOWLEDGE_LIST_CLICK = "knowledgelist_click";
        public static final String KNOWLEDGE_LIST_GAME_EXPOSURE = "knowledgelist_gameexposure";
        public static final String KNOWLEDGE_LIST_GAME_CLICK = "knowledgelist_gameclick";
        public static final String KNOWLEDGE_LIST_USER_CLICK = "knowledgelist_userclick";
        public static final String KNOWLEDGE_CONTENT_GAME_CLICK = "knowledgecontent_gameclick";
        public static final String KNOWLEDGE_CONTENT_VIDEO_CLICK = "knowledgecontent_videoclick";
        public static final String KNOWLEDGE_CONTENT_MORE_VIDEO_CLICK = "knowledgecontent_morevclick";
        public static final String ANSWER_LIST_EXPOSURE = "answerlist_exposure";
        public static final String ANSWER_LIST_CLICK = "answerlist_click";
        public static final String ANSWER_CONTENT_REVIEW = "answercontent_review";
        public static final String ANSWER_CONTENT_PUBLISH = "answercontent_publish";
        public static final String ANSWER_CONTENT_PUBLISH_SUCCESS = "answercontent_publishsucces";
        public static final String TOPIC_TOP_TOPIC = "topictop_topic";
        public static final String TOPIC_TOP_TEAM = "topictop_team";
        public static final String TOPIC_TOP_ATTENTION = "topictop_attention";
        //军团申请列表 曝光
        public static final String TEAM_LIST_APPLY_EXPOSURE = "teamlistapply_exposure";

    }

}
