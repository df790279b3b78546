package com.app.micaihu.constant

/**
 * 数据跟踪 - 事件 常量
 */
object TrackingEvents {

    // region 事件ID
    /**
     * 文章列表曝光
     */
    const val articlelist_exposed: String = "articlelist_exposed"

    /**
     * 文章列表点击
     */
    const val articlelist_click: String = "articlelist_click"

    /**
     * 视频列表曝光
     */
    const val videolist_exposed: String = "videolist_exposed"

    /**
     * 视频列表点击
     */
    const val videolist_click: String = "videolist_click"

    /**
     * 游戏曝光
     */
    const val game_exposed: String = "game_exposed"

    /**
     * 游戏点击
     */
    const val game_click: String = "game_click"

    /**
     * 游戏下载
     */
    const val game_download: String = "game_download"

    /**
     * 游戏下载成功
     */
    const val game_downloadsuccess: String = "game_downloadsuccess"

    /**
     * 文章相关文章列表曝光
     */
    const val articleabout_exposed: String = "articleabout_exposed"

    /**
     * 文章相关文章列表点击
     */
    const val articleabout_click: String = "articleabout_click"

    /**
     * 视频相关文章列表曝光
     */
    const val videoabout_exposed: String = "videoabout_exposed"

    /**
     * 底部导航点击
     */
    const val nav_button: String = "nav_button"

    /**
     * 视频相关文章列表点击
     */
    const val videoabout_click: String = "videoabout_click"

    /**
     * 话题顶部点击
     */
    const val topictop_click: String = "topictop_click"

    /**
     * 话题列表曝光
     */
    const val topiclist_exposed: String = "topiclist_exposed"

    /**
     * 话题列表点击
     */
    const val topiclist_click: String = "topiclist_click"

    /**
     * 关注按钮点击
     */
    const val attentionbutton_click: String = "attentionbutton_click"

    /**
     * 话题评论
     */
    const val topidetail_comment: String = "topidetail_comment"

    /**
     * 顶部导航点击
     */
    const val nav_top: String = "nav_top"

    /**
     * 话题发布
     */
    const val topidetail_release: String = "topidetail_release"

    /**
     * 文章分享点击
     */
    const val articleshare_click: String = "articleshare_click"

    /**
     * 搜索框点击
     */
    const val searchbox_click: String = "searchbox_click"

    /**
     * 搜索按钮点击
     */
    const val searchbutton_click: String = "searchbutton_click"

    /**
     * 工具望远镜点击
     */
    const val tool_telescope: String = "tool_telescope"

    /**
     * 工具军衔点击
     */
    const val tool_militrayrank: String = "tool_militrayrank"

    /**
     * 工具前线生活点击
     */
    const val tool_infrontlife: String = "tool_infrontlife"

    /**
     * 工具今日点击
     */
    const val tool_today: String = "tool_today"

    /**
     * 要闻列表曝光
     */
    const val importantnews_exposed: String = "importantnews_exposed"

    /**
     * 要闻列表点击
     */
    const val importantnews_click: String = "importantnews_click"

    /**
     * 问答列表曝光
     */
    const val answer_exposed: String = "answer_exposed"

    /**
     * 问答列表点击
     */
    const val answer_click: String = "answer_click"

    // endregion 事件ID

    // region 事件标签

    /**
     * 底部导航 - 主界面（首页）事件标签
     */
    val botnav_mainbutton: HashMap<String, Any> = hashMapOf("botnav_mainbutton" to "首页")

    /**
     * 底部导航 - 军团界面事件标签
     */
    val botnav_communitybutton: HashMap<String, Any> = hashMapOf("botnav_communitybutton" to "军团")

    /**
     * 底部导航 - 武器库界面事件标签
     */
    val botnav_tool: HashMap<String, Any> = hashMapOf("botnav_tool" to "武器库")

    /**
     * 底部导航 - 消息界面事件标签
     */
    val botnav_news: HashMap<String, Any> = hashMapOf("botnav_news" to "消息")

    /**
     * 底部导航 - 我的（用户）界面事件标签
     */
    val botnav_mine: HashMap<String, Any> = hashMapOf("botnav_mine" to "我的")

    /**
     * 顶部导航 - 要闻（首页）事件标签
     */
    val topnav_importantnews: HashMap<String, Any> = hashMapOf("topnav_importantnews" to "要闻")

    /**
     * 顶部导航 - 推荐（首页）事件标签
     */
    val topnav_recommend: HashMap<String, Any> = hashMapOf("topnav_recommend" to "推荐")

