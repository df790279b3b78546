/*
 * Renders a feed of posts, choosing for each row between a full post layout, a hidden placeholder
 * and a refresh marker, based on the item's ctype and on whether its author is blacklisted. Post
 * rows are filled by bindPost, which writes text, counts and images and stores the PostItemBean in
 * view tags. The shared onClick reads those tags back to open the detail screen, the author's
 * dynamic page or the image viewer, or to praise the post. Opening a detail or author page records
 * the item in currentPost, which updateCounts and showCommentInput act on later; both do nothing
 * while it is still null.
 */
package com.app.micaihu.view.main.topic.postlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.bean.speak.IAttUser;
import com.app.micaihu.bean.topic.PostItemBean;
import com.app.micaihu.callback.LongPicHelper;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.custom.view.AttentionView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.utils.CommentInputManager;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.army.activity.ArmyMedalListActivity;
import com.app.micaihu.view.comment.CommentCallback;
import com.app.micaihu.view.main.topic.PostDetailActivity;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.util.view.DrawableLeftTextCenterTextView;
import com.app.utils.util.view.expression.view.BiaoQinTextView;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表适配器
 */
public class PostListAdapter extends BaseListAdapter<PostItemBean> implements View.OnClickListener {
    /**
     * thumbSize is computed once, before any holder is built, so all three grid thumbnails share
     * one square size; this replaces the field's default of 140.
     */
    public PostListAdapter(List<PostItemBean> list, Context context, boolean isTab, String source) {
        super(list, context);
        this.source = source;
        this.isTab = isTab;
        thumbSize = (int) ScreenUtils.getItemSpacing(context, 3f, 30f);
    }


    /**
     * "1" selects the recommended analytics label and any other value selects the featured one; it
     * is also passed to the detail screen as INDEX_TYPE.
     */
    private String source;
    /**
     * View type values must stay within 0 to getViewTypeCount() - 1, because ListView indexes its
     * recycle pools by them.
     */
    private final int typePost = 1;//帖子
    private final int typeEmpty = 0;//空布局(屏蔽)
    private final int typeFlush = 2;//刷新
    private boolean isTab;
    /**
     * The post last opened through a detail, comment or author click. updateCounts and
     * showCommentInput modify this object rather than a post looked up by id.
     */
    private PostItemBean currentPost;
    private int thumbSize = 140;
    private CommentCallback commentListener;

