/*
 * Shows one comment and its replies: a header with the author, praise count, text, linked article
 * and praising users, above a paged reply list and a bottom bar that opens the comment editor.
 * loadData fetches the detail by articleId, commentId and page. The first successful result is
 * bound into the header and kept in commentDetail; the click handlers need it, and it stays null
 * until then. Replies go into the inherited items list behind a title row. Praising updates the
 * header at once, then posts the praise and stores the id locally, and a newly posted reply is
 * inserted right under the title row.
 */
package com.app.micaihu.view.newsdetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.adapter.CommentAdapter;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.CommentDetail;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.comment.PariseBean;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.view.AvatarImageView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.tip.FloatTipView;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.CommentEditor;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.util.view.expression.view.BiaoQinTextView;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论详情
 */
public class CommentDetailActivity extends BaseListActivity<NewsComment> {

    private CustomImageView userIcon;
    private TextView username;
    private CustomImageView rankIcon;
    private TextView rankName;
    private TextView zanView, zanSumView;
    private TextView timeView;
    private BiaoQinTextView contentView2;
    private CustomImageView newsImage;
    private TextView newsTitle;
    /**
     * Read from the extras parameter1 and parameter2; both go into every detail request.
     */
    private String articleId, commentId;
    /**
     * Null until the first successful load; bindDetail sets it once, and the click paths return
     * early while it is null.
     */
    private CommentDetail commentDetail;
    private LinearLayout zanListLayout;
    private FloatTipView floatingView;
    private CommentCallback commentCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the ids are set before any base-class setup runs.
        readIntentArgs();
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadData(final boolean reset) {
        Map<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        params.put("page", pageIndex + "");
        params.put("commentId", commentId);

        // State codes passed to showStateMessage: 2 on start, 3 after a good result, 1 with a
        // message when the server reports an error or returns no data, and 0 with the
        // network-error string on failure.
        final HttpCallback callback = new HttpCallback<DataBean<CommentDetail>>() {
            @Override
            public void onStart() {
                showStateMessage(2, null);
            }

            @Override
            public void onSuccess(DataBean<CommentDetail> result) {
                if (result.noError()) {
                    CommentDetail data = result.getData();
                    if (data != null) {
                        // bindDetail returns at once after its first call, so later pages only add
                        // replies.
                        bindDetail(data);
                        if (items == null) items = new ArrayList<>();

                        List<NewsComment> childList = data.getChildList();
                        // Example: a reset load with three replies leaves items as [title, r1, r2,
                        // r3], and a following page appends more. A reset with no replies leaves
                        // the list as it was.
                        if (childList != null && childList.size() > 0) {
                            if (reset) {
                                items.clear();
                                // A row that only carries the section title; commentSuccess
                                // expects it at index 0.
                                NewsComment newsComment = new NewsComment();
                                newsComment.setCommentTypeName("全部评论");
                                items.add(0, newsComment);
                            }
                            items.addAll(childList);
                        }

                        if (adapter == null) {
                            // With no replies, the first adapter gets a single null item, which
                            // commentSuccess later swaps for the title row.
                            if (items.size() == 0) {
                                items.add(null);
                            }
                            adapter = new CommentAdapter(items, activity);
                            refreshListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        showStateMessage(3, null);
                    } else {
                        showStateMessage(1, DataBean.getErrorMsg());
                    }
                } else {
                    showStateMessage(1, result.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                showStateMessage(0, AppApplication.getContext().getString(R.string.neterror_click));
            }
        };
        Type type = new com.google.gson.reflect.TypeToken<DataBean<CommentDetail>>() {
        }.getType();
        sendGetRequest("http://api.newsapp.example/comment/commentDetail", type, params, callback);
    }

    @Override
    protected void onInitBottomView() {
        // Inflated without a parent and added as a list header, so it scrolls with the replies.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_detail_head, null);
        userIcon = contentView.findViewById(R.id.comment_usericon);
        username = contentView.findViewById(R.id.comment_username);
        rankIcon = contentView.findViewById(R.id.comment_rank);
        zanView = contentView.findViewById(R.id.comment_zan);
        timeView = contentView.findViewById(R.id.comment_time);
        contentView2 = contentView.findViewById(R.id.comment_message);
        newsImage = contentView.findViewById(R.id.comment_news_img);
        newsTitle = contentView.findViewById(R.id.comment_news_title);
        rankName = contentView.findViewById(R.id.comment_rank_name);

        // These clicks go to onClick; the praise-list row gets its listener later in bindDetail,
        // once it is shown.
        contentView.findViewById(R.id.comment_news_layout).setOnClickListener(this);
        contentView2.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        username.setOnClickListener(this);
        zanView.setOnClickListener(this);
        refreshListView.getRefreshableView().addHeaderView(contentView);

        if (bottomContainer != null) {
            // A tap on the bottom container is routed to onClick.
            bottomContainer.addView(getLayoutInflater().inflate(R.layout.layout_imagecomment_bottom, null));
            bottomContainer.setOnClickListener(this);
        }

        //检查是否是新用户
        if (PrefsManager.getInstance().getBoolean(PreferenceKeys.firstshow_commment, true)) {
            // The guide overlay is shown only while the flag is unset (default true), and the flag
            // is cleared at once, so it appears on the first visit only. Tapping it hides it.
            ImageView imageView = new ImageView(CommentDetailActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
            imageView.setImageResource(R.drawable.guide_comment);
            imageView.setBackgroundColor(getResources().getColor(R.color.common_black_transparent50per));
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) v.setVisibility(View.GONE);
                }
            });
            // this.contentView is the inherited container, not the local header view of the same
            // name.
            this.contentView.addView(imageView);
            PrefsManager.getInstance().putBoolean(PreferenceKeys.firstshow_commment, false);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == null) return;
        switch (v.getId()) {
            case R.id.comment_usericon:
            case R.id.comment_username: {
                // The profile opens only after the detail has loaded, since the uid comes from
                // commentDetail.
                if (commentDetail == null) return;
                Intent intent = new Intent(this, MyHomepageDynamicActivity.class);
                intent.putExtra("parameter1", commentDetail.getUid());
                startActivity(intent);
                break;
            }
            case R.id.comment_zan: {
                onZanClicked(v);
                break;
            }
            case R.id.comment_news_layout: {
                openNews();
                break;
            }
            case R.id.comment_message: {
                //到发表评论页
                showCommentInput();
                break;
            }
            case R.id.fl_common_bottom: {
                showCommentInput();
                break;
            }
            //到点赞列表页
            case R.id.comment_parise_layout: {
                // This row is only made visible and clickable in bindDetail when there are
                // praisers; it opens the full list with the article and comment ids.
                if (commentDetail == null) return;
                Intent intent = new Intent(this, CommentPariseActivity.class);
                intent.putExtra("parameter1", commentDetail.getArticleId());
                intent.putExtra("parameter2", commentDetail.getId());
                startActivity(intent);
                break;
            }
        }
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            articleId = intent.getStringExtra("parameter1");
            commentId = intent.getStringExtra("parameter2");
        }
    }

    private void bindDetail(CommentDetail detail) {
        // Binds only once, so later pages do not prepend the user to the praise list again or add
        // avatars twice.
        if (commentDetail != null) return;
        commentDetail = detail;

        ImageLoader.getInstance().loadDrawee(userIcon, commentDetail.getHeadPic());
        username.setText(commentDetail.getNickName());
        rankName.setText(commentDetail.getRankName());
        zanView.setText(commentDetail.getPraiseNum());
        // A comment counts as praised when its id is in the adapter's praised-id set; the Boolean
        // tag set here is what onZanClicked reads.
        if (CommentAdapter.loadPraisedIds().contains(commentDetail.getId())) {
            zanView.setSelected(true);
            zanView.setTag(true);
            // When hasTask() is true, the current user is put first in the praise list, so the
            // avatar loop below shows them at the front.
            if (UserInfoManager.getInstance().hasTask() && commentDetail.getPraiseList() != null) {
                UserInfor userInfor = UserInfoManager.getInstance().getUserInfo();
                PariseBean pariseBean = new PariseBean();
                pariseBean.setHeadPic(userInfor.getHeadPic());
                pariseBean.setNickName(userInfor.getNickName());
                pariseBean.setUid(userInfor.getUid());
                commentDetail.getPraiseList().add(0, pariseBean);
            }
        } else {
            zanView.setSelected(false);
            zanView.setTag(false);
        }
        timeView.setText(commentDetail.getPublishTime());
        newsTitle.setText("[" + commentDetail.getCommentTypeName() + "]" + commentDetail.getArticleTitle());
        // Only the first thumbnail is shown; with none, nothing is loaded into the image.
        if (commentDetail.getArticleThumb() != null && commentDetail.getArticleThumb().length > 0) {
            ImageLoader.getInstance().loadDraweeFile(newsImage, commentDetail.getArticleThumb()[0]);
        }
        ImageLoader.getInstance().loadDraweeFile(rankIcon, commentDetail.getRankIcon());
        contentView2.setPicText(commentDetail.getContent());

        List<PariseBean> pariseList = commentDetail.getPraiseList();
        // The praise row and its divider are made visible only when the list has entries.
        if (pariseList != null && pariseList.size() != 0) {
            if (zanListLayout == null) {
                zanListLayout = findViewById(R.id.comment_zan_list);
            }
            View view = findViewById(R.id.comment_parise_layout);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            findViewById(R.id.commont_zan_driver).setVisibility(View.VISIBLE);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == null) return;
                    if (v.getTag() == null) return;
                    String uid = v.getTag().toString();
                    Intent intent = new Intent(CommentDetailActivity.this, MyHomepageDynamicActivity.class);
                    intent.putExtra("parameter1", uid);
                    startActivity(intent);
                }
            };
            for (int i = 0, c = pariseList.size(); i < c; i++) {
                PariseBean bean = pariseList.get(i);
                if (bean == null) continue;
                //不出现自己
                if (i != 0 && UserInfoManager.getInstance().hasTask() && TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(), bean.getUid())) {
                    // Entries after the first that match the current user's uid are skipped, so
                    // the user prepended above is not shown twice.
                    continue;
                }
                AvatarImageView avatarView = new AvatarImageView(this, bean.getHeadPic(), 32);
                zanListLayout.addView(avatarView);
                // The uid tag is what the shared listener reads to open that user's page.
                avatarView.setTag(bean.getUid());
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
                lp.rightMargin = ScreenUtils.dpToPx(this, 5.0F);
                avatarView.setLayoutParams(lp);
                avatarView.setOnClickListener(listener);
                // Stops once the row holds more than four children, so at most five avatars are
                // added when it starts empty.
                if (zanListLayout.getChildCount() > 4) break;
            }
            zanSumView = findViewById(R.id.comment_zan_sum);
            // Shows the server count with a suffix; for example, "12" becomes "12个人赞过".
            zanSumView.setText(commentDetail.getPraiseNum() + "个人赞过");
        }
    }

    private void onZanClicked(View v) {
        if (commentDetail == null) return;
        // The tag was set to a Boolean by bindDetail, and a non-null commentDetail means
        // bindDetail has run.
        boolean selected = Boolean.valueOf(v.getTag().toString());
        if (selected) {
            ToastUtils2.showText("您已经赞过");
            return;
        }
        TextView tv = (TextView) v;
        v.setSelected(true);
        // The count is parsed from the label with 0 as the fallback: "12" becomes "13", and
        // unparsable text becomes "1".
        String text = NumberUtils.parseInt(tv.getText().toString(), 0) + 1 + "";
        tv.setText(text);
        commentDetail.setPraiseNum(text);
        // Adds the id to the shared praised set that bindDetail checks.
        CommentAdapter.loadPraisedIds().add(commentDetail.getId());

        if (floatingView == null) floatingView = new FloatTipView(this);
        floatingView.setContent("+1", Color.parseColor("#e55d5d"), 12);
        floatingView.show(v);
        // The tag is flipped after the UI update, so a second tap reaches the already-praised
        // toast instead.
        v.setTag(true);

        if (zanListLayout == null) {
            zanListLayout = (LinearLayout) findViewById(R.id.comment_zan_list);
        }
        // The user's avatar is put first only when hasTask() is true and the row holds fewer than
        // five children.
        if (UserInfoManager.getInstance().hasTask() && zanListLayout.getChildCount() < 5) {
            if (zanListLayout.getVisibility() == View.GONE) {
                zanListLayout.setVisibility(View.VISIBLE);
            }
            UserInfor infor = UserInfoManager.getInstance().getUserInfo();
            ImageView avatarView = new AvatarImageView(this, infor.getHeadPic(), 32);
            zanListLayout.addView(avatarView, 0);
            avatarView.setTag(infor.getUid());
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
            lp.rightMargin = ScreenUtils.dpToPx(this, 5.0F);
            avatarView.setLayoutParams(lp);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == null) return;
                    if (v.getTag() == null) return;
                    String uid = v.getTag().toString();
                    Intent intent = new Intent(CommentDetailActivity.this, MyHomepageDynamicActivity.class);
                    intent.putExtra("parameter1", uid);
                    startActivity(intent);
                }
            });
        }

        EncodedParams params = new EncodedParams();
        if (UserInfoManager.getInstance().hasTask()) {
            params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        } else {
            // Without hasTask(), the request is sent with uid "0".
            params.put("uid", "0");
        }
        params.put("type", "1");
        params.put("articleId", commentDetail.getArticleId());
        params.put("toUid", commentDetail.getUid());
        params.put("commentId", commentDetail.getId());
        params.put("operateType", "0");
        params.put("parentCmtId", "0");
        // Signed after every field has been put into the map.
        RequestHelper.signParams(params);

        HttpCallback callback = new HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean result) {
                if (result.noError()) {
                    String zanId = String.valueOf(commentDetail.getId());
                    // The insert runs only for a non-empty, digits-only id, so the SQL text holds
                    // a bare number.
                    if (!TextUtils.isEmpty(zanId) && TextUtils.isDigitsOnly(zanId)) {
                        String sql = "insert into comment_zan values (" + zanId + ")";
                        DatabaseManager.getInstance().execSql(sql);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils2.showText("onError");
            }

        };
        Type type = new com.google.gson.reflect.TypeToken<DataBean>() {
        }.getType();
        RequestHelper.sendMappedRequest("http://api.newsapp.example/comment/praise", type, null, params, callback);

        // RESULT_OK is set right after sending, before the server replies.
        setResult(RESULT_OK);
    }

    private void showCommentInput() {
        // Built once and reused every time the editor opens.
        if (commentCallback == null) {
            commentCallback = new CommentCallback() {
                @Override
                public void commentSuccess(NewsComment result) {
                    if (result == null) return;
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    // An empty list, or one starting with the null placeholder, is replaced by the
                    // title row. Example: [null] becomes [title], then [title, reply].
                    if (items.size() == 0 || items.get(0) == null) {
                        items.clear();
                        NewsComment newsComment = new NewsComment();
                        newsComment.setCommentTypeName("全部评论");
                        items.add(0, newsComment);
                    }
                    // The new reply goes to index 1, directly under the title row and ahead of
                    // older replies.
                    items.add(1, result);
                    if (adapter == null) {
                        adapter = new CommentAdapter(items, activity);
                        refreshListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void commentFail(VolleyError error) {

                }

                @Override
                public void commentStart() {

                }
            };
        }
        // commentDetail may still be null here if the detail has not loaded yet.
        CommentEditor.getInstance().showCommentEditor(CommentDetailActivity.this, tagName, articleId, commentDetail, commentCallback);
    }

    private void openNews() {
        if (commentDetail == null) return;
        // Only the article id and type are copied into the entity handed to the router.
        NewsEntity newsEntity = new NewsEntity();
        newsEntity.setArticleId(commentDetail.getArticleId());
        newsEntity.setArticleType(commentDetail.getArticleType());
        ArticleRouter.openArticle(newsEntity, this, "");
    }

}
