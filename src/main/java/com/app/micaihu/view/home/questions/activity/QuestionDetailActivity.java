/*
 * Shows one question with its author details, text and images in a list header, and its answers as
 * a paged list below. onCreate reads the question id and a "seeComment" flag from the intent,
 * builds the views, then calls loadComments(true). Each successful load fills the header through
 * bindPostDetail and bindImages, drops comments from blacklisted users, and merges the rest into
 * commentList, which CommentAdapter displays. loadComments and the posting callback in
 * openCommentEditor share commentOffset and newTitlePending so that a just-posted answer is
 * inserted at the right row. Pull-down resets paging, pull-up appends the next page, and
 * resetAndReload rebuilds the whole screen when the share dialog asks for a view change.
 */
package com.app.micaihu.view.home.questions.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.bean.comment.PariseBean;
import com.app.micaihu.bean.speak.IAttUser;
import com.app.micaihu.bean.topic.PostDetailEntity;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.callback.LongPicHelper;
import com.app.micaihu.callback.ShareCallback;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.custom.view.AttentionView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.MyGridView;
import com.app.micaihu.utils.CommentInputManager;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.utils.PullRefreshHelper;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.utils.StatHelper;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.army.activity.ArmyMedalListActivity;
import com.app.micaihu.view.comment.CommentCallback;
import com.app.micaihu.view.comment.adapter.CommentAdapter;
import com.app.micaihu.view.main.topic.postlist.ImageGridAdapter;
import com.app.micaihu.view.newsdetail.CommentPariseActivity;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.StatusBarUtils;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.app.utils.pulltorefresh.PullToRefreshListView;
import com.app.utils.util.view.expression.view.BiaoQinTextView;
import com.app.widget.LoadView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//问答详情页
public class QuestionDetailActivity extends BaseActivity implements ShareManager.ShareActionListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, CommentAdapter.CommentRemovedListener {
    public static final String DELETE_CODE = "delete_code";
    public static final String COMMENT_SUM = "COMMENT_SUM";
    public static final String PARISE_SUM = "PARISE_SUM";

    private TextView numView;          //1/n  长按查看
    /**
     * These codes are passed to updateLoadState; it has no branch for STATE_IDLE, so passing that
     * value changes nothing.
     */
    public final int STATE_ERROR = 0;
    public final int STATE_FAILED = 1;
    public final int STATE_LOADING = 2;
    public final int STATE_DONE = 3;
    public final int STATE_IDLE = 4;

    private AttentionView attentionView;
    private PullToRefreshListView listView;
    private LoadView loadView;

    protected List<NormalComment> commentList;
    protected BaseListAdapter<NormalComment> commentAdapter;

    private View headerView;
    private CustomImageView headPicView, bigThumbView, rankIconView;
    private TextView nicknameView, publishTimeView, titleView, armyGroupView, rankNameView;
    private ImageView honourView;
    private FrameLayout imageContainer;
    private BiaoQinTextView contentView;
    private MyGridView imageGrid;

    private CommentCallback commentCallback;

    private PostDetailEntity postDetail;
    /**
     * Question id taken from the intent extra "parameter1"; it is sent as "commentId" on every
     * load and also opens the praise list.
     */
    private String commentId;
    /**
     * Stays true while the server reports no normal replies; the posting callback then appends a
     * "newest" title row once before inserting the user's own answer, and clears the flag.
     */
    private boolean newTitlePending = true; //如果可添加标题为最新的title
    private ShareManager shareHelper;