    /**
     * New rows are inflated for their type. A recycled row comes from ListView's pool for the same
     * type, so only post rows need rebinding, since empty and refresh rows carry no data. The
     * exposure event fires on every call, including recycled rows and non-post types.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        PostItemBean post = list.get(position);
        AnalyticsUtils.trackEvent("topiclist_exposed", "话题");

        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case typeEmpty:
                    // Filtered and unknown items still occupy a list position, so they get this
                    // gone layout instead of being dropped from the list.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_gone, null);
                    EmptyHolder holder = new EmptyHolder();
                    convertView.setTag(holder);
                    break;
                case typePost:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, null);
                    PostViewHolder viewHolder = new PostViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    bindPost(convertView, viewHolder, post);
                    break;
                case typeFlush:
                    // The refresh row gets no holder and no binding, so reuse needs no work.
                    convertView = inflater.inflate(R.layout.item_newslist_flush, null);
                    break;
            }

        } else {
            switch (type) {
                case typePost:
                    PostViewHolder holder = (PostViewHolder) convertView.getTag();
                    bindPost(convertView, holder, post);
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    class EmptyHolder {
    }

    /**
     * Child views are looked up and click listeners attached once per inflated row. Because these
     * listeners outlive any single post, onClick must recover the current post from the tags that
     * bindPost refreshes on every bind.
     */
    class PostViewHolder {
        PostViewHolder(View view) {
            postLayout = (LinearLayout) view.findViewById(R.id.ll_item_post);
            headPic = (CustomImageView) view.findViewById(R.id.civ_headpic);
            nickName = (TextView) view.findViewById(R.id.tv_nickname);
            publishTime = (TextView) view.findViewById(R.id.tv_publishtime);
            content = (BiaoQinTextView) view.findViewById(R.id.tv_postcontent);
            allContent = (TextView) view.findViewById(R.id.tv_allcontent);
            armyInfo = (TextView) view.findViewById(R.id.tvArmyGroupInfo);
            imageContainer = (FrameLayout) view.findViewById(R.id.fl_imagecontainer);
            imageContainer3 = (LinearLayout) view.findViewById(R.id.ll_image_container3);
            thumb0 = (CustomImageView) view.findViewById(R.id.civ_thumb0);
            thumb1 = (CustomImageView) view.findViewById(R.id.civ_thumb1);
            thumb2 = (CustomImageView) view.findViewById(R.id.civ_thumb2);
            ScreenUtils.setSize(thumb0, thumbSize, thumbSize);
            ScreenUtils.setSize(thumb1, thumbSize, thumbSize);
            ScreenUtils.setSize(thumb2, thumbSize, thumbSize);
            bigThumb = (CustomImageView) view.findViewById(R.id.civ_big_thumb);
            imageCount = (TextView) view.findViewById(R.id.tv_num);
            commentNum = (DrawableLeftTextCenterTextView) view.findViewById(R.id.tv_commentnum);
            praiseNum = (DrawableLeftTextCenterTextView) view.findViewById(R.id.tv_good);
            commentLayout = (FrameLayout) view.findViewById(R.id.fl_comment);
            praiseLayout = (FrameLayout) view.findViewById(R.id.fl_laud);
            // The same LayoutParams object is handed to both commentNum and praiseNum. Each
            // therefore takes half the screen width, and a change to one changes both.
            commentParams = (FrameLayout.LayoutParams) commentNum.getLayoutParams();
            commentParams.width = ScreenUtils.getScreenWidth() / 2;
            commentNum.setLayoutParams(commentParams);
            praiseNum.setLayoutParams(commentParams);
            commentLayout.setOnClickListener(PostListAdapter.this);
            praiseLayout.setOnClickListener(PostListAdapter.this);
            headPic.setOnClickListener(PostListAdapter.this);
            nickName.setOnClickListener(PostListAdapter.this);
            bigThumb.setOnClickListener(PostListAdapter.this);
            thumb0.setOnClickListener(PostListAdapter.this);
            thumb1.setOnClickListener(PostListAdapter.this);
            thumb2.setOnClickListener(PostListAdapter.this);
            allContent.setOnClickListener(PostListAdapter.this);
            // The row root also routes to onClick, which acts only on the ids it lists.
            view.setOnClickListener(PostListAdapter.this);
            // The helper wraps bigThumb and is passed as the load listener in bindImages. Its
            // callback, defined below, decides whether imageCount shows the long-picture label.
            longPicHelper = new LongPicHelper(bigThumb);
            title = (TextView) view.findViewById(R.id.tv_posttitle);
            rankName = (TextView) view.findViewById(R.id.tvRankName);
            attentionView = (AttentionView) view.findViewById(R.id.tv_attention);
            rankIcon = (CustomImageView) view.findViewById(R.id.civ_rank);
            honourPic = (CustomImageView) view.findViewById(R.id.ivHonourPic);
            title.setOnClickListener(PostListAdapter.this);
            longPicListener = new LongPicHelper.LongPicListener() {
                @Override
                public void onLongPicChecked(CustomImageView view, boolean isLongPic) {
                    // With a single image, bindImages hides imageCount (one image is not more than
                    // 3), so this asynchronous callback is what re-shows it for long pictures.
                    if (isLongPic) {
                        imageCount.setVisibility(View.VISIBLE);
                        imageCount.setText(AppApplication.getInstance().getString(R.string.longpic));
                    } else {
                        imageCount.setVisibility(View.GONE);
                    }
                }
            };
            longPicHelper.setLongPicListener(longPicListener);
            // The paint is cached so bindPost can measure the raw content width without waiting
            // for a layout pass.
            contentPaint = content.getPaint();

        }

