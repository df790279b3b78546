/*
 * Shows one comment and its replies, either for a news article or for a community topic post,
 * chosen by the isComment intent flag. loadData posts the page request to one of two endpoints,
 * and the matching callback stores the response bean. On a refresh it fills the header through
 * fillNewsInfo, fillHeader and fillLaud, then hands the reply list to appendComments, which
 * filters blacklisted authors and feeds the shared items list and adapter. Header taps open the
 * reply dialog, the article, a user page or the praise list. The praise callback and onBackPressed
 * report a new like back to the caller.
 */
package com.app.micaihu.view.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseListActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.CommentSecondaryBean;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.bean.comment.PariseBean;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.speak.ICommentEntity;
import com.app.micaihu.bean.speak.ILaud;
import com.app.micaihu.bean.topic.PostCmtSecondaryBean;
import com.app.micaihu.bean.topic.PostCmtSecondaryHeaderBean;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.callback.LaudCallback;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.custom.view.AvatarImageView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.utils.CommentInputManager;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.view.comment.adapter.CommentAdapter2;
import com.app.micaihu.view.newsdetail.CommentPariseActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.app.utils.util.view.expression.view.BiaoQinTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二级评论详情，评论来源包括:
 * 1，普通文章的评论
 * 2，社区帖子的评论
 */
public class SecondaryCommentDetailActivity extends BaseListActivity<NormalComment> {

    /**
     * Article id in comment mode, topic id in post mode; sent as articleId or topicId by loadData
     * and passed on to the reply dialog and to the praise list screen.
     */
    private String targetId;
    /**
     * Id of the first-level comment whose replies are listed; sent with every page request and
     * forwarded to CommentPariseActivity.
     */
    private String commentId;

    /**
     * Header row views, found once in onInitBottomView and filled by fillHeader, fillNewsInfo and
     * fillLaud after a refresh response arrives.
     */
    private CustomImageView headIconView;
    private ImageView honourIconView;
    private TextView armyGroupView;
    private TextView nicknameView;
    private CustomImageView rankIconView;
    private TextView laudCountView;
    private FrameLayout laudContainer;
    private TextView timeView;
    private BiaoQinTextView messageView;

    private CustomImageView newsImageView;
    private BiaoQinTextView newsTitleView;
    private TextView rankNameView;
    private View praiseLayout;
    private LinearLayout zanListLayout;
    private TextView zanSumView;
    private View zanDriverView;

    /**
     * Read once from the intent, default true. True selects the article endpoint and
     * secondaryBean, false the topic endpoint and postHeader, so only the matching one of those
     * two fields is ever set.
     */
    private boolean isComment;

    /**
     * Intent extra key; a caller passes false under it to open a community post comment instead of
     * an article comment.
     */
    public static final String COMMENT_OR_POST_KEY = "comment_or_post";

    private CommentSecondaryBean secondaryBean;//普通评论，回复评论返回的结构
    private PostCmtSecondaryHeaderBean postHeader;//帖子详情，回复评论返回的结构
    private String articleTypeName;     //文章来源类型
    /**
     * When the server sends a praise list this is that same list object, so removals made through
     * either name change both; the current user may be inserted at index 0.
     */
    private List<PariseBean> praiseList;//点赞列表
    /**
     * Set only on a refresh; its getIToUid value is the user opened when the header avatar or
     * nickname is tapped.
     */
    private ICommentEntity commentEntity;//评论实体

    /**
     * Turns true after a praise succeeds and the count text is updated; onBackPressed hands it
     * back to the caller.
     */
    private boolean hasLaud = false;//是否点赞

    /**
     * Built on the first reply dialog and reused for every later one.
     */
    private CommentCallback  commentCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so the fields hold their values before the base
        // class does its own setup. An empty target id calls finish, but super.onCreate still runs
        // afterwards.
        Intent intent = getIntent();
        if (intent != null) {
            targetId = intent.getStringExtra("parameter1");//文章id或帖子id(主题id)
            commentId = intent.getStringExtra("parameter2");//评论id
            isComment = intent.getBooleanExtra(COMMENT_OR_POST_KEY,true);
            if (TextUtils.isEmpty(targetId))
                finish();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Row taps do nothing; replies are started from the header and bottom bar targets handled in
     * onClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        super.onPullDownToRefresh(refreshView);
    }