    /**
     * Index in commentList where a freshly posted answer is inserted. 0 means the first page has
     * not been laid out yet; with 3 hot comments it becomes 3 + 2 = 5, and with none it becomes 1.
     */
    private int commentOffset;//如果有热评数，
    private ImageView functionButton;
    private List<String> imageUrls; //所有的图片片
    /**
     * Start index handed to the image viewer; only the large single thumbnail sets it, always to
     * 0.
     */
    private int imageIndex = 0; //当前图片位置
    /**
     * Page sent with each request; pull-down resets it to 1 and pull-up increments it before
     * loading.
     */
    protected int pageNumber = 1;
    /**
     * Set from the "seeComment" extra and consumed by the first successful refreshing load, so the
     * jump happens once.
     */
    private boolean scrollOnLoad = false; //加载完成后自动滚动到顶部
    private List<PariseBean> praiseList;
    /**
     * Created lazily when a delete succeeds and marked with "delete" = true.
     */
    private Bundle resultBundle;  //在动态中删除，返回动态

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK only gets results that carry data, and its exceptions are caught so that
        // the praise update below still runs.
        if (data != null) {
            try {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Request code 1 with RESULT_OK comes back from the praise screen. When it reports a like,
        // the adapter's selected comment is bumped locally, e.g. "7" becomes "8"; an unparseable
        // count falls back to 0 and becomes "1".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK
                && null != data && commentAdapter != null) {
            NormalComment selectedComment = ((CommentAdapter) commentAdapter).getSelectedComment();

            if (selectedComment != null && data.getBooleanExtra("parameter1", false)) {      //点赞的信息回传回来


                int num = NumberUtils.parseInt(selectedComment.getPraiseNum(), 0);
                num = num + 1;
                selectedComment.setPraiseNum(num + "");

            }
            //回调之后刷新评论列表
            commentAdapter.notifyDataSetChanged();


        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's comment row and the bottom bar both open the reply editor.
            case R.id.llComment:
            case R.id.fl_common_bottom:
                StatHelper.logEvent("answercontent_review", "问答详情页评论");
                openCommentEditor();
                break;
            case R.id.page_head_function:
                showShareDialog();
                break;
            case R.id.civ_headpic:
            case R.id.tv_username:
                if (postDetail != null) {
                    MyHomepageDynamicActivity.launch(this, postDetail.getUid());
                }
                break;
            case R.id.civ_big_thumb:
                imageIndex = 0;
                openImagePreview();
                break;
            // Tapping the error page retries as a full refresh.
            case R.id.error_page:
                loadComments(true);
                break;
            case R.id.parise_layout:
                // The praise list needs the question id, so nothing opens before one is known.
                if (!TextUtils.isEmpty(commentId)) {
                    Intent intent = new Intent(this, CommentPariseActivity.class);
                    intent.putExtra("parameter1", "0");
                    intent.putExtra("parameter2", commentId);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Builds the callback that the delete-confirm dialog drives: onStart shows a loading dialog,
     * onError hides it and shows a failure toast. On success it hides the loading dialog, marks
     * resultBundle, posts true on the "questionDel" LiveEventBus channel and leaves the screen
     * through onBackPressed.
     */
    @Override
    public void onDelete() {
        //删除问答
        CommentCallback callbackListener = new CommentCallback() {
            @Override
            public void onError(VolleyError instance) {
                DialogManager.getInstance().dismissLoading();
                ToastUtils2.showText(AppApplication.getInstance().getString(R.string.common_delete_failure));
            }

            @Override
            public void onSuccess(NormalComment comment) {
                DialogManager.getInstance().dismissLoading();
                //跳转回动态列表
                ToastUtils2.showText(AppApplication.getInstance().getString(R.string.common_delete_suc));
                if (resultBundle == null) {
                    resultBundle = new Bundle();
                }
                resultBundle.putBoolean("delete", true);
                LiveEventBus.get("questionDel").post(true);
                onBackPressed();
            }

            @Override
            public void onStart() {
                DialogManager.getInstance().showLoadingWithText(QuestionDetailActivity.this.activity, AppApplication.getInstance().getString(R.string.common_deleteing));
            }
        };

        CommentInputManager.getInstance().showDeleteConfirm(this, postDetail, callbackListener, true);
    }

    @Override
    public void onDefriend() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useBaseLayout = false;
        // The extras are read before super.onCreate; commentId is needed by the first request and
        // scrollOnLoad by its success handler.
        Intent intent = getIntent();
        if (intent != null) {
            commentId = intent.getStringExtra("parameter1");
            scrollOnLoad = intent.getBooleanExtra("seeComment", false);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail_activity);
        StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        StatusBarUtils.setLightMode(this, true);
        // The views must exist before loadComments, because its callbacks write into listView,
        // loadView and the header views.
        initViews();
        loadComments(true);
    }

    /**
     * Wires the title bar, the pull-to-refresh list, the empty view, the bottom bar and the
     * header. resetAndReload calls it again after a new setContentView, so every field must be
     * looked up here and not cached elsewhere.
     */
    private void initViews() {
        setTitleFunctionIcon(R.drawable.detail_menu_black_selector);
        functionButton = (ImageView) findViewById(R.id.page_head_function);
        if (functionButton != null) {
            functionButton.setOnClickListener(this);
        }
        findViewById(R.id.page_head_back).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.page_head_back)).setImageResource(R.drawable.common_back_selector);
        listView = (PullToRefreshListView) findViewById(R.id.prlv_listview);
        loadView = (LoadView) findViewById(R.id.ld_loadview);
        ((TextView) findViewById(R.id.tv_notify)).setVisibility(View.GONE);
        loadView.setErrorPageClickListener(this);
        PullRefreshHelper.setupPullToRefresh(listView);
        // loadView is the list's empty view, so it covers the screen until the adapter has rows.
        listView.setEmptyView(loadView);
        listView.setOnRefreshListener(this);
        initBottomBar();
        // Runs after listView is assigned, because initHeaderView adds the header to it.
        initHeaderView(); //添加header
    }