    /**
     * 顶部导航 - 原创（首页）事件标签
     */
    val topnav_original: HashMap<String, Any> = hashMapOf("topnav_original" to "原创")

    /**
     * 顶部导航 - 热点（首页）事件标签
     */
    val topnav_hotspot: HashMap<String, Any> = hashMapOf("topnav_hotspot" to "热点")

    /**
     * 顶部导航 - 游戏（首页）事件标签
     */
    val topnav_game: HashMap<String, Any> = hashMapOf("topnav_game" to "游戏")

    /**
     * 顶部导航 - 视频（首页）事件标签
     */
    val topnav_video: HashMap<String, Any> = hashMapOf("topnav_video" to "视频")

    /**
     * 顶部导航 - 问答（首页）事件标签
     */
    val topnav_answer: HashMap<String, Any> = hashMapOf("topnav_answer" to "问答")

    /**
     * 推荐事件标签(用于流曝光之类的事件追踪)
     */
    val recommend: HashMap<String, Any> = hashMapOf("recommend" to "推荐")

    /**
     * 原创事件标签(用于流曝光之类的事件追踪)
     */
    val original: HashMap<String, Any> = hashMapOf("original" to "原创")

    /**
     * 视频事件标签(用于流曝光之类的事件追踪)
     */
    val video: HashMap<String, Any> = hashMapOf("video" to "视频")

    /**
     * 热点事件标签(用于流曝光之类的事件追踪)
     */
    val hot: HashMap<String, Any> = hashMapOf("hot" to "热点")

    /**
     * 搜索事件标签(用于流曝光之类的事件追踪)
     */
    val search: HashMap<String, Any> = hashMapOf("search" to "搜索")

    /**
     * 游戏事件标签(用于流曝光之类的事件追踪)
     */
    val game: HashMap<String, Any> = hashMapOf("game" to "推荐")

    /**
     * 游戏栏目事件标签(用于流曝光之类的事件追踪)
     */
    val list: HashMap<String, Any> = hashMapOf("list" to "游戏栏目")

    /**
     * 搜索候选区事件标签
     */
    val searchbox: HashMap<String, Any> = hashMapOf("searchbox" to "搜索候选区")

    /**
     * 搜索结果事件标签
     */
    val searchsuccess: HashMap<String, Any> = hashMapOf("searchsuccess" to "搜索结果")

    /**
     * 游戏中心事件标签
     */
    val gamecenter: HashMap<String, Any> = hashMapOf("gamecenter" to "游戏中心")

    /**
     * 游戏内页事件标签
     */
    val gamedetail: HashMap<String, Any> = hashMapOf("gamedetail" to "游戏内页")

    /**
     * 游戏猜你喜欢事件标签
     */
    val gamelike: HashMap<String, Any> = hashMapOf("gamelike" to "游戏猜你喜欢")

    /**
     * 开屏事件标签(用于流曝光之类的事件追踪)
     */
    val screen: HashMap<String, Any> = hashMapOf("screen" to "开屏")

    /**
     * 推荐列表事件标签(用于流曝光之类的事件追踪)
     */
    val tuijian: HashMap<String, Any> = hashMapOf("tuijian" to "推荐列表")

    /**
     * 文章详情相关文章(用于流曝光之类的事件追踪)
     */
    val articleabout: HashMap<String, Any> = hashMapOf("articleabout" to "相关文章")

    /**
     * 我的游戏(用于流曝光之类的事件追踪)
     */
    val mygame: HashMap<String, Any> = hashMapOf("mygame" to "我的游戏")

    /**
     * 文章详情上方
     */
    val articlebottom: HashMap<String, Any> = hashMapOf("articlebottom" to "文章详情上方")

    /**
     * 微信分享
     */
    val shareWx: HashMap<String, Any> = hashMapOf("share" to "wx")

    /**
     * QQ分享
     */
    val shareQQ: HashMap<String, Any> = hashMapOf("share" to "qq")

    /**
     * 微博分享
     */
    val shareWeibo: HashMap<String, Any> = hashMapOf("share" to "weibo")

    /**
     * 朋友圈分享
     */
    val shareWechatmoments: HashMap<String, Any> = hashMapOf("share" to "wechatmoments")

    /**
     * QQ空间分享
     */
    val shareQQqzone: HashMap<String, Any> = hashMapOf("share" to "qqQzone")

    /**
     * 复制分享
     */
    val shareCopy: HashMap<String, Any> = hashMapOf("share" to "copy")

    // endregion 事件标签
}