    @Override
    protected void loadData(boolean isRefresh) {
        // The id key depends on the mode: articleId for article comments, topicId for posts. The
        // uid is added only when UserInfoManager.hasTask() is true; otherwise the request carries
        // no user id.
        Map<String, String> map = new HashMap<String, String>();
        if(isComment){
            map.put("articleId",targetId);
        }else{
            map.put("topicId",targetId);
        }
        // pageIndex belongs to the base list class; its value at call time picks the page
        // requested.
        map.put("page", pageIndex + "");
        map.put("commentId", commentId);
        if (UserInfoManager.getInstance().hasTask()) {
            map.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }
        if(isComment){
            requestCommentDetail(isRefresh, map);
        }else{
            requestPostDetail(isRefresh, map);
        }
    }

    /**
     * 将评论列表加入数据源，过滤黑名单用户的评论并刷新列表
     */
    private void appendComments(boolean isRefresh, List<NormalComment> list) {
        if (items == null) {
            items = new ArrayList<NormalComment>();
        }
        // Blacklisted authors are removed in place, and the index steps back after each removal so
        // the element that slid into that slot is checked as well. Example: three replies with the
        // middle one blacklisted leave the first and third.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (InteractionHelper.getInstance().isInBlacklist(list.get(i).getUid())) {
                    list.remove(list.get(i));
                    i--;
                }
            }
            // A refresh replaces the rows, and a section title row goes first only if something
            // survived filtering. A null or empty response list leaves items untouched even on a
            // refresh.
            if (isRefresh) {
                items.clear();
                if (list.size() > 0) {
                    NormalComment titleBean = new NormalComment();
                    titleBean.setCommentTitle(AppApplication.getInstance().getString(R.string.speak_title_all));
                    items.add(0, titleBean);
                }
            }
            items.addAll(list);
        }
        // On first use with no rows, a single null row is added for the adapter to render and a
        // click is performed on the bottom input container. The adapter is created only once;
        // later pages just notify it.
        BaseAdapter currentAdapter = adapter;
        if (currentAdapter == null) {
            if (items.size() == 0) {
                items.add(null);
                bottomContainer.performClick();
            }
            adapter = new CommentAdapter2(items, activity);
            refreshListView.setAdapter(adapter);
        } else {
            currentAdapter.notifyDataSetChanged();
        }
        // State 3 is set after every call, whether or not rows were added.
        showStateMessage(3, null);
    }

    /**
     * 获取二级评论详情
     */
    private void requestCommentDetail(final boolean isRefresh, Map<String, String> map) {
        HttpCallback<DataBean<CommentSecondaryBean>> callback = new HttpCallback<DataBean<CommentSecondaryBean>>() {

            @Override
            public void onSuccess(DataBean<CommentSecondaryBean> result) {
                // A server-side error shows the server's message; a success without a data object
                // shows the network error text instead.
                if (result.noError()) {
                    secondaryBean = result.getData();
                    if(secondaryBean != null) {
                        articleTypeName = ArticleRouter.getArticleTypeName(secondaryBean.getArticleType());
                        // Only a refresh fills the header and takes commentEntity from the same
                        // response; later pages only append child comments.
                        if(isRefresh){
                            fillNewsInfo(articleTypeName);
                            commentEntity = result.getData();
                        }

                        appendComments(isRefresh,secondaryBean.getChildList());
                    }else{
                        showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror_click));
                    }
                } else {
                    showStateMessage(1, result.getMsg());
                }
            }

            // Any request failure shows the network error text, which the state view uses to offer
            // a retry click.
            public void onError(com.android.volley.VolleyError error) {
                showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror_click));
            }

            // State 2 is shown as soon as the request starts, before any response.
            public void onStart() {
                super.onStart();
                showStateMessage(2, null);
            }
        };

        // The TypeToken keeps the full generic type so the response body is parsed into DataBean
        // of CommentSecondaryBean rather than a raw map.
        Type type = new com.google.gson.reflect.TypeToken<DataBean<CommentSecondaryBean>>() {
        }.getType();
        sendPostRequest("http://api.news.example/comment/commentDetail", type, map,callback);
    }

    /**
     * 获取二级评论，社区
     */
    private void requestPostDetail(final boolean isRefresh, Map<String, String> map) {
        HttpCallback<DataBean<PostCmtSecondaryBean>> callback = new HttpCallback<DataBean<PostCmtSecondaryBean>>() {

            @Override
            public void onSuccess(DataBean<PostCmtSecondaryBean> result) {
                if (result.noError()) {
                    PostCmtSecondaryBean bean = result.getData();
                    if(bean != null) {
                        // The post header lives in cmtInfo. If it is null, nothing is appended and
                        // no state message is set for this response.
                        postHeader = result.getData().getCmtInfo();
                        if (postHeader != null) {
                            articleTypeName = ArticleRouter.getArticleTypeName(bean.getCmtInfo().getArticleType());
                            // Here commentEntity is set before fillNewsInfo, the reverse of the
                            // article path. This makes no difference because fillNewsInfo reads
                            // postHeader, not commentEntity.
                            if (isRefresh) {
                                commentEntity = result.getData().getCmtInfo();
                                fillNewsInfo(articleTypeName);
                            }
                            appendComments(isRefresh,bean.getChildList());
                        }
                    }else{
                        showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror_click));
                    }
                } else {
                    showStateMessage(1, result.getMsg());
                }
            }

            public void onError(com.android.volley.VolleyError error) {
                showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror_click));
            }

            public void onStart() {
                super.onStart();
                showStateMessage(2, null);
            }
        };

        // Same parsing approach as the article request, targeting PostCmtSecondaryBean.
        Type type = new com.google.gson.reflect.TypeToken<DataBean<PostCmtSecondaryBean>>() {
        }.getType();
        sendPostRequest("http://api.news.example/topic/secondCmtDetail", type, map,callback);
    }

    /**
     * 填充新闻信息部分的view，文章信息与发表评论的内容信息
     */
    private void fillNewsInfo(String articleTypeName) {
        // Article branch: the title is capped at two lines in a fixed 50dp box and prefixed with
        // the article type name through the m_bracket format.
        if(isComment && secondaryBean!= null) {
            fillHeader(secondaryBean);
            newsTitleView.setMaxLines(2);
            ViewGroup.LayoutParams layoutParams = newsTitleView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = ScreenUtils.dpToPx(this, 50.0F);//资讯需要的高度
            }
            newsTitleView.setLayoutParams(layoutParams);
            newsTitleView.setText(AppApplication.getInstance().getString(R.string.m_bracket, articleTypeName, secondaryBean.getArticleTitle()));
            // Only the first thumbnail is shown, and only when the list is non-empty.
            if (secondaryBean.getArticleThumb() != null
                    && secondaryBean.getArticleThumb().size() > 0
                   ) {
                //请求成功再设置UI
                ImageLoader.getInstance().loadDraweeFile(newsImageView, secondaryBean.getArticleThumb().get(0));
            }
            fillLaud(secondaryBean,secondaryBean.getPraiseList());
            return;
        }
        // Post branch: the post content is drawn into the title view and the separate message view
        // is hidden, so the title view gets no line limit and wraps its content.
        if(!isComment && postHeader!=null) {
            fillHeader(postHeader);
            newsTitleView.setText(AppApplication.getInstance().getString(R.string.m_bracket, articleTypeName, postHeader.getTitle()));
            if(!TextUtils.isEmpty(postHeader.getThumb())){
                ImageLoader.getInstance().loadDraweeFile(newsImageView, postHeader.getThumb());
                newsImageView.setVisibility(View.VISIBLE);
            }
            messageView.setVisibility(View.GONE);
            newsTitleView.setMaxLines(Integer.MAX_VALUE);
            ViewGroup.LayoutParams layoutParams = newsTitleView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            newsTitleView.setLayoutParams(layoutParams);
            newsTitleView.setPicText(postHeader.getContent());
            newsImageView.setVisibility(View.GONE);
            fillLaud(postHeader,postHeader.getPraiseList());
        }
    }

    /**
     * Copies the author row from any ICommentEntity, so the article and post header beans share
     * this one path.
     */
    private void fillHeader(ICommentEntity headerBean) {
        ImageLoader.getInstance().loadDraweeCached(headIconView,
                headerBean.getIHeadPic());
        com.app.micaihu.utils.ImageLoader.loadGif(headerBean.getIHonourPic(), honourIconView);
        armyGroupView.setText(headerBean.getIArmyGroupInfo());
        nicknameView.setText(headerBean.getINickName());
        ImageLoader.getInstance().loadDraweeFile(rankIconView, headerBean.getIRankIcon());
        rankNameView.setText(headerBean.getIRankName());
        messageView.setPicText(headerBean.getIContent());
        timeView.setText(headerBean.getIPublishTime());
    }

    private void fillLaud(ILaud iLaud,List<PariseBean> pariseBeanList){
        // A null server list is replaced by an empty one so the size checks below never see null.
        praiseList = pariseBeanList;
        if(praiseList==null)
            praiseList = new ArrayList();
        // The header count stays blank when the value is empty or "0".
        laudCountView.setText(TextUtils.isEmpty(iLaud.getILaudNum()) || iLaud.getILaudNum().equals("0") ? "" : iLaud.getILaudNum());

        // Blacklisted likers are removed with the same step-back loop as the reply list. When the
        // server list was null, praiseList is empty and the loop does not run.
        for (int i = 0; i < praiseList.size(); i++) {
            if (InteractionHelper.getInstance().isInBlacklist(pariseBeanList.get(i).getUid())) {
                pariseBeanList.remove(pariseBeanList.get(i));
                i--;
            }
        }

        // The container tag records the state for the praise click: true when already liked,
        // otherwise the entity to like. When liked and a user is known, that user is put first so
        // their avatar leads the row.
        if (InteractionHelper.getInstance().isLauded(iLaud.getICommentId(), true)) {
            //设置点赞不可点击状态
            laudCountView.setEnabled(false);
            //设置点赞状态tag
            laudContainer.setTag(true);
            if(UserInfoManager.getInstance().hasTask()) {
                UserInfor info = UserInfoManager.getInstance().getUserInfo();
                PariseBean cuurentBean = new PariseBean();
                cuurentBean.setHeadPic(info.getHeadPic());
                cuurentBean.setNickName(info.getNickName());
                cuurentBean.setUid(info.getUid());
                praiseList.add(0, cuurentBean);
            }
        }
        else {
            //设置点赞可点击状态
            laudCountView.setEnabled(true);
            //设置点赞状态tag
            laudContainer.setTag(iLaud);

        }
        // With nobody to show, the praise row and divider keep their existing visibility.
        if (praiseList.size()<=0){
            return;
        }
        praiseLayout.setVisibility(View.VISIBLE);
        zanDriverView.setVisibility(View.VISIBLE);


        //设置五个头像
        View.OnClickListener ListOnclick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null && view.getTag() != null) {
                    String uid = view.getTag().toString();
                    //进入他人主页
                    MyHomepageDynamicActivity.launch(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), uid);
                }
            }
        };
        if (zanListLayout != null) {
            zanListLayout.removeAllViews();
            // Only indices 0 to 4 build avatars. Null beans are removed with a step back, and at
            // any index but 0 the current user's own bean is dropped so the copy inserted at the
            // front is not repeated. Example: [me, A, me, B, C, D] draws me, A, B, C, D.
            for (int i = 0; i < praiseList.size(); i++) {
                if (i < 5) {
                    PariseBean pariseBean = praiseList.get(i);
                    if (pariseBean == null) {
                        i--;
                        pariseBeanList.remove(pariseBean);
                        continue;
                    }
                    if (i != 0) {
                        if (UserInfoManager.getInstance().hasTask()) {
                            if (TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(), pariseBean.getUid())) {
                                i--;
                                pariseBeanList.remove(pariseBean);
                                continue;
                            }
                        }
                    }
                    ImageView headIcon = new AvatarImageView(this, pariseBean.getHeadPic(),
                            32, R.color.common_bg_color_9);
                    zanListLayout.addView(headIcon);
                    headIcon.setTag(pariseBean.getUid());
                    LinearLayout.LayoutParams headIconLp = (LinearLayout.LayoutParams) headIcon.getLayoutParams();
                    headIconLp.rightMargin = ScreenUtils.dpToPx(this, 5.0F);
                    headIcon.setLayoutParams(headIconLp);
                    headIcon.setOnClickListener(ListOnclick);
                }
            }
        }
        // The sum view is found again through the activity, which reaches the header because it is
        // attached to the list, and shows the total through the common_laud_num format.
        zanSumView = (TextView) findViewById(R.id.comment_zan_sum);
        zanSumView.setText(AppApplication.getInstance().getString(R.string.common_laud_num, iLaud.getILaudNum()));
    }

    @Override
    protected void onInitBottomView() {
        // Inflates the header once, keeps its views in fields and sends its click targets to this
        // activity's onClick. The fill methods that run after a refresh response write into these
        // fields.
        setTitle2(getResources().getString(R.string.detail_image_comment_title));

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_comment_detail_head, null);
        headIconView = (CustomImageView) headerView.findViewById(R.id.comment_usericon);
        honourIconView = (ImageView) headerView.findViewById(R.id.ivHonourPic);
        armyGroupView = (TextView) headerView.findViewById(R.id.tvArmyGroupInfo);
        nicknameView = (TextView) headerView.findViewById(R.id.comment_username);
        rankIconView = (CustomImageView) headerView.findViewById(R.id.comment_rank);
        laudCountView = (TextView) headerView.findViewById(R.id.comment_zan);
        laudContainer = (FrameLayout) headerView.findViewById(R.id.fl_laud_container);
        timeView = (TextView) headerView.findViewById(R.id.comment_time);
        messageView = (BiaoQinTextView) headerView.findViewById(R.id.comment_message);

        newsImageView = (CustomImageView) headerView.findViewById(R.id.comment_news_img);
        newsTitleView = (BiaoQinTextView) headerView.findViewById(R.id.comment_news_title);
        rankNameView = (TextView) headerView.findViewById(R.id.comment_rank_name);
        View container = headerView.findViewById(R.id.comment_news_layout);

        RelativeLayout rl_container = (RelativeLayout) headerView.findViewById(R.id.rl_container);
        rl_container.setOnClickListener(this);
        container.setOnClickListener(this);
        messageView.setOnClickListener(this);
        headIconView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        laudContainer.setOnClickListener(this);

        //添加收赞头像列表
        praiseLayout = headerView.findViewById(R.id.comment_parise_layout);
        praiseLayout.setOnClickListener(this);
        zanListLayout = (LinearLayout) headerView.findViewById(R.id.comment_zan_list);
        zanSumView = (TextView) headerView.findViewById(R.id.comment_zan_sum);
        zanDriverView = headerView.findViewById(R.id.commont_zan_driver);

        // The header is a list header view, so it scrolls with the replies and sits above the rows
        // built by the adapter.
        refreshListView.getRefreshableView().addHeaderView(headerView);

        // The bottom reply bar is added only when the base class provides a container.
        if (bottomContainer != null) {
            View bottomView = getLayoutInflater().inflate(R.layout.layout_imagecomment_bottom, null);
            bottomContainer.addView(bottomView);
            bottomContainer.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; this switch then adds the screen's own
        // targets.
        super.onClick(v);
        if (v == null)
            return;

        switch (v.getId()) {
            // The bottom bar, the comment block and its text all open the same reply dialog.
            case R.id.fl_common_bottom://底部输入框
            case R.id.rl_container://二级评论整个评论布局
            case R.id.comment_message:
                openReplyDialog();
                break;
            case R.id.comment_news_layout:
                openNews();
                break;
            case R.id.comment_username:
            case R.id.comment_usericon:
                // Ignored until a refresh has set commentEntity.
                if(commentEntity!=null)
                    MyHomepageDynamicActivity.launch(this,commentEntity.getIToUid());
                break;
            case R.id.fl_laud_container:
                // InteractionHelper reads the container tag set by fillLaud to decide what to
                // like; the result comes back through laudListener.
                InteractionHelper.getInstance().praise((FrameLayout) v, laudListener);
                break;
            case R.id.comment_parise_layout:
                // Opens the full praise list with the same two ids this screen was started with.
                if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(commentId)) {
                    Intent intent = new Intent(this, CommentPariseActivity.class);
                    intent.putExtra("parameter1", targetId);
                    intent.putExtra("parameter2", commentId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    private void openReplyDialog(){
        // The callback is created lazily and then reused, so repeated dialogs share one insertion
        // routine.
        if (commentCallback == null) {
            commentCallback = new CommentCallback() {

                @Override
                public void onError(com.android.volley.VolleyError error) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSuccess(NormalComment bean) {
                    if (bean == null) {
                        return;
                    }
                    // Makes sure a title row sits at index 0. An empty list gains one, and the
                    // single null row left by appendComments is replaced by one. Example: [title,
                    // a, b] becomes [title, new, a, b] after the insert below.
                    if (items == null) {
                        items = new ArrayList<NormalComment>();
                    }
                    if (items.size() == 0) {
                        NormalComment commentBean = new NormalComment();
                        commentBean.setCommentTitle(AppApplication.getInstance().getString(R.string.speak_title_all));
                        items.add(0, commentBean);
                    }
                    if (items.size() == 1) {
                        if (items.get(0) == null) {
                            items.clear();
                            NormalComment commentBean = new NormalComment();
                            commentBean.setCommentTitle(AppApplication.getInstance().getString(R.string.speak_title_all));
                            items.add(0, commentBean);
                        }
                    }
                    // Replies made on a post are marked with type "1" before display.
                    if(!isComment){
                        //回复其他评论
                        bean.setType("1");
                    }
                    // New replies go right under the title, newest first, without reloading the
                    // page.
                    items.add(1, bean);
                    if (adapter == null) {
                        adapter = new CommentAdapter2(items, activity);
                        refreshListView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
            };
        }

        // Article mode passes secondaryBean and post mode passes postHeader, each through its own
        // dialog method.
        if (isComment) {
            CommentInputManager.getInstance().showReplyDialog(activity, tagName, targetId,secondaryBean, commentCallback, isComment,false);
        } else {
            //说明是回复社区的评论
            CommentInputManager.getInstance().showSecondaryReplyDialog(activity, tagName, targetId, postHeader, commentCallback, isComment, true);
        }
    }

    private void openNews() {
        // Opens whichever target the loaded header belongs to; nothing happens before a refresh
        // has set one of the beans.
        if(secondaryBean == null && postHeader == null){
           return;
        }
        if(secondaryBean == null && postHeader != null){
            NewsEntity item = new NewsEntity();
            item.setArticleId(postHeader.getNewsId());
            item.setArticleType(postHeader.getArticleType());
            ArticleRouter.openArticle(item, this, "");
        }
        // The article path also carries the game id, which the post header does not set.
        if(secondaryBean != null && postHeader == null){
            NewsEntity item = new NewsEntity();
            item.setArticleId(secondaryBean.getNewsId());
            item.setGameId(secondaryBean.getGameId());
            item.setArticleType(secondaryBean.getArticleType());
            ArticleRouter.openArticle(item, this, "");
        }

    }

    /**
     * 点赞回调
     */
    private LaudCallback laudListener = new LaudCallback() {
        @Override
        public void onLaudSuccess(ILaud item2) {
            // Runs only when a user is known. If that user already heads the praise list, the
            // method returns early, skipping the count update and hasLaud as well.
            if (UserInfoManager.getInstance().hasTask()) {
                if(praiseList!=null && praiseList.size()>0) {
                    if(TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(), praiseList.get(0).getUid()) ) {
                        return;
                    }
                }
                if (praiseLayout.getVisibility() == View.GONE) {
                    praiseLayout.setVisibility(View.VISIBLE);
                    zanDriverView.setVisibility(View.VISIBLE);
                }
                UserInfor info = UserInfoManager.getInstance().getUserInfo();
                ImageView headIcon = new AvatarImageView(SecondaryCommentDetailActivity.this, info.getHeadPic(),
                        32, R.color.common_bg_color_9);
                // The new avatar is put in front of the row, but praiseList itself is not changed.
                zanListLayout.addView(headIcon, 0);
                headIcon.setTag(info.getUid());
                LinearLayout.LayoutParams headIconLp = (LinearLayout.LayoutParams) headIcon.getLayoutParams();
                headIconLp.rightMargin = ScreenUtils.dpToPx(SecondaryCommentDetailActivity.this, 5.0F);
                headIcon.setLayoutParams(headIconLp);
                headIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view != null && view.getTag() != null) {
                            String uid = view.getTag().toString();
                            //进入他人主页
                            MyHomepageDynamicActivity.launch(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), uid);
                        }
                    }
                });
            }
            // The count comes from the liked item returned by the callback, and hasLaud is set
            // only when the sum view exists.
            if (zanSumView != null) {
                zanSumView.setText(AppApplication.getInstance().getString(R.string.common_laud_num, item2.getILaudNum()));
                hasLaud = true;
            }

        }

        @Override
        public void onLaudStart(ILaud item2) {
        }
    };


    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK. An intent with parameter1 true is attached only after a
        // praise, otherwise the result data is null.
        Intent intent = null;
        if (hasLaud) {
            intent = new Intent();
            intent.putExtra("parameter1",hasLaud);
        }
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

}