    private void initHeaderView() {
        // Inflated without a parent and added to the ListView before any adapter is set, which
        // older ListView versions require for header views.
        headerView = getLayoutInflater().inflate(R.layout.question_item_detail_header, null);
        headPicView = (CustomImageView) headerView.findViewById(R.id.civ_headpic);
        headerView.findViewById(R.id.llComment).setOnClickListener(this);
        armyGroupView = headerView.findViewById(R.id.tvArmyGroupInfo);
        nicknameView = (TextView) headerView.findViewById(R.id.tv_username);
        publishTimeView = (TextView) headerView.findViewById(R.id.tv_publishtime);
        imageGrid = (MyGridView) headerView.findViewById(R.id.gridview);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        imageGrid.setOnItemClickListener(this);
        contentView = (BiaoQinTextView) headerView.findViewById(R.id.tv_postcontent);
        // The detail page always shows the full text, so the line limit is lifted and the "all
        // content" toggle is hidden.
        contentView.setMaxLines(Integer.MAX_VALUE);
        headerView.findViewById(R.id.tv_allcontent).setVisibility(View.GONE);
        imageContainer = (FrameLayout) headerView.findViewById(R.id.fl_imagecontainer);
        bigThumbView = (CustomImageView) headerView.findViewById(R.id.civ_big_thumb);
        rankIconView = (CustomImageView) headerView.findViewById(R.id.civ_rank);
        rankNameView = (TextView) headerView.findViewById(R.id.tv_rank);
        attentionView = (AttentionView) headerView.findViewById(R.id.tv_attention);
        honourView = (ImageView) headerView.findViewById(R.id.ivHonourPic);
        headPicView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        bigThumbView.setOnClickListener(this);
        listView.getRefreshableView().addHeaderView(headerView);
        // numView comes from the activity layout, not the header; it stays hidden until a long
        // single image is detected in bindImages.
        numView = (TextView) findViewById(R.id.tv_num);
        numView.setVisibility(View.GONE);
    }

