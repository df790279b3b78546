/*
 * Shows one post in a pull-to-refresh list, with the post itself as an inflated header view and
 * its comments as the list rows. onCreate reads the post id and starting counts from the launching
 * Intent, builds the views, then calls loadComments. The success handler of that request fills the
 * header through bindEntity and appends the comments, minus blacklisted authors, to commentList,
 * which CommentAdapter renders. Pulling down resets paging and reloads page 1, while pulling up
 * appends the next page. Replying, praising, deleting, following and sharing update the header
 * counters in place, and onBackPressed compares those counters with the launch values before
 * posting a result Bundle on EventBus.
 */
package com.app.micaihu.view.main.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.bean.comment.PariseBean;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.bean.speak.IAttUser;
import com.app.micaihu.bean.speak.ILaud;
import com.app.micaihu.bean.topic.PostDetailEntity;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.callback.LaudCallback;
import com.app.micaihu.callback.LongPicHelper;
import com.app.micaihu.callback.ShareCallback;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.custom.view.AttentionView;
import com.app.micaihu.custom.view.AvatarImageView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.MyGridView;
import com.app.micaihu.utils.AnalyticsUtils;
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
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.topic.postlist.ImageGridAdapter;
import com.app.micaihu.view.newsdetail.CommentPariseActivity;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.StatusBarUtils;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.app.utils.pulltorefresh.PullToRefreshListView;
import com.app.utils.util.view.expression.view.BiaoQinTextView;
import com.app.widget.LoadView;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDetailActivity extends BaseActivity implements ShareManager.ShareActionListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		OnItemClickListener, CommentAdapter.CommentRemovedListener {
	/**
	 * Intent extra keys. The comment and praise sums passed under them become the baseline that
	 * onBackPressed compares with the header counters.
	 */
	public static final String EXTRA_COMMENT_SUM = "COMMENT_SUM";
	public static final String EXTRA_PRAISE_SUM = "PARISE_SUM";
	public static final String EXTRA_DELETE_CODE = "delete_code";
	/**
	 * 点赞人头像列表
	 */
	private LinearLayout praiseHeadersLayout;
	/**
	 * Title-bar menu button. onClick handles its id by opening the share dialog.
	 */
	private ImageView functionButton;
	//use for onBackPressed
	private String initialCommentSum;
	/**
	 * Both launch sums are parsed with a default of 0 when compared, so a missing extra counts as
	 * zero.
	 */
	private String initialPraiseSum;
	/**
	 * Chooses the analytics label after a successful reply: "1" gives one label, and any other
	 * value, including null, gives the other.
	 */
	private String replyType;
	/**
	 * Event value from the launching Intent, forwarded as the label of the comment and release
	 * analytics events.
	 */
	private String sourceTag;
	private ShareManager shareHelper;
	/**
	 * Created lazily when a counter differs from its launch value or the post was deleted. If it
	 * exists at back press, it is posted on EventBus with type 3.
	 */
	private Bundle resultBundle;

	//*************post detail header
	private View headerView;
	private CustomImageView authorHeadView;
	private TextView nicknameView;
	private TextView commentCountView;
	private TextView praiseCountView;
	private TextView publishTimeView;
	private TextView titleView;
	private TextView rankNameView;
	private FrameLayout laudLayout;
	private FrameLayout commentLayout;
	private CustomImageView bigThumbView;
	private BiaoQinTextView contentView;
	private MyGridView imageGridView;
	private CustomImageView honourPicView;
	private CustomImageView rankIconView;
	private AttentionView attentionView;
	private FrameLayout imageContainer;
	private LinearLayout praiseLayout;
	private TextView praiseSumView;
	private TextView imageCountHintView;
	/**
	 * Linked-article block. bindEntity hides it when the post has no article id.
	 */
	private RelativeLayout articleLayout;
	private ImageView articleIconView;
	private TextView articleTitleView;
	private TextView articleSummaryView;
	private TextView armyGroupView;
	
	//*************post container
	private PullToRefreshListView refreshListView;
	private LoadView loadView;

	/**
	 * Rows shown by CommentAdapter. A lone null entry marks the "no comments" row, and section
	 * titles are NormalComment objects with only a title set.
	 */
	protected List<NormalComment> commentList;
	protected BaseListAdapter<NormalComment> commentAdapter;
	private List<String> imageUrls;
	private String commentId;
	private String articleId;
	private PostDetailEntity detailEntity;
	/**
	 * Codes passed to showState. The error, loading and loaded codes change the LoadView only
	 * while commentList is still empty.
	 */
	public final int STATE_ERROR_CLICK = 0;
	public final int STATE_ERROR_MSG = 1;
	public final int STATE_LOADING = 2;
	public final int STATE_LOADED = 3;
	public final int STATE_EMPTY = 4;
	/**
	 * Kept after filtering so laudListener can tell whether the current user already sits first in
	 * the avatar row.
	 */
	private List<PariseBean> praiseList;
	private CommentCallback commentListener;
	/**
	 * While true and commentStartIndex is above 1, the next posted comment first causes a fresh
	 * title row to be appended, and the flag is then cleared.
	 */
	private boolean hasMoreComments = true;
	/**
	 * Start position handed to the image viewer. A click on the single big thumbnail sets it to 0.
	 */
	private int imageIndex = 0;
	/**
	 * Index in commentList where a newly posted comment is inserted. A value of 0 means "not yet
	 * set", so the next successful load fills it from the hot-comment count.
	 */
	private int commentStartIndex;
	/**
	 * Page number sent with each request. Pull-down resets it to 1 and pull-up increments it.
	 */
	protected int pageNumber = 1;
	/**
	 * Set by the "seeComment" extra. The first refresh that returns comments jumps to them once
	 * and then clears the flag.
	 */
	private boolean seeCommentOnLoad = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.useBaseLayout = false;
		Intent intent = getIntent();
		if (intent != null) {
			// The post id is the only identifier sent with the detail request, and it is also used
			// to open the praise list.
			commentId = intent.getStringExtra("parameter1");
			seeCommentOnLoad = intent.getBooleanExtra("seeComment", false);
			initialCommentSum = intent.getStringExtra(EXTRA_COMMENT_SUM);
			initialPraiseSum = intent.getStringExtra(EXTRA_PRAISE_SUM);
			replyType = intent.getStringExtra(replyType);
			sourceTag= intent.getStringExtra(MilitaryConfig.IntentKeys.eventValue);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postdetail);
		StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
		StatusBarUtils.setLightMode(this, true);
		initView();
		// The first load runs with isRefresh true, so commentList is cleared before rows are
		// added.
		loadComments(true);
	}


	/**
	 * Finds the title bar, list and LoadView, then builds the bottom bar and the header.
	 * initHeaderView must run after refreshListView is assigned because it adds the header to that
	 * list. reloadPage calls this again after replacing the layout.
	 */
	private void initView() {
		setTitleFunctionIcon(R.drawable.detail_menu_black_selector);
		functionButton = (ImageView) findViewById(R.id.page_head_function);
		if (functionButton != null) {
			functionButton.setOnClickListener(this);
		}
		findViewById(R.id.page_head_back).setVisibility( View.VISIBLE);
		((ImageView) findViewById(R.id.page_head_back)).setImageResource( R.drawable.common_back_selector);
		refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.prlv_listview);
		loadView = (LoadView) this.findViewById(R.id.ld_loadview);
		((TextView) findViewById(R.id.tv_notify)).setVisibility( View.GONE);
		// onClick handles R.id.error_page by reloading page 1, which gives the error page a retry
		// action.
		loadView.setErrorPageClickListener(this);
		PullRefreshHelper.setupPullToRefresh(refreshListView);
		// With the LoadView as the empty view, loading and error screens appear while the adapter
		// has no rows.
		refreshListView.setEmptyView(loadView);// 设置ListView空图
		refreshListView.setOnRefreshListener(this);// 下拉刷新监听

		initBottomBar();
		initHeaderView();
		
	}
	
	/**
	 * Inflates the post header, stores its child views in fields for bindEntity, and attaches it
	 * as a list header. Because of this, list positions for comments start after the header.
	 */
	private void initHeaderView() {
		//header
		headerView = getLayoutInflater().inflate(R.layout.item_postdetail_header1, null);
		articleLayout = (RelativeLayout) headerView.findViewById(R.id.rlArticle);
		articleIconView = (ImageView) headerView.findViewById(R.id.ivArticleIcon);
		articleTitleView = (TextView) headerView.findViewById(R.id.tvArticleTitle);
		articleSummaryView = (TextView) headerView.findViewById(R.id.tvArticleSummary);
		authorHeadView = (CustomImageView) headerView.findViewById(R.id.civ_headpic);
		nicknameView = (TextView) headerView.findViewById(R.id.tv_nickname);
		honourPicView = (CustomImageView) headerView.findViewById(R.id.ivHonourPic);
		armyGroupView = (TextView) headerView.findViewById(R.id.tvArmyGroupInfo);
		publishTimeView = (TextView) headerView.findViewById(R.id.tv_publishtime);
		imageGridView = (MyGridView) headerView.findViewById(R.id.gridview);
		titleView = (TextView) headerView.findViewById(R.id.tv_title);
		imageGridView.setOnItemClickListener(this);
		contentView = (BiaoQinTextView) headerView.findViewById(R.id.tv_postcontent);
		// The post always shows its full text, so the "show all" control of the shared layout is
		// hidden.
		contentView.setMaxLines(Integer.MAX_VALUE);
		TextView allContentView = (TextView) headerView.findViewById(R.id.tv_allcontent);
		allContentView.setVisibility(View.GONE);
		imageContainer = (FrameLayout) headerView
				.findViewById(R.id.fl_imagecontainer);
		bigThumbView = (CustomImageView) headerView.findViewById(R.id.civ_big_thumb);
		commentCountView = (TextView) headerView.findViewById(R.id.tv_commentnum);
		commentCountView.setEnabled(true);
		praiseCountView = (TextView) headerView.findViewById(R.id.tv_good);
		commentLayout = (FrameLayout) headerView.findViewById(R.id.fl_comment);
		laudLayout = (FrameLayout)headerView.findViewById(R.id.fl_laud);
		FrameLayout.LayoutParams clayoutparams = (FrameLayout.LayoutParams) commentCountView
				.getLayoutParams();
		// The comment and praise counters each take half the screen width. Both views receive the
		// same LayoutParams object.
		clayoutparams.width =  ScreenUtils.getScreenWidth()/2;
		commentCountView.setLayoutParams(clayoutparams);
		praiseCountView.setLayoutParams(clayoutparams);
		rankIconView = (CustomImageView) headerView.findViewById(R.id.civ_rank);
		rankNameView = (TextView) headerView.findViewById(R.id.tv_rankname);
		attentionView = (AttentionView) headerView.findViewById(R.id.tv_attention);
		//events
		authorHeadView.setOnClickListener(this);
		nicknameView.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		laudLayout.setOnClickListener(this);
		bigThumbView.setOnClickListener(this);
		
		//praise
		praiseLayout = (LinearLayout) headerView
				.findViewById(R.id.parise_layout);
		praiseLayout.setOnClickListener(this);
		praiseHeadersLayout = (LinearLayout) headerView
				.findViewById(R.id.zanheader_layout);
		praiseSumView = (TextView) headerView.findViewById(R.id.zan_sum);
		// The header is added before any adapter is set, which older ListView versions require.
		refreshListView.getRefreshableView().addHeaderView(headerView);
		
		// tv_num is looked up in the activity layout, not in the header. bindImages uses it as the
		// long-picture hint.
		imageCountHintView = (TextView) findViewById(R.id.tv_num);
		imageCountHintView.setVisibility(View.GONE);
		
		articleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// articleId is read at click time, so the link follows whatever bindEntity stored
				// last.
				Intent intent = new Intent(PostDetailActivity.this,
						NewsDetailActivity.class);
				intent.putExtra("parameter1", articleId);
				intent.putExtra("parameter2", "1");
				ActivityUtils.startActivity(intent);
			}
		});
	}

	/**
	 * 显示点赞信息
	 */
	private void showPraiseList(List<PariseBean> praiseList) {
		// Removes blacklisted users and, when the post is lauded locally and a user is signed in,
		// puts that user first. It then draws at most five avatars. The list object comes from the
		// entity and is changed in place.
		this.praiseList = praiseList;
		// After each removal the index steps back, so the element shifted into that slot is
		// checked too. For example, with [A, B, C] and B blacklisted, i=1 removes B, drops to 0,
		// then rises to 1 and checks C.
		for (int i = 0; i < praiseList.size(); i++) {
			if (InteractionHelper.getInstance().isInBlacklist(
					praiseList.get(i).getUid())) {
				praiseList.remove(praiseList.get(i));
				i--;
			}
		}
		// Local praise state decides the prepend, even if the server list already holds the same
		// user. The avatar loop below drops that second copy.
		boolean laudedByMe = InteractionHelper.getInstance().isLauded(
				detailEntity.getICommentId(), true);
		if (laudedByMe && UserInfoManager.getInstance().hasTask()) {
			UserInfor userInfor = UserInfoManager.getInstance()
					.getUserInfo();
			PariseBean myPariseBean = new PariseBean();
			myPariseBean.setHeadPic(userInfor.getHeadPic());
			myPariseBean.setNickName(userInfor.getNickName());
			myPariseBean.setUid(userInfor.getUid());
			praiseList.add(0, myPariseBean);
		}
		// Nothing more is drawn when filtering leaves the list empty.
		if (praiseList.size() <= 0) {
			return;
		}
		praiseLayout.setVisibility(View.VISIBLE);
		OnClickListener zanClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view != null && view.getTag() != null) {
					StatHelper.logEvent("teamdetail_likemen", "军团_帖子详情点赞头像");
					String toUid = view.getTag().toString();
					MyHomepageDynamicActivity.launch(PostDetailActivity.this,
							toUid);
				}
			}
		};
		if (praiseHeadersLayout != null) {
			praiseHeadersLayout.removeAllViews();
			for (int i = 0; i < praiseList.size(); i++) {
				// Only indexes 0 to 4 get avatars, and later entries are passed over. A removal
				// inside the loop steps i back, so the next element is drawn in the same slot.
				if (i < 5) {
					PariseBean pariseBean = praiseList.get(i);
					
					if (pariseBean == null) {
						i--;
						praiseList.remove(pariseBean);
					} else {
						// A later entry carrying the current user's uid duplicates the one
						// prepended at index 0, so it is removed instead of drawn twice.
						if(i!=0 && UserInfoManager.getInstance().hasTask() && TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(), pariseBean.getUid())){
							//dupplicate user
							i--;
							praiseList.remove(pariseBean);
						}else{
							ImageView iv = new AvatarImageView(this,
									pariseBean.getHeadPic(), 32,
									R.color.common_bg_color_9);
							praiseHeadersLayout.addView(iv);
							// The tag holds the uid that zanClickListener reads to open that
							// user's page.
							iv.setTag(pariseBean.getUid());
							LinearLayout.LayoutParams lp_temp = (LinearLayout.LayoutParams) iv
									.getLayoutParams();
							lp_temp.rightMargin = ScreenUtils.dpToPx(this, 5.0F);
							iv.setLayoutParams(lp_temp);
							iv.setOnClickListener(zanClickListener);
						}
					}
				}
			}
		}

		// The total comes from the entity's ILaudNum, formatted through a string resource, not
		// from the number of avatars drawn.
		praiseSumView.setText(AppApplication.getInstance()
				.getString(R.string.common_laud_num, detailEntity.getILaudNum()));
	}


	/**
	 * Posts commentId, uid and pageNumber. The callback drives showState and merges the response
	 * into commentList. With isRefresh true the old rows are cleared first, and with false the
	 * page is appended.
	 */
	private void loadComments(final boolean isRefresh) {
		Map<String, String> map = new HashMap<String, String>();  
		map.put("commentId", commentId);

		if (UserInfoManager.getInstance().hasTask()) {
			map.put("uid",UserInfoManager.getInstance().getUserInfo().getUid());
		} else {
			// Without a signed-in user the uid parameter is still sent, as an empty string.
			map.put("uid", "");
		}
		map.put("page",  pageNumber+"");
		
		HttpCallback<DataBean<PostDetailEntity>> httpCallback = new HttpCallback<DataBean<PostDetailEntity>>() {

			@Override
			public void onError(VolleyError volleyError) {
				showState(STATE_ERROR_CLICK, AppApplication.getInstance().getString(R.string.neterror_click));
			}

			@Override
			public void onStart() {
				super.onStart();
				showState(STATE_LOADING, null);
			}

			@Override
			public void onSuccess(DataBean<PostDetailEntity> response) {

				// A server-side error shows its message, but only when no rows are displayed yet,
				// according to showState's rule.
				if (!response.noError()) {
					showState(STATE_ERROR_MSG, response.getMsg());
				} else {
					showState(STATE_LOADED, null);
					detailEntity = response.getData();
					if (detailEntity != null) {
						// The header is rebound on every successful response, including pull-up
						// pages.
						bindEntity(detailEntity);//header
						//filter black comments
						if (detailEntity.getHotCmtList() != null && detailEntity.getHotCmtList().size() > 0) {
							for (int i = 0; i < detailEntity.getHotCmtList().size(); i++){
								if(InteractionHelper.getInstance().isInBlacklist(detailEntity.getHotCmtList().get(i).getUid())){
									detailEntity.getHotCmtList().remove(detailEntity.getHotCmtList().get(i));
									i--;
								}
							}
						}
						if (detailEntity.getNormalList() != null && detailEntity.getNormalList().size() > 0) {
							for (int i = 0; i < detailEntity.getNormalList().size(); i++){
								if(InteractionHelper.getInstance().isInBlacklist(detailEntity.getNormalList().get(i).getUid())){
									detailEntity.getNormalList().remove(detailEntity.getNormalList().get(i));
									i--;
								}
							}
						}
						// If either filtered list still has entries, the rows are merged into
						// commentList. Otherwise the branch below handles an empty result.
						if ((detailEntity.getHotCmtList() != null && detailEntity
								.getHotCmtList().size() > 0)
								|| (detailEntity.getNormalList() != null && detailEntity
										.getNormalList().size() > 0)) {
							if (commentList == null) {
								commentList = new ArrayList<NormalComment>();
							}
							if (commentAdapter == null) {
								commentAdapter = new CommentAdapter(
										commentList, activity, false);
								if (commentAdapter instanceof CommentAdapter) {
									((CommentAdapter) commentAdapter)
											.setChangeListener(PostDetailActivity.this);
								}
								refreshListView.setAdapter(commentAdapter);
							}

							List<NormalComment> newComments;
							//set pagination parameter
							if (commentStartIndex == 0) {
								if (detailEntity.getHotCmtList() != null
										&& detailEntity.getHotCmtList().size() > 0) {
									commentStartIndex =  detailEntity.getHotCmtList().size()+2;
									((CommentAdapter)commentAdapter).selectedPosition = detailEntity.getHotCmtList().size();;
								} else {
									commentStartIndex = 1;
								}
								// The first page takes the combined list from getAllCommentList,
								// and later pages add only the normal comments.
								newComments = detailEntity.getAllCommentList();
							} else {
								newComments = detailEntity.getNormalList();
							}
							if (detailEntity.getNormalList() != null) {
								if (detailEntity.getNormalList().size() <=0) {
									hasMoreComments = true;
								} else {
									hasMoreComments = false;
								}
							}
							// Clearing only on refresh lets pull-up pages accumulate below the
							// earlier ones.
							if (isRefresh) {
								commentList.clear();
							}
							if (newComments != null) {
								commentList.addAll(newComments);
							}
							if (commentAdapter == null) {
								commentAdapter = new CommentAdapter(
										commentList, activity, false);
								if (commentAdapter instanceof CommentAdapter) {
									((CommentAdapter) commentAdapter)
											.setChangeListener(PostDetailActivity.this);
								}
								refreshListView.setAdapter(commentAdapter);
							} else {
								commentAdapter.notifyDataSetChanged();
							}
							
							// The jump to the comments happens on the first refresh that returns
							// rows, and clearing the flag keeps later refreshes in place.
							if (isRefresh) {
								if (seeCommentOnLoad) {
									scrollToTop();
									seeCommentOnLoad = false;
								}
							}
							
							
						} else {
							// On a refresh without comments, a null row is added when the adapter
							// is first created and the list is empty, so the adapter has a row to
							// show as the empty state.
							if (isRefresh) {
								if (commentList == null) {
									commentList = new ArrayList<NormalComment>();
								}

								if (commentAdapter == null) {
									if (commentList.size() == 0)
										commentList.add(null);
									commentAdapter = new CommentAdapter(
											commentList, activity, false);
									if (commentAdapter instanceof CommentAdapter) {
										((CommentAdapter) commentAdapter)
												.setChangeListener(PostDetailActivity.this);
									}
									refreshListView.setAdapter(commentAdapter);
								} else {
									commentAdapter.notifyDataSetChanged();
								}
							
							}

							// Any existing row, the null marker included, lets showState finish
							// the pull animation with the loaded state.
							if (commentList != null && commentList.size() > 0) {
								showState(STATE_LOADED, getResources().getString(R.string.nomore_comment));
							}
						}
					} else {
						// network error
						showState(STATE_ERROR_CLICK, AppApplication.getInstance().getString(R.string.neterror_click));
					}
				}
			}
		};
		
		// The TypeToken keeps the generic DataBean<PostDetailEntity> type so the response can be
		// parsed into it.
		this.sendPostRequest("http://api.newsapp.example/topic/firstCmtDetail",
				new com.google.gson.reflect.TypeToken<DataBean<PostDetailEntity>>() {
				}.getType(), map, httpCallback);
	}
	
	/**
	 * 打开新回复编辑框
	 */
	private void openCommentEditor() {
		// The reply dialog needs the loaded entity, so nothing opens before the first successful
		// load.
		if (detailEntity == null) {
			return;
		}
		
		// The callback is built once and reused. reloadPage sets it to null so that a new one is
		// created after the views are rebuilt.
		if (commentListener == null) {
			commentListener = new CommentCallback() {
				@Override
				public void onError(VolleyError error) {
				}

				@Override
				public void onSuccess(NormalComment comment) {
					if (comment == null) {
						return;
					}
					if (commentList != null) {
						// If commentList holds only the null "no comments" marker, it is replaced
						// by a title row and the insertion index becomes 1. The new comment then
						// lands directly under that title.
						if (commentList.size() == 1
								&& commentList.get(0) == null) {
							commentList.clear();
							// repair empty data situation
							NormalComment firstComment = new NormalComment();
							firstComment.setCommentTitle(AppApplication.getInstance()
									.getString(R.string.speak_title_new));
							commentList.add(firstComment);
							commentStartIndex = 1;
						}

						// A title row is appended at the end before the comment is inserted at
						// commentStartIndex, and hasMoreComments is cleared so this happens once.
						if (commentList.size() > 0 && hasMoreComments
								&& commentStartIndex > 1) {
							// 插入最新标题
							NormalComment recentCommentTitle = new NormalComment();
							recentCommentTitle.setCommentTitle(AppApplication
									.getInstance().getString(R.string.speak_title_new));
							commentList.add(recentCommentTitle);
							hasMoreComments = false;
						}
						// If commentStartIndex is beyond the list size, the add throws
						// IndexOutOfBoundsException. That exception is caught, and the comment is
						// then not inserted.
						try {
							commentList.add(commentStartIndex, comment);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (commentAdapter == null) {
							commentAdapter = new CommentAdapter(commentList,
									activity, false);
							if (commentAdapter instanceof CommentAdapter) {
								((CommentAdapter) commentAdapter)
										.setChangeListener(PostDetailActivity.this);
							}
							if (refreshListView != null) {
								refreshListView.setAdapter(commentAdapter);
							}
						} else {
							commentAdapter.notifyDataSetChanged();
						}
					}
					
					if (detailEntity != null && commentCountView != null) {
						if ("1".equals(replyType)) {
							AnalyticsUtils.trackEvent("post_success", "推荐");
							StatService.onEvent(PostDetailActivity.this, "post_success", "推荐", 1);
						} else {
							AnalyticsUtils.trackEvent("post_success", "精华");
							StatService.onEvent(PostDetailActivity.this, "post_success", "精华", 1);
						}
						// The counter text becomes the entity's reply number plus one. An
						// unparsable or empty number counts as 0, so "3" shows 4.
						int count = NumberUtils.parseInt(detailEntity.getReplyNum(), 0) + 1;
						commentCountView.setText(count + "");
					}
				}

				@Override
				public void onStart() {
					AnalyticsUtils.trackEvent("topidetail_release", sourceTag);
				}};
		}
		
		// Shows the reply dialog for the loaded entity. Results arrive in commentListener, whose
		// onStart logs the release event.
		CommentInputManager.getInstance().showReplyDialog(
				activity, tagName, "0", detailEntity, commentListener,
				false, false);
	}

	/**
	 * The bottom input bar is inflated into fl_common_bottom. A click on that container reaches
	 * onClick and opens the reply editor.
	 */
	private void initBottomBar() {
		FrameLayout fl_common_bottom = (FrameLayout) this
				.findViewById(R.id.fl_common_bottom);
		if (fl_common_bottom != null) {
			fl_common_bottom.addView(getLayoutInflater().inflate(
					R.layout.layout_postsend_bottom, null));
			fl_common_bottom.setOnClickListener(this);
		}
	}

	/**
	 * An empty or "0" count shows the label text instead of a number. The parsers in onBackPressed
	 * and onCommentRemoved then read that label as 0.
	 */
	private void bindCounts(final PostDetailEntity postEntity){
		if (!TextUtils.isEmpty(postEntity.getReplyNum())
				&& !TextUtils.equals("0", postEntity.getReplyNum())) {
			commentCountView.setText(postEntity.getReplyNum());
		} else {
			commentCountView
					.setText(AppApplication.getInstance().getString(R.string.comment));
		}
		if (!TextUtils.isEmpty(postEntity.getPraiseNum()) && !TextUtils.equals("0", postEntity.getPraiseNum())) {
			praiseCountView.setText(postEntity.getPraiseNum());
		} else {
			praiseCountView.setText(AppApplication.getInstance().getString(R.string.common_zan));
		}
	}
	/**
	 * 绑定内容
	 */
	private void bindEntity(final PostDetailEntity entity) {

		// Stored in the field so the article click listener set in initHeaderView can use it.
		articleId = entity.getArticleId();

		if (StringUtils.isEmpty(articleId)) {
			//为空 则隐藏article信息视图
			articleLayout.setVisibility(View.GONE);
		} else {
			articleLayout.setVisibility(View.VISIBLE);
			

			ImageLoader.loadGif(entity.getArticleThumb(), articleIconView);
			articleTitleView.setText(entity.getArticleTitle());
			articleSummaryView.setText(entity.getArticleSummary());
		}
		//作者头像
		ImageLoader.loadWithFallback(entity.getHeadPic(), authorHeadView, R.drawable.user_head_def);
		nicknameView.setText(entity.getNickName());
		publishTimeView.setText(entity.getPublishTime());
		armyGroupView.setText(entity.getArmyGroupInfo());
		ImageLoader.loadGif(entity.getRankIcon(), rankIconView);
		//荣誉图标
		ImageLoader.loadGif(entity.getHonourPic(), honourPicView);
		// Both listeners capture this entity and are replaced on each bind, so clicks always use
		// the latest data. Each needs the uid, and the group link also needs the gid.
		honourPicView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!StringUtils.isEmpty(entity.getUid())) {
					Intent intent = new Intent(PostDetailActivity.this,
							ArmyMedalListActivity.class);
					intent.putExtra(MilitaryConfig.IntentKeys.TO_UID,
							entity.getUid());
					ActivityUtils.startActivity(intent);
				}
			}
		});
		armyGroupView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!StringUtils.isEmpty(entity.getUid()) && !StringUtils.isEmpty(entity.getGid())) {
					Intent intent = new Intent(PostDetailActivity.this, ArmyDetailActivity.class);
					intent.putExtra(MilitaryConfig.IntentKeys.TO_UID, entity.getUid());
					intent.putExtra(MilitaryConfig.IntentKeys.ID, entity.getGid());
					ActivityUtils.startActivity(intent);
				}
			}
		});
		rankNameView.setText(entity.getRankName());
		bindCounts(entity);
		
		
		//关注
		attentionView.setTag(entity);
		attentionView.setEventValue("帖子内页");
		attentionView.setSucessListener(attentionListener);
		//帖子标题
		if (TextUtils.isEmpty(entity.getTitle())) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(entity.getTitle());
		}
		//点赞
		boolean isLaudedByUser =InteractionHelper.getInstance().isLauded(entity.getId(), true);
		if (isLaudedByUser &&NumberUtils.parseInt(entity.getPraiseNum(), 0) > 0) {
			//已经被用户赞过
			praiseCountView.setEnabled(false);
			laudLayout.setTag(true);
		}else {
			praiseCountView.setEnabled(true);
			laudLayout.setTag(entity);
		}
		//帖子内容
		if (TextUtils.isEmpty(entity.getContent())) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			contentView.setPicText(entity.getContent());
		}
		//帖子图片
		imageUrls = entity.getImgList();
		bindImages();
		//*************************点赞人列表******************************
		List<PariseBean> pariseList = entity.getPraiseList();

		if (pariseList != null && !pariseList.isEmpty()) {
			praiseLayout.setVisibility(View.VISIBLE);
			showPraiseList(pariseList);
		} else {
			praiseLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * One URL shows a single large thumbnail with a long-picture check, several URLs show a grid,
	 * and none hides the whole image container.
	 */
	private void bindImages(){
		if (imageUrls != null && imageUrls.size() > 0) {
			//show images
			imageContainer.setVisibility(View.VISIBLE);
			if (imageUrls.size() == 1) {
				bigThumbView.setVisibility(View.VISIBLE);
				imageGridView.setVisibility(View.GONE);
				//单张图片，长图时显示提示
				LongPicHelper<CustomImageView> picHelper = new LongPicHelper<CustomImageView>(bigThumbView);
				picHelper.setLongPicListener(new LongPicHelper.LongPicListener() {
					
					@Override
					public void onLongPicChecked(CustomImageView view, boolean isLongPic) {
						if (isLongPic&&imageCountHintView!=null) {
							imageCountHintView.setVisibility(View.VISIBLE);
							imageCountHintView.setText(AppApplication.getInstance().getString(R.string.longpic));
						} else {
							imageCountHintView.setVisibility(View.GONE);
						}
					}
				});
				com.app.utils.common.image.ImageLoader.getInstance().loadDraweeWithListener(bigThumbView, imageUrls.get(0), picHelper);
			} else {
				bigThumbView.setVisibility(View.GONE);
				imageGridView.setVisibility(View.VISIBLE);
				// The grid adapter receives the same list, so positions in onItemClick index
				// directly into imageUrls.
				ImageGridAdapter imageGridAdapter = new ImageGridAdapter(
						imageUrls, this, 30.0F);
				imageGridView.setAdapter(imageGridAdapter);
			}
		} else {
			// 没有图片
			imageContainer.setVisibility(View.GONE);
		}
	}
	/**
	 * 分享帖子
	 */
	private void showShareDialog() {
		// Rewrites two fields of the loaded entity before showing the dialog: articleId becomes
		// the comment id and shareType becomes "4". The second argument to show is "4" when the
		// signed-in user wrote the post and "3" otherwise.
		if (detailEntity == null) {
			return;
		}
		if (shareHelper == null) {
			shareHelper = new ShareManager(this);
		}
		detailEntity
				.setArticleId(detailEntity.getICommentId());
		detailEntity.setShareType("4");
		if (UserInfoManager.getInstance().hasTask() && TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(), detailEntity.getUid())) {
			shareHelper.show(detailEntity, "4");
		} else {
			shareHelper.show(detailEntity, "3");
		}
		
		shareHelper.setReadModeListener(new ShareCallback() {

			@Override
			public void handleStart(ArrayList<Object> paramsList) {
			}

			@Override
			public void handleSuccess(ArrayList<Object> paramsList) {
			}

			@Override
			public void handleFail(ArrayList<Object> paramsList) {
			}

			// Closes the dialog, rebuilds the whole page through reloadPage, and posts a two-item
			// list ("1", false) on EventBus.
			@Override
			public void changeView(ArrayList<Object> paramsList) {
				shareHelper.dismissDialog();
				reloadPage();
				ArrayList<Object> paramList_model = new ArrayList<Object>();
				paramList_model.add("1");
				paramList_model.add(false);
				EventBus.getDefault().post(paramList_model);
			}

		});
		
		shareHelper.setActionListener(this);
	}

	/**
	 * The cast holds only when the entity's image list is an ArrayList. The viewer opens at
	 * imageIndex with a fade-in transition.
	 */
	private void openImageViewer() {
		Intent intent;
		intent = new Intent(this, ImageShowActivity.class);
		intent.putStringArrayListExtra("parameter1",
				(ArrayList<String>) (imageUrls));
		intent.putExtra("parameter2", imageIndex);
		intent.setClass(this,
				ImageShowActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		this.overridePendingTransition(
				R.anim.base_alpha_in,
				R.anim.base_slide_remain);
	}



	/**
	 * 已滚动时回到顶部，否则定位到第2项
	 */
	private void scrollToTop() {
		// If the list is already scrolled, it returns to position 0. Otherwise it selects position
		// 2, and those positions include the list's header views.
		if (refreshListView != null) {
			int startPosition = 2;
			if (refreshListView.getRefreshableView()
					.getFirstVisiblePosition() > 0) {
				startPosition = 0;
				refreshListView.getRefreshableView().setSelection(
						startPosition);
			} else {
				refreshListView.getRefreshableView().setSelection(
						startPosition);
			}
		}
	}

	/**
	 * Parses the counter text, so the label form reads as 0 and is left alone. A count of 1
	 * becomes the label, and 5 becomes 4.
	 */
	@Override
	public void onCommentRemoved() {
		if (commentCountView != null) {
			String countS = commentCountView.getText().toString().trim();
			int count = NumberUtils.parseInt(countS, 0);
			if (count >= 1) {
				count--;
				if (count <= 0) {
				
					commentCountView.setText(AppApplication.getInstance().getString(
							R.string.comment));
				} else {
					commentCountView
							.setText(count + "");
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK is given every result that carries data, and any exception it throws is
		// caught.
		if (data != null) {
			try {
				UMShareAPI.get(this).onActivityResult(requestCode, resultCode,
						data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Request code 1 with RESULT_OK returns from a comment's praise screen. If the
		// "parameter1" extra is true, the selected comment's praise count is increased, so "7"
		// becomes "8".
		if (requestCode == 1
				&& resultCode == RESULT_OK && data != null) {
			// 更新点赞
			if (commentAdapter != null) {
				NormalComment comment = ((CommentAdapter) commentAdapter)
						.getSelectedComment();
				if (comment != null) {
					boolean hasAddPariseSum = data.getBooleanExtra(
							"parameter1", false);
					if (hasAddPariseSum) {
						comment.setPraiseNum((NumberUtils.parseInt(comment.getPraiseNum(), 0) + 1)
								+ "");
					}
				}
				commentAdapter.notifyDataSetChanged();
			}

		}
	}
	
	/**
	 * The current counter texts are compared with the launch sums. For example, launched with "12"
	 * and now showing "13", a Bundle with type 3 and both texts is posted. A Bundle created
	 * earlier by a delete is posted the same way.
	 */
	@Override
	public void onBackPressed() {
		if (detailEntity != null) {
			if (NumberUtils.parseInt(initialCommentSum, 0) != NumberUtils.parseInt(commentCountView.getText()
								.toString().trim(), 0)) {
				if (resultBundle == null) {
					resultBundle = new Bundle();
				}
			}
			
			if (NumberUtils.parseInt(initialPraiseSum, 0) != NumberUtils.parseInt(praiseCountView.getText()
										.toString().trim(), 0)) {
				if (resultBundle == null) {
					resultBundle = new Bundle();
				}
			}
			
			if (resultBundle != null) {
				resultBundle.putString("zan", praiseCountView.getText().toString().trim());
				resultBundle.putString("comment", commentCountView.getText().toString().trim());
				resultBundle.putInt("type", 3);
				EventBus.getDefault().post(resultBundle);
			}
			
			
		}
		
		// If MainActivity is not in the stack, this activity finishes and starts MainActivity, so
		// the back press never leaves the app empty.
		if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
			super.onBackPressed();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			ActivityUtils.finishActivity(this);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the title bar, header, bottom bar and LoadView by view id. The header
		// avatar and nickname share one case.
		switch (v.getId()) {
		case R.id.civ_headpic:
		case R.id.tv_nickname:
			if (detailEntity != null) {
				MyHomepageDynamicActivity.launch(PostDetailActivity.this, detailEntity.getUid());
			}
			break;
		case R.id.fl_common_bottom:
			AnalyticsUtils.trackEvent("topidetail_comment", sourceTag);
			StatHelper.logEvent("teamdetail_input", "军团详情_底部输入框");
			openCommentEditor();
			break;
		case R.id.fl_comment:
			StatService.onEvent(this, "post_comment", "推荐", 1);
			AnalyticsUtils.trackEvent("post_comment", "推荐");
			AnalyticsUtils.trackEvent("topidetail_comment", sourceTag);
			StatHelper.logEvent("teamdetail_input", "军团详情_底部输入框");
			openCommentEditor();
			break;
		case R.id.error_page:
			loadComments(true);
			break;
		case R.id.civ_big_thumb:
			imageIndex = 0;
			openImageViewer();
			break;
		case R.id.page_head_function:
			showShareDialog();
			break;
		case R.id.parise_layout:
			StatHelper.logEvent("teamdetail_likemen", "军团_帖子详情点赞头像");
			if (!TextUtils.isEmpty(commentId)) {
				Intent intent = new Intent(this, CommentPariseActivity.class);
				intent.putExtra("parameter1", "0");
				intent.putExtra("parameter2", commentId);
				startActivity(intent);
			}
			break;
		case R.id.fl_laud:
			// The praise result is delivered to laudListener, which updates the avatar row and the
			// sum.
			InteractionHelper.getInstance().praise((FrameLayout)v, laudListener);
			StatService.onEvent(this, "047", "帖子点赞", 1);
			break;
		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used only while it falls inside imageUrls. For example, with 4 URLs,
		// positions 0 to 3 open the viewer.
		if (imageUrls!=null && imageUrls.size()-1>= position) {
			Intent intent;
			intent = new Intent(this, ImageShowActivity.class);
			intent.putStringArrayListExtra("parameter1",
					(ArrayList<String>) (imageUrls));
			intent.putExtra("parameter2", position);
			intent.setClass(this, ImageShowActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			this.overridePendingTransition(R.anim.base_alpha_in,
					R.anim.base_slide_remain);
		}
	}


	/**
	 * Required by the ShareManager listener, and this screen does nothing for it.
	 */
	@Override
	public void onDefriend() {
		
	}

	/**
	 * Opens the delete confirmation for the loaded post. On success, "delete" is added to
	 * resultBundle and onBackPressed posts it, which only happens when detailEntity is set.
	 */
	@Override
	public void onDelete() {

		CommentCallback deleteCallBack = new CommentCallback() {
			@Override
			public void onError(VolleyError error) {
				DialogManager.getInstance().dismissLoading();
				ToastUtils2.showText(
						AppApplication.getInstance().getString(R.string.common_delete_failure));
			}

			@Override
			public void onStart() {
				DialogManager.getInstance().showLoadingWithText(activity, AppApplication.getInstance().getString(R.string.common_deleteing));
			}

			@Override
			public void onSuccess(NormalComment comment) {
				DialogManager.getInstance().dismissLoading();

				ToastUtils2.showText(
						AppApplication.getInstance().getString(R.string.common_delete_suc));

				if (resultBundle == null) {
					resultBundle = new Bundle();
				}
				resultBundle.putBoolean("delete", true);
				onBackPressed();
			}

		};
		CommentInputManager.getInstance().showDeleteConfirm(
				PostDetailActivity.this, detailEntity, deleteCallBack, true);
	}

	/**
	 * 根据不同状态来显示相应界面
	 */
	protected void showState(int state_error_click, String msg) {
		// The LoadView changes only while no rows are shown, so errors during paging keep the list
		// visible. Errors end the pull animation immediately.
		switch (state_error_click) {
		case STATE_ERROR_CLICK:
		case STATE_ERROR_MSG:
			if (commentList == null || commentList.size() == 0) {
				loadView.showErrorWithMessage(msg);
			}
			if (refreshListView != null) {
				refreshListView.onRefreshComplete();
			}
			break;
		case STATE_LOADING:
			if (commentList == null || commentList.size() == 0) {
				loadView.showLoading(msg);
			}
			break;
		case STATE_LOADED:
			if (commentList == null || commentList.size() == 0) {
				loadView.hide();
			}
			if (refreshListView != null) {
				// The loaded state ends the pull animation after 500 ms instead of immediately.
				refreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshListView.onRefreshComplete();
					}
				}, 500);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting commentStartIndex makes the next response recompute the insertion index from
		// the hot-comment count.
		pageNumber = 1;
		commentStartIndex = 0;
		loadComments(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for the next page with isRefresh false, so the rows are appended.
		pageNumber++;
		loadComments(false);
	}
	
	/**
	 * Drops the view references, adapter and callbacks, inflates the layout again, and repeats
	 * initView and a refreshing load. commentList itself is kept and is cleared by that refresh.
	 */
	public void reloadPage() {
		shareHelper = null;
		commentListener = null;
		refreshListView = null;
		commentAdapter = null;
		loadView = null;
		commentStartIndex = 0;
		setContentView(R.layout.activity_postdetail);
		StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
		// Asks for the window insets to be dispatched again, so the newly set content view gets
		// them.
		ViewCompat.requestApplyInsets(findViewById(R.id.container));
		StatusBarUtils.setLightMode(this, true);
		initView();
		loadComments(true);
	}
	
	/**
	 * After a successful follow, posts a Bundle of type 1 with the attention type and target uid
	 * so other screens can update.
	 */
	private AttentionView.AttentionSuccessListener attentionListener = new AttentionView.AttentionSuccessListener() {
		
		@Override
		public void onAttentionSuccess(IAttUser entity) {
			if (entity != null) {
				Bundle resultBundle = new Bundle();
				resultBundle.putInt("type", 1);
				resultBundle.putString("parameter1", entity.getIAttType());
				resultBundle.putString("parameter2", entity.getIToUid());
				EventBus.getDefault().post(resultBundle);
			}
		}
	};
	
	/**
	 * Prepends the current user's avatar and keeps at most five by dropping the last one. If that
	 * user is already first in praiseList, it returns early and the sum text is left unchanged
	 * too.
	 */
	private LaudCallback laudListener = new LaudCallback() {
		
		@Override
		public void onLaudSuccess(ILaud entity) {
			if (UserInfoManager.getInstance().hasTask()) {
				//user is already shown first
				if (praiseList != null && praiseList.size() > 0
						&& TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(), praiseList.get(0).getUid())) {
					return;
				}
				//show praise user head
				if (praiseLayout.getVisibility() == View.GONE) {
					praiseLayout.setVisibility(View.VISIBLE);
				}
				UserInfor userInfor = UserInfoManager.getInstance().getUserInfo();
				//pretend a temp netimageview
				ImageView iv = new AvatarImageView(PostDetailActivity.this, userInfor.getHeadPic(),32, R.color.common_bg_color_9);
				
				if (praiseHeadersLayout.getChildCount() >= 5) {
					praiseHeadersLayout.removeViewAt(praiseHeadersLayout.getChildCount() -1);
				}
				praiseHeadersLayout.addView(iv, 0);
				iv.setTag(userInfor.getUid());
				LinearLayout.LayoutParams lp_temp = (LinearLayout.LayoutParams) iv
						.getLayoutParams();
				lp_temp.rightMargin = ScreenUtils.dpToPx(PostDetailActivity.this, 5.0F);
				iv.setLayoutParams(lp_temp);
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (view != null && view.getTag() != null) {
							String toUid = view.getTag().toString();
							MyHomepageDynamicActivity.launch(PostDetailActivity.this,
									toUid);
						}
					}
				});
			}
			//update praise sum
			if (praiseSumView != null) {
				// The sum text is updated from the entity returned by the praise call, even when
				// no user is signed in.
				praiseSumView.setText(AppApplication.getInstance().getString(R.string.common_laud_num,
						entity.getILaudNum()));
			}
		}
		
		@Override
		public void onLaudStart(ILaud entity) {
		}
	};
}