        CustomImageView honourPic;
        CustomImageView rankIcon;
        CustomImageView headPic;
        TextView nickName;
        TextView rankName;
        TextView publishTime;
        BiaoQinTextView content;
        TextView title;
        TextView allContent;
        TextPaint contentPaint;
        FrameLayout imageContainer;
        LinearLayout imageContainer3;
        CustomImageView thumb0;
        CustomImageView thumb1;
        CustomImageView thumb2;
        CustomImageView bigThumb;
        TextView imageCount;
        DrawableLeftTextCenterTextView commentNum;
        DrawableLeftTextCenterTextView praiseNum;
        FrameLayout commentLayout;
        FrameLayout praiseLayout;
        FrameLayout.LayoutParams commentParams;
        LongPicHelper longPicHelper;
        LongPicHelper.LongPicListener longPicListener;
        AttentionView attentionView;
        LinearLayout postLayout;
        TextView armyInfo;

    }


    @Override
    public int getViewTypeCount() {
        // The count is three: typeEmpty, typePost and typeFlush.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Null items, blacklisted authors and any ctype other than "1" (post) or "100" (refresh
        // marker) all map to typeEmpty. Such rows render as the gone layout.
        PostItemBean post = list.get(position);
        if (post == null) return typeEmpty;
        if (InteractionHelper.getInstance().isInBlacklist(post.getUid())) return typeEmpty;//屏蔽
        switch (post.getCtype()) {
            case "1":
                return typePost;
            case "100":
                return typeFlush;
            default:
                return typeEmpty;
        }
    }

    /**
     * 绑定帖子视图
     *
     * @param convertView
     * @param viewHolder
     * @param post
     */
    private void bindPost(View convertView, PostViewHolder viewHolder, final PostItemBean post) {
        // A recycled row may have been hidden, so it is made visible again.
        convertView.setVisibility(View.VISIBLE);
        viewHolder.attentionView.setTag(post);
        viewHolder.attentionView.setEventValue("话题");
        viewHolder.attentionView.setSucessListener(attentionListener);
        ImageLoader.getInstance().loadDraweeCached(viewHolder.headPic, post.getHeadPic());
        viewHolder.nickName.setText(post.getNickName());
        viewHolder.publishTime.setText(post.getPublishTime());
        bindCounts(viewHolder, post.getReplyNum(), post.getPraiseNum());
        // The disabled, praised look needs both a local praise record and a parsed count above 0.
        // A praised post whose count is "0" or unparsable stays enabled. praiseLayout's tag
        // becomes Boolean true instead of the post in the praised case.
        if (InteractionHelper.getInstance().isLauded(post.getId(), true) && NumberUtils.parseInt(post.getPraiseNum(), 0) > 0) {
            viewHolder.praiseNum.setEnabled(false);
            viewHolder.praiseLayout.setTag(true);
        } else {
            viewHolder.praiseNum.setEnabled(true);
            viewHolder.praiseLayout.setTag(post);
        }

        if (!TextUtils.isEmpty(post.getContent())) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setPicText(post.getContent());
        } else {
            viewHolder.content.setVisibility(View.GONE);
        }

        // Overflow is estimated without a layout pass by comparing the single-line text width with
        // five screen widths. On a 1080 px screen, text measuring 6000 px exceeds 5400 and shows
        // the "all content" link, while 5000 px hides it.
        float width = TextUtils.isEmpty(post.getContent()) ? 0 : viewHolder.contentPaint.measureText(post.getContent());
        if (width > ScreenUtils.getScreenWidth() * 5) {
            viewHolder.allContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.allContent.setVisibility(View.GONE);
        }
        if (viewHolder.content.getVisibility() == View.GONE) {
            viewHolder.allContent.setVisibility(View.GONE);
        }
        bindImages(viewHolder, post.getImgList());