    /**
     * Does nothing until the question has loaded. The callback is built once and reused by later
     * dialog openings until resetAndReload clears it.
     */
    private void openCommentEditor() {
        if (postDetail == null) {
            return;
        }
        if (commentCallback == null) {
            commentCallback = new CommentCallback() {
                @Override
                public void onError(VolleyError instance) {

                }

                @Override
                public void onSuccess(final NormalComment comment) {
                    StatHelper.logEvent("answercontent_publishsucces", "问答详情页发表成功");
                    if (comment == null)
                        return;
                    //回复成功后刷新列表
                    if (commentList != null) {
                        // A list holding only the null placeholder means "no replies yet"; it is
                        // replaced by a single title row, and the offset becomes 1 so the new
                        // answer follows the title.
                        if (commentList.size() == 1 && commentList.get(0) == null) {
                            commentList.clear();
                            NormalComment titleComment = new NormalComment();
                            //标题头
                            titleComment.setCommentTitle(AppApplication.getInstance().getString(R.string.speak_title_new));
                            commentList.add(titleComment);
                            commentOffset = 1;
                        }
                        // When hot comments exist (offset above 1) but no normal replies have
                        // arrived, a title row is appended once before the insert at
                        // commentOffset.
                        if (commentList.size() > 0 && newTitlePending && commentOffset > 1) {
                            //自己是发布的第一个评论
                            NormalComment titleComment = new NormalComment();
                            //标题头
                            titleComment.setCommentTitle(AppApplication.getInstance().getString(R.string.speak_title_new));
                            commentList.add(titleComment);
                            newTitlePending = false;
                        }
                        // If commentOffset is larger than the list size, add throws
                        // IndexOutOfBoundsException; it is caught and the new answer is then not
                        // shown locally.
                        try {
                            commentList.add(commentOffset, comment); //自己刚发出的评论
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The adapter is created on first use over the same commentList, so later
                        // list edits only need notifyDataSetChanged.
                        if (commentAdapter == null) {
                            commentAdapter = new CommentAdapter(commentList, activity, false);
                            if (commentAdapter instanceof CommentAdapter) {
                                ((CommentAdapter) commentAdapter).setChangeListener(QuestionDetailActivity.this);
                            }
                            if (listView != null)
                                listView.setAdapter(commentAdapter);
                        } else {
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onStart() {
                    StatHelper.logEvent("answercontent_publish", "问答详情页发表");
                }
            };
        }
        //弹出编辑框
        CommentInputManager.getInstance().showReplyDialog(activity, tagName, "0", postDetail, commentCallback, false, true);
    }

    /**
     * 初始化底部 view
     */
    private void initBottomBar() {
        // The bottom bar is inflated into fl_common_bottom, and a tap anywhere on the frame opens
        // the reply editor through onClick.
        FrameLayout bottomBar = (FrameLayout) findViewById(R.id.fl_common_bottom);
        if (bottomBar != null) {
            View view = getLayoutInflater().inflate(R.layout.layout_postsend_bottom, null);
            ((TextView) view.findViewById(R.id.tv_imagecomment)).setText("写回答提升军衔");
            bottomBar.addView(view);
            bottomBar.setOnClickListener(this);
        }
    }

    /**
     * 加载说说信息
     *
     * @param refresh 刷新列表
     */
    private void loadComments(final boolean refresh) {
        // The form body carries the question id, the user's uid (empty when hasTask() is false)
        // and the page number. onStart shows loading, onError shows the retry message, and
        // onSuccess does the merge below.
        Map<String, String> body = new HashMap<>();
        body.put("commentId", commentId); //评论主键
        if (UserInfoManager.getInstance().hasTask()) {
            body.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        } else {
            body.put("uid", "");
        }
        body.put("page", pageNumber + "");
        HttpCallback<DataBean<PostDetailEntity>> handler = new HttpCallback<DataBean<PostDetailEntity>>() {
            @Override
            public void onError(VolleyError error) {
                updateLoadState(STATE_ERROR, AppApplication.getInstance().getString(R.string.neterror_click));
            }

            @Override
            public void onStart() {
                super.onStart();
                updateLoadState(STATE_LOADING, null);
            }

            @Override
            public void onSuccess(DataBean<PostDetailEntity> bean) {
                // A server-side error shows the message returned in the bean.
                if (!bean.noError()) {
                    updateLoadState(STATE_FAILED, bean.getMsg());
                } else {
                    postDetail = bean.getData();
                    if (postDetail != null) {
                        // The header is rebound on every successful page, pull-up pages included.
                        bindPostDetail(postDetail);
                        //开始加载评论信息
                        if (postDetail.getHotCmtList() != null && postDetail.getHotCmtList().size() > 0) {
                            // Removing an item shifts the later items left, so i-- re-checks the
                            // same index. For [a, b(blocked), c], b is removed at i=1, i drops to
                            // 0, and the loop then checks c at 1.
                            for (int i = 0; i < postDetail.getHotCmtList().size(); i++) {
                                String blackUid = postDetail.getHotCmtList().get(i).getUid();
                                if (InteractionHelper.getInstance().isInBlacklist(blackUid)) {
                                    postDetail.getHotCmtList().remove(postDetail.getHotCmtList().get(i));
                                    i--;
                                }
                            }
                        }

                        if (postDetail.getNormalList() != null && postDetail.getNormalList().size() > 0) {
                            for (int i = 0; i < postDetail.getNormalList().size(); i++) {
                                String blackUid = postDetail.getNormalList().get(i).getUid();
                                if (InteractionHelper.getInstance().isInBlacklist(blackUid)) {
                                    postDetail.getNormalList().remove(postDetail.getNormalList().get(i));
                                    i--;
                                }
                            }
                        }
                        // This branch runs when at least one of the two lists still has entries
                        // after filtering.
                        if ((postDetail.getHotCmtList() != null && postDetail.getHotCmtList().size() > 0) || (postDetail.getNormalList() != null && postDetail.getNormalList().size() > 0)) {
                            if (commentList == null)
                                commentList = new ArrayList<>();
                            if (commentAdapter == null) {
                                commentAdapter = new CommentAdapter(commentList, activity, false);
                                if (commentAdapter instanceof CommentAdapter) {
                                    ((CommentAdapter) commentAdapter).setChangeListener(QuestionDetailActivity.this);
                                }
                                listView.setAdapter(commentAdapter);
                            }
                            List<NormalComment> list;
                            // Offset 0 marks the first page or a fresh reload: the combined list
                            // from getAllQuestionList is used and the offset is fixed as hot count
                            // + 2 (a hot title, the hot comments and a newest title). Later pages
                            // add only normal replies.
                            if (commentOffset == 0) {
                                if (postDetail.getHotCmtList() != null && postDetail.getHotCmtList().size() > 0) {
                                    commentOffset = postDetail.getHotCmtList().size() + 2;
                                    //热门评论数+提示标题1+最新标题1
                                    ((CommentAdapter) commentAdapter).selectedPosition = postDetail.getHotCmtList().size(); //最后一个热评的下标
                                } else
                                    commentOffset = 1;
                                list = postDetail.getAllQuestionList();

                            } else {
                                list = postDetail.getNormalList();
                            }
                            //是否要显示最新标题，或添加提示文字
                            if (postDetail.getNormalList() != null) {
                                if (postDetail.getNormalList().size() <= 0) {
                                    newTitlePending = true;
                                } else {
                                    newTitlePending = false;  //有回复评论主贴不在显示提示
                                }
                            }

                            // A refresh drops old pages and any null placeholder; a pull-up
                            // appends to them.
                            if (refresh) {
                                commentList.clear();
                            }
                            commentList.addAll(list);

                            if (commentAdapter == null) {
                                commentAdapter = new CommentAdapter(commentList, activity, false);
                                if (commentAdapter instanceof CommentAdapter) {
                                    ((CommentAdapter) commentAdapter).setChangeListener(QuestionDetailActivity.this);
                                }
                                listView.setAdapter(commentAdapter);
                            } else {
                                commentAdapter.notifyDataSetChanged();
                            }
                            updateLoadState(STATE_DONE, null);
                            // Only a refreshing load scrolls, and the flag is cleared so later
                            // refreshes keep the user's position.
                            if (refresh && scrollOnLoad) {
                                scrollListToTop();
                                scrollOnLoad = false;
                            }
                        } else { //无热评与一般评论都为空
                            // With both lists empty, a refresh that has no adapter yet puts a
                            // single null entry into the list, which the adapter draws as the "no
                            // replies" row; posting an answer later replaces it.
                            if (refresh) {
                                if (commentList == null) commentList = new ArrayList<>();
                                if (commentAdapter == null) {
                                    if (commentList.size() == 0) {
                                        commentList.add(null); //null代表空行显示无回帖界面，无广告
                                    }
                                    commentAdapter = new CommentAdapter(commentList, activity, false);
                                    if (commentAdapter instanceof CommentAdapter) {
                                        ((CommentAdapter) commentAdapter).setChangeListener(QuestionDetailActivity.this);
                                    }
                                    listView.setAdapter(commentAdapter);
                                } else {
                                    commentAdapter.notifyDataSetChanged();
                                }
                            }
                            // The list is done once it holds anything, including the placeholder.
                            if (commentList != null && commentList.size() > 0)
                                updateLoadState(STATE_DONE, getResources().getString(R.string.nomore_comment));
                        }
                    } else {
                        // A success response without data is treated like a network error so the
                        // retry page appears.
                        updateLoadState(STATE_ERROR, AppApplication.getInstance().getString(R.string.neterror_click));
                    }
                }
            }
        };
        // The anonymous TypeToken subclass keeps the generic type DataBean<PostDetailEntity>
        // available to Gson at runtime.
        com.google.gson.reflect.TypeToken<DataBean<PostDetailEntity>> dataBeanType = new com.google.gson.reflect.TypeToken<DataBean<PostDetailEntity>>() {
        };
        sendPostRequest("http://api.app.example/topic/firstCmtDetail", dataBeanType.getType(), body, handler);
    }

    /**
     * 添加头部信息
     *
     * @param post 帖子详情  前面几项获取数据不做空判断
     */
    private void bindPostDetail(final PostDetailEntity post) {
        //数据填充
        com.app.utils.common.image.ImageLoader.getInstance().loadDrawee(headPicView, post.getHeadPic());
        // The fields are set without null checks.
        nicknameView.setText(post.getNickName());
        publishTimeView.setText(post.getPublishTime());
        com.app.utils.common.image.ImageLoader.getInstance().loadDrawee(rankIconView, post.getRankIcon());
        armyGroupView.setText(post.getArmyGroupInfo());
        ImageLoader.loadGif(post.getHonourPic(), honourView);
        // The listeners capture this post, so they act on the most recently bound question. The
        // medal list opens only when the author uid is present.
        honourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(post.getUid())) {
                    Intent intent = new Intent(QuestionDetailActivity.this, ArmyMedalListActivity.class);
                    intent.putExtra(MilitaryConfig.IntentKeys.TO_UID, post.getUid());
                    ActivityUtils.startActivity(intent);
                }
            }
        });
        // The group page needs both the author uid and the group id.
        armyGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(post.getUid())
                        && !StringUtils.isEmpty(post.getGid())) {
                    Intent intent = new Intent(QuestionDetailActivity.this, ArmyDetailActivity.class);
                    intent.putExtra(MilitaryConfig.IntentKeys.TO_UID, post.getUid());
                    intent.putExtra(MilitaryConfig.IntentKeys.ID, post.getGid());
                    ActivityUtils.startActivity(intent);
                }
            }
        });
        ImageLoader.loadGif(post.getRankIcon(), rankIconView);
        rankNameView.setText(post.getRankName());

        // The post is stored as the attention view's tag; attentionListener is told when a follow
        // succeeds.
        attentionView.setTag(post);
        attentionView.setSucessListener(attentionListener);
        //数据不为空才显示
        if (TextUtils.isEmpty(post.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(post.getTitle());
        }

        if (TextUtils.isEmpty(post.getContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setPicText(post.getContent());
        }
        // The image list is replaced on each bind; openImagePreview and onItemClick read it from
        // here.
        imageUrls = post.getImgList();
        bindImages();
    }

    /**
     * On a successful follow, a Bundle with type 1, the user's attention type and the target uid
     * is posted to the default EventBus for other screens to refresh; a null user is ignored.
     */
    private AttentionView.AttentionSuccessListener attentionListener = new AttentionView.AttentionSuccessListener() {

        @Override
        public void onAttentionSuccess(IAttUser iAttUser) {
            if (iAttUser != null) {
                //发送广播通知首页刷新关注
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("parameter1", iAttUser.getIAttType());
                bundle.putString("parameter2", iAttUser.getIToUid());
                EventBus.getDefault().post(bundle);
            }
        }
    };

    /**
     * 加载图片
     */
    private void bindImages() {
        // No images hides the whole container. One image uses the large thumbnail, whose load
        // listener checks for a long image and then shows numView with the long-picture text. Two
        // or more use the grid.
        if (imageUrls == null || imageUrls.size() <= 0) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            if (imageUrls.size() == 1) { //只有一张图片时显示大图
                bigThumbView.setVisibility(View.VISIBLE);
                imageGrid.setVisibility(View.GONE);
                // LongPicHelper is passed as the load listener, so the long-image check runs once
                // the image has loaded.
                LongPicHelper mListener = new LongPicHelper(bigThumbView);
                mListener.setLongPicListener(new LongPicHelper.LongPicListener() {
                    @Override
                    public void onLongPicChecked(CustomImageView imageView, boolean showLongPic) {
                        if (showLongPic && numView != null) {
                            numView.setVisibility(View.VISIBLE);
                            numView.setText(AppApplication.getInstance().getString(R.string.longpic));
                        } else {
                            numView.setVisibility(View.GONE);
                        }
                    }
                });
                com.app.utils.common.image.ImageLoader.getInstance().loadDraweeWithListener(bigThumbView, imageUrls.get(0), mListener);
            } else {
                bigThumbView.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
                ImageGridAdapter adapter = new ImageGridAdapter(imageUrls, QuestionDetailActivity.this, 30);
                imageGrid.setAdapter(adapter);
            }
        }
    }

    /**
     * Does nothing before the question has loaded. It sets the post's article id from its comment
     * id and share type "4" before showing the dialog. The dialog gets "4" when the logged-in uid
     * equals the author's uid and "3" otherwise, and the listeners are set again on each opening.
     */
    private void showShareDialog() {
        //分享popupwindow
        if (postDetail == null)
            return;
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }
        postDetail.setArticleId(postDetail.getICommentId());
        postDetail.setShareType("4");

        if (UserInfoManager.getInstance().hasTask() && TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(), postDetail.getUid())) {
            shareHelper.show(postDetail, "4");

        } else
            shareHelper.show(postDetail, "3");

        shareHelper.setReadModeListener(new ShareCallback() {
            @Override
            public void handleStart(ArrayList<Object> objects) {

            }

            @Override
            public void handleSuccess(ArrayList<Object> objects) {

            }

            @Override
            public void handleFail(ArrayList<Object> objects) {

            }

            // A view change closes the dialog, rebuilds the screen through resetAndReload, then
            // posts the list ["1", false] on the default EventBus.
            @Override
            public void changeView(ArrayList<Object> objects) {
                shareHelper.dismissDialog();
                resetAndReload();
                ArrayList<Object> lo = new ArrayList<>();
                lo.add("1");
                lo.add(false);
                EventBus.getDefault().post(lo);
            }
        });
        shareHelper.setActionListener(this);
    }

    /**
     * 打开图片浏览大图
     */
    private void openImagePreview() {
        // Only the large single thumbnail reaches this method, so the viewer gets the full list
        // and index 0.
        Intent intent = new Intent(this, ImageShowActivity.class);
        intent.putStringArrayListExtra("parameter1", (ArrayList<String>) imageUrls);
        intent.putExtra("parameter2", imageIndex);
        intent.setClass(this, ImageShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.base_alpha_in, R.anim.base_slide_remain);
    }

    /**
     * 滚动列表到顶
     */
    private void scrollListToTop() {
        // If the list is already scrolled it jumps to position 0; at the top it selects position 2
        // instead, moving the view down past the first rows.
        if (listView != null) {
            if (listView.getRefreshableView().getFirstVisiblePosition() > 0) {
                listView.getRefreshableView().setSelection(0);
            } else {
                listView.getRefreshableView().setSelection(2);
            }
        }
    }

    /**
     * 更新视图文本状态
     */
    protected void updateLoadState(int state, String message) {
        // The loadView overlay changes only while commentList is empty, so once rows are shown a
        // later error or load does not cover them. Error and failure stop the refresh indicator at
        // once, and DONE stops it after 500 ms.
        switch (state) {
            case STATE_ERROR:
                if (commentList == null || commentList.size() == 0) {
                    loadView.showErrorWithMessage(message);
                }
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                break;
            case STATE_FAILED:
                if (commentList == null || commentList.size() == 0) {
                    loadView.showErrorWithMessage(message);
                }
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                break;
            case STATE_LOADING:
                if (commentList == null || commentList.size() == 0) {
                    loadView.showLoading(message);
                }
                break;
            case STATE_DONE:
                if (commentList == null || commentList.size() == 0) {
                    loadView.hide();
                }
                if (listView != null)
                    listView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 500);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 1 and offset 0 make the next success take the first-page path and clear the list.
        pageNumber = 1;
        commentOffset = 0;
        loadComments(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page is requested without clearing, so its replies are appended.
        pageNumber++;
        loadComments(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击查看大图
        if (imageUrls != null && imageUrls.size() - 1 >= position) {
            Intent intent = new Intent(this, ImageShowActivity.class);
            intent.putStringArrayListExtra("parameter1", (ArrayList<String>) imageUrls);
            intent.putExtra("parameter2", position);
            intent.setClass(this, ImageShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.base_alpha_in, R.anim.base_slide_remain);
        }
    }

    @Override
    public void onCommentRemoved() {

    }

    /**
     * 修改界面顏色后，重新加裁界面，为更改样式做准备
     */
    public void resetAndReload() {
        // Drops the helpers, views and adapter, re-inflates the layout and reloads page data.
        // commentList is kept, and the refreshing load clears it before refilling it. With
        // commentOffset 0 and a null adapter, the first-page path rebuilds the adapter and
        // attaches it to the new list view.
        shareHelper = null;
        commentCallback = null;
        listView = null;
        commentAdapter = null;
        loadView = null;
        commentOffset = 0;
        setContentView(R.layout.question_detail_activity);
        StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        // Asks for window insets again so the new container lays out under the status bar settings
        // just applied.
        ViewCompat.requestApplyInsets(findViewById(R.id.container));
        StatusBarUtils.setLightMode(this, true);
        initViews();
        loadComments(true);
    }


}
