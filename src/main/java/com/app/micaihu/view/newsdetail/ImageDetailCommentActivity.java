/*
 * Shows the comment list for one article, whose ID arrives as an intent extra, and lets the user
 * post a new comment from the bottom bar. loadData pages through comments from a server endpoint,
 * drops comments by blacklisted users, and fills the items list and adapter inherited from the
 * base list screen. insertPosition and showNewTitle are shared between loading and posting:
 * loading decides where new comments belong and whether a "new comment" title is still needed, and
 * the post callback uses both to splice the user's comment into the list. A pull-down refresh
 * resets insertPosition so the next load recomputes it.
 */
package com.app.micaihu.view.newsdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.CommentList1;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.CommentInputManager;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.view.comment.CommentCallback;
import com.app.micaihu.view.comment.adapter.CommentAdapter;
import com.app.utils.common.NumberUtils;
import com.app.utils.pulltorefresh.PullToRefreshBase;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDetailCommentActivity extends BaseListActivity<NormalComment> {
	private String articleId;//文章的ID
	private CommentCallback commentListener;//发表评论回调
	/**
	 * Each successful load resets this to true when the page held no normal comments, and the post
	 * callback clears it once it has appended the title.
	 */
	private boolean showNewTitle = true;//是否显示"新评论"
	/**
	 * Index in items where a freshly posted comment is inserted; 0 means not yet computed, which
	 * makes the next successful load rebuild it and take the full hot-plus-normal list.
	 */
	private int insertPosition;

	/** 显示评论对话框 */
	private void showCommentDialog() {
		// The callback is built once and reused for every dialog, so it reads items and
		// insertPosition as they stand when a post succeeds.
		if (commentListener == null) {
			commentListener = new CommentCallback() {
				@Override
				public void onError(VolleyError error) {
				}
				@Override
				public void onComplete() {
				}
				@Override
				public void onSuccess(NormalComment comment) {
					if (items != null) {
						// With an empty list, a title item goes to index 0 and insertPosition
						// becomes 1, so the comment lands just under it; the next check then fails
						// because insertPosition is not above 1.
						if (items.size() == 0) {//列表为空
							NormalComment tempComment = new NormalComment();
							tempComment.setCommentTitle(AppApplication.getInstance()
									.getString(R.string.speak_title_new));
							//添加"新评论"标题
							items.add(tempComment);
							insertPosition=1;
						}
						// Otherwise a title is appended only once, while the last load reported no
						// normal comments and the insert point lies past the hot section.
						if (items.size() > 0&&showNewTitle&&insertPosition>1) {
							NormalComment tempComment = new NormalComment();
							tempComment.setCommentTitle(AppApplication.getInstance()
									.getString(R.string.speak_title_new));
							//添加"新评论"标题
							items.add(tempComment);
							showNewTitle = false;//不再添加"新评论"标题
						}
						// An insert index larger than the list size throws; the exception is only
						// logged, and the comment is then not shown.
						try {
							items.add(insertPosition, comment);// 新加一条论评
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (adapter == null) {
							adapter = new CommentAdapter(items, activity);
							if (refreshListView != null) {
								refreshListView.setAdapter(adapter);
							}
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				}
			};
		}
		CommentInputManager.getInstance().showReplyDialog(activity, tagName,
				articleId, null, commentListener, true, false);
	}
	@Override
	protected void loadData(final boolean refresh) {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("articleId", articleId);
		postMap.put("page", pageIndex + "");
		// The TypeToken keeps the generic DataBean<CommentList1> type so the response can be
		// parsed into it.
		Type type = new com.google.gson.reflect.TypeToken<DataBean<CommentList1>>() {
		}.getType();
		HttpCallback<DataBean<CommentList1>> callBack = new HttpCallback<DataBean<CommentList1>>() {

			@Override
			public void onStart() {
				super.onStart();
				showStateMessage(2, null);
			}

			@Override
			public void onError(VolleyError error) {
				showStateMessage(0,
						AppApplication.getInstance().getString(
								R.string.neterror_click));
			}

			@Override
			public void onSuccess(DataBean<CommentList1> t) {
				// A server-side error shows its message and leaves items untouched.
				if (!t.noError()) {
					showStateMessage(1, t.getMsg());
					return;
				}
				CommentList1 result = t.getData();
				if (result != null) {
					List<NormalComment> allCommentList = null;
					if (null!=result && null!=result.getHotCmtList()
							&& result.getHotCmtList().size() > 0) {
						// Removing shifts the next comment into slot i, so i is stepped back to
						// recheck it; e.g. with three comments and the second blacklisted, i goes
						// from 1 to 0 and then back to 1, which is now the former third.
						for (int i=0;i<result.getHotCmtList().size();i++) {
                            if(InteractionHelper.getInstance().isInBlacklist(result.getHotCmtList().get(i).getUid()))
                            {
                                result.getHotCmtList().remove(result.getHotCmtList().get(i));
                                i -= 1;
                            }
                        }
					}

                    if (null!=result&&null!=result.getNormalCmtList()&&result.getNormalCmtList().size()>0) {
                        for (int i=0;i<result.getNormalCmtList().size();i++) {
                            if(InteractionHelper.getInstance().isInBlacklist(result.getNormalCmtList().get(i).getUid()))
                            {
                                result.getNormalCmtList().remove(result.getNormalCmtList().get(i));
                                i -= 1;
                            }
                        }
                    }
					
				if ((null!=result && result.getHotCmtList() != null
							&& result.getHotCmtList().size() > 0)
							|| (null!=result && result.getNormalCmtList() != null
									&& result.getNormalCmtList().size() > 0)) {
								if (items == null) {
									items = new ArrayList<NormalComment>();
								}
								if (adapter == null) {
									adapter = new CommentAdapter(items, activity);
									refreshListView.setAdapter(adapter);
								}
								// This runs only on the first load or after a pull-down reset:
								// with 3 hot comments insertPosition becomes 5 and the adapter's
								// selectedPosition 3; with none it becomes 1. Later pages, where
								// insertPosition is already set, append only normal comments, so
								// hot ones are not added twice.
								if (insertPosition == 0) {
									if (result.getHotCmtList() != null
											&& result.getHotCmtList().size() > 0) {
										insertPosition = result.getHotCmtList()
												.size() + 2;
										((CommentAdapter) adapter).selectedPosition = result
												.getHotCmtList().size();
									} else {
										insertPosition = 1;
									}
									allCommentList = result.getAllCommentList();
								} else {
									allCommentList = result.getNormalCmtList();
								}

								if (null!=result && result.getNormalCmtList() != null) {
									if (result.getNormalCmtList().size() <= 0) {
										showNewTitle = true;
									} else {
										showNewTitle = false;
									}
								}

				// Clearing happens only once the new page is known to be non-empty, so a refresh
				// that returns nothing keeps the old items.
				if (refresh) {
											items.clear();
								}
				if (null!=allCommentList) {
					items.addAll(allCommentList);
				}
								if (adapter == null) {
									adapter = new CommentAdapter(items, activity);
									refreshListView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}

				showStateMessage(3, null);
							} else {
								// No comments remain after filtering: a refresh on an empty list
								// shows the empty-state view, while a non-empty list gets the
								// no-more-comments message.
								if (refresh) {
									if (items == null) {
										items = new ArrayList<NormalComment>();
									}
									if (adapter == null) {
										adapter = new CommentAdapter(items, activity);
										refreshListView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
									if (null!=items && items.size() == 0) {
										showStateView(4,
												R.drawable.empty_icon_comment,
												getResources().getString(
														R.string.no_comment));
									}
								}
								if (null!=items && items.size() > 0) {
									showStateMessage(3,
											getResources().getString(
													R.string.nomore_comment));
								}
							}
				}else {
					// A success response without data is reported the same way as a network
					// failure.
					showStateMessage(0, AppApplication
							.getInstance().getString(R.string.neterror_click));
				}
			}
		};
		sendGetRequest("http://api.newsapp.example/comment/newCmtList", type,
				postMap, callBack);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (null!=intent) {
			// Without an intent, articleId stays null and the screen is not closed; an empty ID
			// calls finish, though super.onCreate still runs afterwards.
			articleId = intent.getStringExtra("parameter1");
			if (TextUtils.isEmpty(articleId)) {
				finish();
			}
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onInitBottomView() {
		setTitle2(getResources().getString(R.string.detail_image_comment_title));
		if (bottomContainer != null) {
			View convertView = getLayoutInflater().inflate(
					R.layout.layout_imagecomment_bottom, null);
			bottomContainer.addView(convertView);
			// A tap anywhere on the bottom bar opens the reply dialog.
			bottomContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCommentDialog();
				}
			});
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from request 1, a true "parameter1" extra counts as one new praise on the
		// comment the adapter marks as selected, e.g. a praise count of "12" becomes "13"; the
		// list is redrawn whether or not a praise was added.
		if (requestCode == 1
				&& resultCode == RESULT_OK) {
			if (data != null&&null!=adapter) {
				NormalComment comment = ((CommentAdapter) adapter).getSelectedComment();
				boolean isPraised = data.getBooleanExtra("parameter1", false);
				if (null != comment && isPraised) {
					comment.setPraiseNum(NumberUtils.parseInt(comment.getPraiseNum(), 0) + 1 + "");
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	/** 下拉刷新 **/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Setting insertPosition to 0 makes the following load recompute it from the hot list and
		// reload the full list; it is left as is when items was never created.
		if (null!=items) {
			insertPosition=0;
		}
		super.onPullDownToRefresh(refreshView);
	}
}