        // The rank icon is loaded unconditionally, unlike the honour picture below, which is
        // hidden when its URL is empty.
        ImageLoader.getInstance().loadDraweeFile(viewHolder.rankIcon, post.getRankIcon());
        if (StringUtils.isEmpty(post.getHonourPic())) {
            viewHolder.honourPic.setVisibility(View.GONE);
        } else {
            viewHolder.honourPic.setVisibility(View.VISIBLE);
            com.app.micaihu.utils.ImageLoader.loadGif(post.getHonourPic(), viewHolder.honourPic);
        }
        viewHolder.rankName.setText(post.getRankName());
        viewHolder.armyInfo.setText(post.getArmyGroupInfo());
        if (TextUtils.isEmpty(post.getTitle())) {
            viewHolder.title.setVisibility(View.GONE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(post.getTitle());
        }
        // The default tag carries the post for the author and comment clicks. R.id.tag_first
        // carries it for openDetail. commentLayout needs both tags because fl_comment goes through
        // openDetail.
        viewHolder.nickName.setTag(post);
        viewHolder.headPic.setTag(post);
        viewHolder.commentLayout.setTag(post);
        viewHolder.commentLayout.setTag(R.id.tag_first, post);
        viewHolder.allContent.setTag(R.id.tag_first, post);//向上传递事件
        viewHolder.postLayout.setTag(R.id.tag_first, post);//向上传递事件
        // A keyed tag is used here so it does not replace the PostViewHolder stored by
        // setTag(Object), which getItemView reads back when a row is recycled.
        convertView.setTag(R.id.tag_first, post);//向上传递事件
        viewHolder.title.setTag(R.id.tag_first, post);//向上传递事件
        //查看荣誉勋章墙
        viewHolder.honourPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(post.getUid())) {
                    Intent intent = new Intent(context, ArmyMedalListActivity.class);
                    intent.putExtra(MilitaryConfig.IntentKeys.TO_UID, post.getUid());
                    ActivityUtils.startActivity(intent);
                }
            }
        });
        //查看部队详情
        viewHolder.armyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The army detail screen opens only when both the uid and the group id are
                // non-empty; otherwise the click is ignored.
                if (!StringUtils.isEmpty(post.getUid()) && !StringUtils.isEmpty(post.getGid())) {
                    Intent intent = new Intent(context, ArmyDetailActivity.class);
                    intent.putExtra(MilitaryConfig.IntentKeys.TO_UID, post.getUid());
                    intent.putExtra(MilitaryConfig.IntentKeys.ID, post.getGid());
                    ActivityUtils.startActivity(intent);
                }
            }
        });
    }

    /**
     * One image goes to bigThumb with the long-picture check. Two or more images fill the grid
     * with the first two or three. More than three also shows a count label; for example, 5 images
     * fill thumbs 0 to 2 and show "5图". A null or empty list hides the whole container.
     */
    private void bindImages(PostViewHolder viewHolder, List<String> images) {
        if (images != null && images.size() > 0) {
            viewHolder.imageContainer.setVisibility(View.VISIBLE);
            if (images.size() == 1) {
                viewHolder.bigThumb.setVisibility(View.VISIBLE);
                viewHolder.imageContainer3.setVisibility(View.GONE);
                ImageLoader.getInstance().loadDraweeWithListener(viewHolder.bigThumb, images.get(0), viewHolder.longPicHelper);
            } else {
                viewHolder.bigThumb.setVisibility(View.GONE);
                viewHolder.imageContainer3.setVisibility(View.VISIBLE);
                viewHolder.thumb0.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadDraweeFile(viewHolder.thumb0, images.get(0));
                viewHolder.thumb1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadDraweeFile(viewHolder.thumb1, images.get(1));
                if (images.size() > 2) {
                    viewHolder.thumb2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadDraweeFile(viewHolder.thumb2, images.get(2));
                } else {
                    viewHolder.thumb2.setVisibility(View.GONE);
                }
            }
            // For 1 to 3 images the label is hidden here; with 1 image the long-picture callback
            // may show it again afterwards.
            if (images.size() > 3) {
                viewHolder.imageCount.setText(images.size() + "图");
                viewHolder.imageCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageCount.setVisibility(View.GONE);
            }
            // Every thumbnail gets the whole list as its tag, even when hidden, so a click can
            // open the viewer at that thumbnail's index.
            viewHolder.thumb0.setTag(images);
            viewHolder.thumb1.setTag(images);
            viewHolder.thumb2.setTag(images);
            viewHolder.bigThumb.setTag(images);

        } else {
            viewHolder.imageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定评论、点赞数
     *
     * @param viewHolder
     * @param commentCount
     * @param praiseCount
     */
    private void bindCounts(PostViewHolder viewHolder, String commentCount, String praiseCount) {
        // An empty count or exactly "0" shows the label text instead. "12" is shown as is, and
        // other strings such as "00" are also shown raw.
        if (TextUtils.isEmpty(commentCount) || TextUtils.equals("0", commentCount)) {
            viewHolder.commentNum.setText(AppApplication.getInstance().getString(R.string.comment));
        } else {
            viewHolder.commentNum.setText(commentCount);
        }
        if (TextUtils.isEmpty(praiseCount) || TextUtils.equals("0", praiseCount)) {
            viewHolder.praiseNum.setText(AppApplication.getInstance().getString(R.string.common_zan));
        } else {
            viewHolder.praiseNum.setText(praiseCount);
        }
    }

    /**
     * Each case depends on a tag written by bindPost or bindImages. The image cases pass the
     * viewer start index 0 for the big or first thumbnail, 1 for the second and 2 for the third.
     */
    @Override
    public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            case R.id.ll_item_post://帖子详情
            case R.id.tv_posttitle:
            case R.id.tv_allcontent:
                if ("1".equals(source)) {
                    StatService.onEvent(context, "post_click", "推荐", 1);
                    AnalyticsUtils.trackEvent("post_click", "推荐");
                } else {
                    StatService.onEvent(context, "post_click", "精华", 1);
                    AnalyticsUtils.trackEvent("post_click", "精华");
                }
                openDetail(v, false);
                break;
            case R.id.civ_headpic://进入动态页
            case R.id.tv_nickname:
                // The cast to Activity can throw when the context is not an Activity; the catch
                // keeps the click from crashing. currentPost is updated here too, so a later
                // updateCounts acts on the post whose author was tapped.
                try {
                    currentPost = (PostItemBean) v.getTag();
                    if (currentPost != null) {
                        MyHomepageDynamicActivity.launch((Activity) context, currentPost.getUid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.civ_thumb1:
                if (v.getTag() instanceof List) {
                    openImageViewer((ArrayList<String>) v.getTag(), 1);
                }
                break;
            case R.id.civ_big_thumb:
            case R.id.civ_thumb0:
                if (v.getTag() instanceof List) {
                    openImageViewer((ArrayList<String>) v.getTag(), 0);
                }
                break;
            case R.id.civ_thumb2:
                if (v.getTag() instanceof List) {
                    openImageViewer((ArrayList<String>) v.getTag(), 2);
                }
                break;
            case R.id.fl_comment:
                if ("1".equals(source)) {
                    StatService.onEvent(context, "post_comment", "推荐", 1);
                    AnalyticsUtils.trackEvent("post_comment", "推荐");
                } else {
                    StatService.onEvent(context, "post_comment", "精华", 1);
                    AnalyticsUtils.trackEvent("post_comment", "精华");
                }
                openDetail(v, true);
                break;
            case R.id.fl_laud:
                // The layout is passed with its tag, which holds either the post or Boolean true
                // as set in bindPost.
                InteractionHelper.getInstance().praise((FrameLayout) v, null);
                break;
        }
    }

    /**
     * Does nothing unless the view carries a PostItemBean under tag_first. It stores that post as
     * currentPost and passes the id, source, counts and an optional seeComment flag. The result
     * goes to the hosting Activity under request code 10001, and the cast means the context must
     * be an Activity.
     */
    private void openDetail(View v, boolean isComment) {
        AnalyticsUtils.trackEvent("topiclist_click", "话题");
        if (v.getTag(R.id.tag_first) != null && v.getTag(R.id.tag_first) instanceof PostItemBean) {
            currentPost = (PostItemBean) v.getTag(R.id.tag_first);
            String postId = currentPost.getId();
            Intent intent = new Intent();
            intent.putExtra("parameter1", postId);
            intent.putExtra(MilitaryConfig.IntentKeys.INDEX_TYPE, source);
            if (isComment) {
                intent.putExtra("seeComment", true);
            }
            intent.putExtra("COMMENT_SUM", currentPost.getReplyNum());
            intent.putExtra("PARISE_SUM", currentPost.getPraiseNum());
            intent.putExtra(MilitaryConfig.IntentKeys.eventValue, "话题");
            intent.setClass(context, PostDetailActivity.class);
            ((Activity) context).startActivityForResult(intent, 10001);
            ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
    }

    /**
     * 弹出评论输入框，评论成功后当前帖子评论数加一
     */
    private void showCommentInput() {
        // Without a post chosen by a prior click there is nothing to reply to.
        if (currentPost == null) {
            return;
        }
        // The callback is created once and reused. It reads currentPost when the reply succeeds,
        // so the increment lands on whichever post is current at that moment.
        if (commentListener == null) {
            commentListener = new CommentCallback() {
                @Override
                public void onSuccess(NormalComment comment) {
                    // A count of "3" becomes "4", and an empty or unparsable count becomes "1".
                    currentPost.setReplyNum("" + (NumberUtils.parseInt(currentPost.getReplyNum(), 0) + 1));
                    notifyDataSetChanged();
                }

                @Override
                public void onError(VolleyError error) {
                }

                @Override
                public void onComplete() {
                }
            };
        }
        CommentInputManager.getInstance().showReplyDialog((Activity) context, "", currentPost.getNewsId(), currentPost, commentListener, false, false);
    }

    /**
     * 更新当前帖子的点赞、评论数，或将其从列表移除
     *
     * @param praiseCount
     * @param replyCount
     * @param remove
     */

    public void updateCounts(int praiseCount, int replyCount, boolean remove) {
        // When remove is true, the post is deleted from the backing list. Otherwise both counts
        // are overwritten as strings, so 7 becomes "7". Nothing happens if no post has been opened
        // yet.
        if (currentPost != null) {
            if (remove) {
                list.remove(currentPost);
            } else {
                currentPost.setPraiseNum("" + praiseCount);
                currentPost.setReplyNum("" + replyCount);
            }
            notifyDataSetChanged();
        }
    }


    /**
     * 打开大图模式
     *
     * @param images
     * @param position
     */
    private void openImageViewer(ArrayList<String> images, int position) {
        // The image list goes under "parameter1" and the start index under "parameter2". The
        // viewer starts only when the context is an Activity; otherwise the call does nothing.
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putStringArrayListExtra("parameter1", images);
        intent.putExtra("parameter2", position);
        intent.setClass(context, ImageShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(com.app.micaihu.R.anim.base_alpha_in, com.app.micaihu.R.anim.base_slide_remain);
        }
    }

    /**
     * After a successful follow from a post row, this posts a Bundle with type 1, the attention
     * type and the target uid to the default EventBus for any subscriber. A null bean is ignored.
     */
    private AttentionView.AttentionSuccessListener attentionListener = new AttentionView.AttentionSuccessListener() {
        @Override
        public void onAttentionSuccess(IAttUser bean) {
            if (bean != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("parameter1", bean.getIAttType());
                bundle.putString("parameter2", bean.getIToUid());
                EventBus.getDefault().post(bundle);
            }
        }
    };

}
