/*
 * Binds a list of NormalComment entries to list rows in three forms: a placeholder row for null
 * entries, a title row for entries with a comment title, and a full comment row with avatar, rank,
 * honour badge, laud count, text and up to a list of inline replies. Every comment row sends its
 * clicks and long clicks to this adapter, which stores the tapped comment in selectedComment. The
 * menu actions (report, delete, reply, copy) then act on that shared field, so a long press must
 * set it first. Delete and reply go through CommentInputManager with callbacks that edit the list
 * or the comment's child list and refresh the views, and a removal is also reported through
 * CommentRemovedListener.
 */
package com.app.micaihu.view.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.comment.ChildComment;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.bean.speak.ICommentEntity;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.utils.CommentInputManager;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.utils.StatHelper;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.army.activity.ArmyMedalListActivity;
import com.app.micaihu.view.comment.CommentCallback;
import com.app.micaihu.view.comment.SecondaryCommentDetailActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.ScreenUtils;
import com.app.utils.util.view.expression.view.BiaoQinTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseListAdapter<NormalComment> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Row whose bottom divider is hidden; as an int it starts at 0, so the first row hides its
     * divider until this is changed.
     */
    public int selectedPosition;
    /**
     * Comment last picked by a click or long press; the detail, delete, reply, report and copy
     * actions all read it rather than taking a parameter.
     */
    private NormalComment selectedComment = null;
    private CommentRemovedListener changeListener;
    private CommentCallback replyCallback;
    /**
     * Passed on to report, to the detail screen's "comment_or_post" extra, and inverted for the
     * delete confirmation.
     */
    private boolean isCommentMode = true;

    /**
     * Colour written into the HTML font tag that prefixes each inline reply with the replier's
     * name.
     */
    public String replyColor = "#546a93";

    /**
     * Holds the views of one comment row so recycled rows skip the lookups; listeners are attached
     * once per inflated row, while the tags that tell the listeners which comment was hit are
     * rewritten on every bind.
     */
    class ViewHolder {
        View parentLayout;
        CustomImageView userIcon;
        TextView usernameView;
        CustomImageView rankIcon;
        ImageView honourIcon;
        TextView armyGroupInfoView;
        TextView rankNameView;
        TextView timeView;
        TextView zanView;
        FrameLayout laudContainer;
        BiaoQinTextView messageView;
        LinearLayout replyLayout;
        TextView readAllView;
        View divider;
        TextPaint textPaint;

        public ViewHolder(View itemView) {
            parentLayout = itemView.findViewById(R.id.comment_parentlayout);
            userIcon = (CustomImageView) itemView.findViewById(R.id.comment_usericon);
            usernameView = (TextView) itemView.findViewById(R.id.comment_username);
            rankIcon = (CustomImageView) itemView.findViewById(R.id.comment_rank);
            honourIcon = (ImageView) itemView.findViewById(R.id.ivHonourPic);
            armyGroupInfoView = (TextView) itemView.findViewById(R.id.tvArmyGroupInfo);
            rankNameView = (TextView) itemView.findViewById(R.id.comment_rank_name);
            timeView = (TextView) itemView.findViewById(R.id.comment_time);
            zanView = (TextView) itemView.findViewById(R.id.comment_zan);
            laudContainer = (FrameLayout) itemView.findViewById(R.id.fl_laud_container);
            messageView = (BiaoQinTextView) itemView.findViewById(R.id.comment_message);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.comment_reply_layout);
            readAllView = (TextView) itemView.findViewById(R.id.comment_readall);
            divider = itemView.findViewById(R.id.item_divider);
            parentLayout.setOnClickListener(CommentAdapter.this);
            laudContainer.setOnClickListener(CommentAdapter.this);
            readAllView.setOnClickListener(CommentAdapter.this);
            userIcon.setOnClickListener(CommentAdapter.this);
            usernameView.setOnClickListener(CommentAdapter.this);
            parentLayout.setOnLongClickListener(CommentAdapter.this);
            // Paint of the message view, kept so the content width can be measured with the same
            // font when deciding whether to show the "all" button.
            textPaint = messageView.getPaint();
        }

    }

    /**
     * Three types match the values getItemViewType returns: 0 for a null entry, 1 for a title
     * entry, 2 for a normal comment.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public CommentAdapter(List<NormalComment> items, Context context) {
        this(items, context, true);
    }

    /**
     * isComment sets isCommentMode; the two-argument constructor passes true.
     */
    public CommentAdapter(List<NormalComment> items, Context context, boolean isComment) {
        super(items, context);
        this.isCommentMode = isComment;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder = null;
        // Types 0 and 1 return right after inflation and never get a ViewHolder; only type 2 rows
        // are tagged with one, so the recycled branch below casts the tag only for type 2.
        if (convertView == null) {
            if (viewType != 2) {
                if (viewType == 1) {
                    convertView = inflater.inflate(R.layout.layout_driver_title_margin, null);
                    TextView titleView = (TextView) convertView.findViewById(android.R.id.text2);
                    titleView.setText(items.get(position).getICommentTitle());
                    return convertView;
                }
                convertView = inflater.inflate(R.layout.item_layout_gone, null);
                return convertView;

            }
            convertView = inflater.inflate(R.layout.item_news_comment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled title row only needs its title text replaced, and a recycled placeholder
            // row needs nothing.
            if (viewType != 2) {
                // 评论标题
                if (viewType == 1) {
                    TextView titleView = (TextView) convertView.findViewById(android.R.id.text2);
                    titleView.setText(items.get(position).getICommentTitle());
                }
                return convertView;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }


        final NormalComment item = items.get(position);
        if (item == null) {
            return convertView;
        }

        // A divider already set to GONE is left alone; only one hidden by a previous selection is
        // made visible again.
        if (position == selectedPosition) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            if (holder.divider.getVisibility() == View.INVISIBLE) {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        // onClick and onLongClick read the parent layout's comment back through the tag_first key,
        // while the other views use their plain tag.
        holder.parentLayout.setTag(R.id.tag_first, item);
        holder.replyLayout.setTag(item);
        holder.readAllView.setTag(item);
        holder.userIcon.setTag(item);
        holder.usernameView.setTag(item);
        com.app.utils.common.image.ImageLoader.getInstance().loadDraweeCached(holder.userIcon, item.getIHeadPic());
        ImageLoader.loadGif(item.getIRankIcon(), holder.rankIcon);
        if (StringUtils.isEmpty(item.getHonourPic())) {
            holder.honourIcon.setVisibility(View.GONE);
        } else {
            holder.honourIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadGif(item.getHonourPic(), holder.honourIcon);
        }
        holder.armyGroupInfoView.setText(item.getArmyGroupInfo());
        holder.usernameView.setText(item.getINickName());
        holder.rankNameView.setText(item.getIRankName());
        holder.timeView.setText(item.getIPublishTime());
        // The laud count shows blank when it is empty or the string "0", otherwise the string as
        // given.
        holder.zanView.setText(!TextUtils.isEmpty(item.getILaudNum()) ? (!item.getILaudNum().equals("0") ? item.getILaudNum() : "") : "");
        holder.messageView.setPicText(item.getIContent());

        // A new listener is set on each bind so it captures this row's current item; the medal
        // list opens only when the comment has a uid.
        holder.honourIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(item.getUid())) {
                    Intent intent = new Intent(context, ArmyMedalListActivity.class);
                    intent.putExtra(MilitaryConfig.IntentKeys.TO_UID, item.getUid());
                    ActivityUtils.startActivity(intent);
                }
            }
        });


        // The group detail needs both a uid and a group id; if either is empty the tap does
        // nothing.
        holder.armyGroupInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(item.getUid()) && !StringUtils.isEmpty(item.getGid())) {
                    Intent intent = new Intent(context, ArmyDetailActivity.class);
                    intent.putExtra(MilitaryConfig.IntentKeys.TO_UID, item.getUid());
                    intent.putExtra(MilitaryConfig.IntentKeys.ID, item.getGid());
                    ActivityUtils.startActivity(intent);
                }
            }
        });

        // 文本过长时显示“全部”按钮
        if (holder.textPaint.measureText(item.getIContent()) > ScreenUtils.getScreenWidth() * 8) {
            // The threshold is eight screen widths of single-line text, e.g. on a 1080 px wide
            // screen content measuring over 8640 px shows the button.
            holder.readAllView.setVisibility(View.VISIBLE);
        } else {
            holder.readAllView.setVisibility(View.GONE);
        }

        // The laud container's tag records the state for the praise handler it is passed to on
        // click: true when this comment is already lauded, the comment itself otherwise.
        if (InteractionHelper.getInstance().isLauded(item.getICommentId(), true)) {
            holder.zanView.setEnabled(false);
            holder.laudContainer.setTag(true);
        } else {
            holder.zanView.setEnabled(true);
            holder.laudContainer.setTag(item);
        }
        List<ChildComment> childComments = items.get(position).getIChildList();

        if (childComments != null && childComments.size() != 0) {
            // Reply views are rebuilt from scratch each bind, because a recycled row still holds
            // the previous comment's replies.
            holder.replyLayout.removeAllViews();
            for (int i = 0; i < childComments.size(); i++) {
                ChildComment childComment = childComments.get(i);
                // Null replies and replies from blacklisted uids are skipped, so the number of
                // added views can be lower than the list size.
                if (childComment == null) {
                    continue;
                }
                if (InteractionHelper.getInstance().isInBlacklist(childComment.getUid())) {
                    continue;
                }

                BiaoQinTextView childTextView = new BiaoQinTextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each reply except the one at the list's last index gets a 10 px bottom margin to
                // space it from the next.
                if (i != childComments.size() - 1) {
                    params.setMargins(0, 0, 0, 10);
                }
                childTextView.setLayoutParams(params);
                childTextView.setLineSpacing(4.3f, 1.1f);
                childTextView.setMaxLines(3);
                childTextView.setEllipsize(TextUtils.TruncateAt.END);
                childTextView.setTextSize(15);
                childTextView.setTextColor(context.getResources().getColor(R.color.comment_reply_msg));
                // Name and colon are coloured and the content follows. For type "2" the target is
                // added, e.g. name A, parent name B, content "hi" renders as "A: @B hi" with "A:
                // @B " in replyColor.
                String childText = "<font color='" + replyColor + "' >" + childComment.getNickName()
                        + ": </font>"
                        + childComment.getContent();
                if (TextUtils.equals(childComment.getType(), "2")) {
                    childText = "<font color='" + replyColor + "' >" + childComment.getNickName()
                            + ": @"
                            + childComment.getpNickName()
                            + " "
                            + "</font>" + childComment.getContent();
                }
                childTextView.setPicText(Html.fromHtml(childText));
                holder.replyLayout.addView(childTextView);
            }

            // The block hides only when no reply view was added and the total child count is 3 or
            // less. For example, two replies that are both blacklisted with a child count of "2"
            // hide it, but with a count of "5" it stays visible for the "all" line.
            if ((holder.replyLayout.getChildCount() == 0)
                    && NumberUtils.parseInt(item.getIChildNum(), 0) <= 3) {
                holder.replyLayout.setVisibility(View.GONE);
            } else {
                holder.replyLayout.setVisibility(View.VISIBLE);
            }
            // Above three replies a line showing the total count is appended. It gets a 15 px top
            // margin only when reply views sit above it, and a non-numeric count parses as 0 and
            // adds nothing.
            if (NumberUtils.parseInt(item.getIChildNum(), 0) > 3) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (holder.replyLayout.getChildCount() > 0) {
                    params.setMargins(0, 15, 0, 0);
                } else if (holder.replyLayout.getChildCount() == 0) {
                    params.setMargins(0, 0, 0, 0);
                }
                textView.setLayoutParams(params);
                textView.setTextSize(12);
                textView.setTextColor(context.getResources().getColor(R.color.common_font_color_8));
                textView.setText(AppApplication.getInstance().getString(R.string.common_all_comment, item.getIChildNum()));
                holder.replyLayout.addView(textView);
            }
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return (items == null || items.isEmpty()) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: a null entry is type 0 before its title is read, and any non-empty title
        // makes the entry a title row even if it also carries comment data.
        ICommentEntity item = items.get(position);
        if (item == null) {
            return 0;
        }
        if (!TextUtils.isEmpty(item.getICommentTitle())) {
            return 1;
        }
        return 2;
    }

    public NormalComment getSelectedComment() {
        return this.selectedComment;
    }

    public void setChangeListener(CommentRemovedListener changeListener) {
        this.changeListener = changeListener;
    }

    // 删除评论具体操作
    private void deleteComment() {
        // On success the comment that is selected at that moment is removed from the backing list,
        // the list is redrawn and the listener is told the count changed; a failure only shows a
        // toast.
        CommentCallback callback = new CommentCallback() {
            @Override
            public void onSuccess(NormalComment newsComment) {
                if (selectedComment == null) {
                    return;
                }
                // 删除当前评论
                items.remove(selectedComment);
                CommentAdapter.this.notifyDataSetChanged();

                // 评论数量变化回调
                if (null != changeListener) {
                    changeListener.onCommentRemoved();
                }
            }

            @Override
            public void onError(VolleyError exception) {
                ToastUtils2.showText(AppApplication.getInstance().getString(R.string.common_delete_failure));
            }

            @Override
            public void onComplete() {
            }
        };
        // The last argument is the opposite of isCommentMode, so comment mode passes false and
        // post mode passes true.
        CommentInputManager.getInstance().showDeleteConfirm((Activity) context, selectedComment, callback, isCommentMode ? false : true);
    }

    // 详情页
    private void openDetail() {
        // 跳转到评论详情
        if (selectedComment != null) {
            // The detail screen gets the news id, comment id and mode, and is started for a result
            // with request code 1 on the adapter's context, which must be an Activity.
            Intent intent = new Intent(context, SecondaryCommentDetailActivity.class);
            intent.putExtra("parameter1", selectedComment.getNewsId());
            intent.putExtra("parameter2", selectedComment.getICommentId());
            intent.putExtra("comment_or_post", isCommentMode);
            ((Activity) context).startActivityForResult(intent, 1);
        }
    }


    // 回复
    private void replyComment() {
        if (selectedComment == null) {
            return;
        }
        // The reply callback is built once and reused for later replies; it reads selectedComment
        // when the reply succeeds, not when the dialog opened.
        if (replyCallback == null) {
            replyCallback = new CommentCallback() {

                @Override
                public void onSuccess(NormalComment reply) {
                    if (selectedComment == null) {
                        return;
                    }
                    List<ChildComment> currentReplies = selectedComment.getIChildList();
                    if (currentReplies == null) {
                        currentReplies = new ArrayList<ChildComment>();
                    }
                    // Type "1" makes getItemView render the new reply with the plain "name:
                    // content" prefix rather than the "@" form used for type "2".
                    reply.setType("1");

                    // The new reply goes to the front of the child list, and a fresh list is
                    // created when the comment had none, so it shows first after the refresh.
                    currentReplies.add(0, reply);
                    selectedComment.setIChildList(currentReplies);
                    CommentAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onError(VolleyError exception) {
                }

                @Override
                public void onComplete() {

                }

            };
        }

        CommentInputManager inputManager = CommentInputManager.getInstance();
        // The context is cast to Activity here as well, and the comment's own news id and
        // news-or-topic value decide where the reply is posted.
        inputManager.showReplyDialog((Activity) context, null, selectedComment.getNewsId(), selectedComment, replyCallback, selectedComment.getNewsOrTopic(), false);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {

            // A tap on the row body selects its comment and opens the detail screen.
            case R.id.comment_parentlayout:
                //军团详情_用户评论点击
                StatHelper.logEvent("teamcomment_click", "军团详情_用户评论点击");
                if (v.getTag(R.id.tag_first) instanceof NormalComment && v.getTag(R.id.tag_first) != null) {
                    selectedComment = (NormalComment) v.getTag(R.id.tag_first);
                    openDetail();
                }
                break;

            // The report, delete, reply and copy ids come from the menu opened in onLongClick;
            // each closes the menu first, then acts on the comment that long press selected.
            case R.id.jubao:
                StatHelper.logEvent("teamlongpress_report", "军团详情_长按举报");
                InteractionHelper.getInstance().dismissMenu();
                InteractionHelper.getInstance().report(v, selectedComment, isCommentMode);
                break;

            case R.id.delete:
                InteractionHelper.getInstance().dismissMenu();
                deleteComment();
                break;
            case R.id.reply:
                StatHelper.logEvent("teamlongpress_comment", "军团详情_长按评论");
                InteractionHelper.getInstance().dismissMenu();
                replyComment();
                break;

            case R.id.fuzhi:
                StatHelper.logEvent("teamlongpress_copy", "军团详情_长按复制");
                InteractionHelper.getInstance().dismissMenu();
                InteractionHelper.getInstance().copyComment(selectedComment);
                break;

            // The "all" button reuses the detail screen; if its tag is not a comment, the
            // previously selected comment is opened instead.
            case R.id.comment_readall:
                if (v.getTag() instanceof NormalComment && v.getTag() != null) {
                    selectedComment = (NormalComment) v.getTag();
                }
                openDetail();
                break;

            case R.id.comment_usericon:
            case R.id.comment_username:
                if (v.getTag() == null || !(v.getTag() instanceof NormalComment)) {
                    break;
                }
                selectedComment = (NormalComment) v.getTag();
                // Any exception while opening the user's homepage is swallowed, including a
                // ClassCastException when the context is not an Activity.
                try {
                    MyHomepageDynamicActivity.launch((Activity) context, selectedComment.getIToUid());
                } catch (Exception e) {
                }
                break;

            case R.id.fl_laud_container:
                // The container is handed over as is; the state stored in its tag during binding
                // tells the praise handler whether this comment is already lauded.
                InteractionHelper.getInstance().praise((FrameLayout) v, null);
                break;
        }
    }

    // 评论长按回调
    @Override
    public boolean onLongClick(View v) {
        if (v == null) {
            return false;
        }
        switch (v.getId()) {

            case R.id.comment_parentlayout:
                if (v.getTag(R.id.tag_first) instanceof NormalComment && v.getTag(R.id.tag_first) != null) {
                    //军团详情_用户评论长按；
                    StatHelper.logEvent("teamcomment_longpress", "军团详情_用户评论长按");
                    selectedComment = (NormalComment) v.getTag(R.id.tag_first);
                    // This adapter is passed as the menu's click listener, so the menu items
                    // arrive in onClick under the report, delete, reply and copy cases.
                    InteractionHelper.getInstance().showCommentMenu(v, this);
                }
                // A long press on the row body is always consumed, even when its tag holds no
                // comment, so a plain click does not also fire.
                return true;

            default:
                break;
        }
        return false;
    }


    /**
     * 评论数量变化监听
     */
    public interface CommentRemovedListener {
        /**
         * Called after a successful delete has removed the comment from this adapter's list, so a
         * count shown elsewhere can be updated.
         */
        void onCommentRemoved();
    }
}
