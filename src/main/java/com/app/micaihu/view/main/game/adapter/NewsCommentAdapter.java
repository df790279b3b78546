/*
 * Turns a list of NewsComment entries into three kinds of list rows. A null entry gets an empty
 * placeholder row, an entry with a comment type name gets a section title row, and any other entry
 * gets a full comment row with user info, rating, praise count, content and its child replies.
 * Comment rows are recycled through a holder kept as the view tag, and each clickable child
 * carries its comment as a tag. One onClick dispatches by view id to open the comment detail or
 * user page, praise, or run a popup menu action. Long-pressing a row stores its comment in
 * selectedComment before the menu shows, and the reply, report, copy and delete actions read that
 * field.
 */
package com.app.micaihu.view.main.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.RatingBarView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.tip.FloatTipView;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.utils.CommentEditor;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.view.comment.SecondaryCommentDetailActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.util.view.expression.view.BiaoQinTextView;
import com.blankj.utilcode.util.StringUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every row child and popup button, while each holder handles
 * long presses on its own row.
 */
public class NewsCommentAdapter extends BaseListAdapter<NewsComment> implements View.OnClickListener {

    /**
     * The row at this position hides its divider; the field starts at 0, so the first row hides it
     * unless a caller sets another value.
     */
    public int highlightPosition ;
    /**
     * Set by clicks on a row, a reply block or the read-all link; incrementPraise adds to this
     * comment's count.
     */
    public NewsComment clickedComment;
    /**
     * Built on the first reply and reused; it reads replyComment when the reply succeeds, not when
     * it was created.
     */
    private CommentCallback commentListener;
    /**
     * Parent comment that a successful reply is appended to.
     */
    private NewsComment replyComment;
    /**
     * Static, so every adapter instance shares one cache, filled by getZanList.
     */
    public static List<String> zanList;
    /**
     * Colour of the nickname prefix in reply lines, inserted into an HTML font tag.
     */
    public String linkColor = "#546a93";
    private PopupWindow menuPopup;
    private View upArrow;
    private View downArrow;
    /**
     * popupHeight is filled with the measured width of the menu content and popupWidth with its
     * measured height; showPopupMenu uses them in that sense.
     */
    private int popupHeight;
    private int popupWidth;
    /**
     * deleteView and deleteLine stay null until initPopupMenu runs.
     */
    private View deleteView;
    private View deleteLine;
    /**
     * Comment under the last long press; every popup menu action works on it.
     */
    private NewsComment selectedComment;
    private FloatTipView floatTipView;
    /**
     * Created on the first report and reused afterwards.
     */
    ReportDialog reportDialog;

    public NewsCommentAdapter(List<NewsComment> items, Activity activity) {
        super(items, activity);
    }

    /**
     * 获取评论是否已赞的列表
     * @return 赞列表
     */
    public static List<String> getZanList() {
        // The query runs only while the cache is null, so later calls get back the same list
        // object.
        if(zanList == null) {
            zanList = DatabaseManager.getInstance().queryStringList(
                    "select * from comment_zan");
        }
        return zanList;
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 is a null entry, 1 is a section title (non-empty type name) and 2 is a normal
        // comment; getViewTypeCount must cover all three.
        NewsComment entity = items.get(position);
        if (entity == null) {
            return 0;
        }
        if (!TextUtils.isEmpty(entity.getCommentTypeName())) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than the highest value getItemViewType returns, which is 2.
        return 3;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder = null;
        // The type decides both the layout to inflate and whether a holder exists; only type 2
        // rows have one.
        int viewType = getItemViewType(position);
        if (null == convertView) {
            if (viewType == 2) {
                convertView = inflater.inflate(
                        R.layout.item_news_comment_game, null);
                viewHolder = new CommentViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else if (viewType == 1) {
                // Title rows hold no holder and return at once, with the type name written into
                // the text2 view.
                convertView = inflater.inflate(
                        R.layout.layout_driver_title_margin_game, null);
                TextView textView = (TextView)convertView.findViewById(android.R.id.text2);
                String text = items.get(position).getCommentTypeName();
                textView.setText(text);
                return convertView;
            } else {
                // Null entries get a placeholder layout and nothing is bound to it.
                convertView = inflater.inflate(R.layout.item_layout_gone, null);
                return convertView;
            }

        } else {
            // The list hands back only views of the same type, so the tag of a recycled type 2
            // view is its holder.
            if(viewType == 2){
                viewHolder = (CommentViewHolder) convertView.getTag();
            }else if(viewType == 1){
                TextView textView = (TextView)convertView.findViewById(android.R.id.text2);
                String text = items.get(position).getCommentTypeName();
                textView.setText(text);
                return convertView;
            }else{
                return convertView;
            }

        }
        NewsComment entity = items.get(position);
        if (entity == null) {
            return convertView;
        }
        // Recycled rows may carry a hidden divider from the highlighted row, so any other row
        // turns it visible again.
        if(position == highlightPosition){
            viewHolder.itemDivider.setVisibility(View.INVISIBLE);
        }else {
            if(viewHolder.itemDivider.getVisibility() == View.INVISIBLE){
                viewHolder.itemDivider.setVisibility(View.VISIBLE);
            }

        }
        // The parent layout stores the comment under the tag_first key while the other views use
        // the plain tag; onClick reads each in the matching form.
        viewHolder.parentLayout.setTag(R.id.tag_first, entity);
        viewHolder.replyLayout.setTag(entity);
        viewHolder.readAllView.setTag(entity);
        viewHolder.userIcon.setTag(entity);
        viewHolder.userName.setTag(entity);

        viewHolder.parentLayout.setTag(R.id.tag_first, entity);
        // A star value that cannot be parsed shows as 0 stars.
        viewHolder.ratingBar.setStar(NumberUtils.parseFloat(entity.getStar(), 0.0f));
        com.app.utils.common.image.ImageLoader.getInstance().loadDraweeCached(viewHolder.userIcon, entity.getHeadPic());
        ImageLoader.loadGif(entity.getRankIcon(), viewHolder.rankIcon);
        if(StringUtils.isEmpty(entity.getHonourPic())){
            viewHolder.honourIcon.setVisibility(View.GONE);
        }else{
            viewHolder.honourIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadGif(entity.getHonourPic(), viewHolder.honourIcon);
        }

        viewHolder.armyGroupInfo.setText(entity.getArmyGroupInfo());
        viewHolder.userName.setText(entity.getNickName());
        viewHolder.rankName.setText(entity.getRankName());
        viewHolder.publishTime.setText(entity.getPublishTime());
        String zan;
        // An empty or "0" praise count shows no number rather than 0.
        if(TextUtils.isEmpty(entity.getPraiseNum()) || TextUtils.equals("0",entity.getPraiseNum())){
            zan = "";
        }else{
            zan = entity.getPraiseNum();
        }
        viewHolder.zanView.setText(zan);

        viewHolder.contentView.setPicText(entity.getContent());
        // Read-all appears when the content drawn on one line would be wider than eight screens;
        // on a 1080 px screen that threshold is 8640 px.
        if (viewHolder.textPaint.measureText(entity.getContent()) > ScreenUtils
                .getScreenWidth() * 8) {
            viewHolder.readAllView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.readAllView.setVisibility(View.GONE);
        }

        // The container tag is true only when the comment is recorded as praised and its count is
        // above 0; otherwise it holds the comment, and the praise handler gets the container.
        if(InteractionHelper.getInstance().isLauded(entity.getId(),true) && NumberUtils.parseInt(entity.getPraiseNum(),0)>0){
            viewHolder.zanView.setEnabled(false);
            viewHolder.laudContainer.setTag(true);
        }else{
            viewHolder.zanView.setEnabled(true);
            viewHolder.laudContainer.setTag(entity);
        }
        List<NewsComment> reply = items.get(position).getChildList();


        boolean hasReply = true;
        // A null or empty child list hides the reply block, and the loop below is skipped.
        if (null == reply || reply.size() == 0) {
            viewHolder.replyLayout.setVisibility(View.GONE);
            hasReply = false;
        }

        if (hasReply) {
            // Clears replies added when this recycled row showed another comment.
            viewHolder.replyLayout.removeAllViews();
            BiaoQinTextView replyMessage;
            NewsComment itemEntity;
            LinearLayout.LayoutParams textViewLayoutParams;
            for (int i = 0; i < reply.size(); i++) {
                itemEntity = reply.get(i);
                if (null == itemEntity) {
                    continue;
                }
                replyMessage = new BiaoQinTextView(context);
                 textViewLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every reply except the last gets a 10 px bottom margin; with three replies, the
                // first two get it.
                if (i != reply.size() - 1) {
                    textViewLayoutParams.setMargins(0, 0, 0, 10);
                }
                replyMessage
                        .setLayoutParams(textViewLayoutParams);
                replyMessage.setLineSpacing(4.3f, 1.1f);
                replyMessage.setMaxLines(3);
                replyMessage.setEllipsize(TextUtils.TruncateAt.END);
                replyMessage.setTextSize(15);
                replyMessage.setTextColor(context.getResources().getColor(
                        R.color.comment_reply_msg));
                String replyStr;
                // Type "2" replies show "name: @parentName " in the link colour before the
                // content; others show only "name: ".
                if(TextUtils.equals(itemEntity.getType(),"2")) {
                    replyStr = "<font color='" + linkColor + "' >" + itemEntity.getNickName()
                            + ": " + "@" + itemEntity.getpNickName() + " </font>"
                            + itemEntity.getContent();
                }else{
                    replyStr = "<font color='" + linkColor + "' >" + itemEntity.getNickName()
                            + ": </font>"
                            + itemEntity.getContent();
                }
                replyMessage
                        .setPicText(Html
                                .fromHtml(replyStr));
                viewHolder.replyLayout
                        .addView(replyMessage);
            }

            viewHolder.replyLayout.setVisibility(View.VISIBLE);
            // Adds a footer with the total when childNum is above 3; "5" gives a footer for 5
            // replies, and an unparsable value counts as 0, so no footer.
            if(NumberUtils.parseInt(entity.getChildNum(),0)>3){
                TextView totalReplyCount = new TextView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0,15,0,0);
                totalReplyCount.setLayoutParams(lp);
                totalReplyCount.setTextSize(12);
                totalReplyCount.setTextColor(context.getResources().getColor(R.color.common_font_color_8));
                totalReplyCount.setText("查看全部"+entity.getChildNum()+"条回复");
                viewHolder.replyLayout.addView(totalReplyCount);

            }
        }

        return convertView;
    }


    /**
     * Caches one comment row's child views and wires their clicks to the adapter.
     */
    private class CommentViewHolder implements View.OnLongClickListener {
        View parentLayout;
        CustomImageView userIcon;
        ImageView honourIcon;
        TextView armyGroupInfo,userName, rankName, publishTime, zanView, readAllView;
        LinearLayout replyLayout;
        BiaoQinTextView contentView;
        TextPaint textPaint;
        FrameLayout laudContainer;
        CustomImageView rankIcon;
        View itemDivider;
        RatingBarView ratingBar;

        public CommentViewHolder(View convertView) {
            parentLayout = convertView
                    .findViewById(R.id.comment_parentlayout);
            userIcon =  (CustomImageView) convertView
                    .findViewById(R.id.comment_usericon);
            userName = (TextView) convertView.findViewById(R.id.comment_username);
            rankIcon = (CustomImageView) convertView.findViewById(R.id.comment_rank);
            honourIcon = (ImageView) convertView.findViewById(R.id.ivHonourPic);
            armyGroupInfo = (TextView) convertView.findViewById(R.id.tvArmyGroupInfo);
            rankName = (TextView) convertView.findViewById(R.id.comment_rank_name);
            publishTime = (TextView) convertView
                    .findViewById(R.id.comment_time);
            zanView = (TextView) convertView.findViewById(R.id.comment_zan);
            laudContainer = (FrameLayout) convertView.findViewById(R.id.fl_laud_container);
            contentView = (BiaoQinTextView) convertView
                    .findViewById(R.id.comment_message);
            replyLayout = (LinearLayout) convertView
                    .findViewById(R.id.comment_reply_layout);
            readAllView = (TextView) convertView
                    .findViewById(R.id.comment_readall);
            itemDivider = convertView.findViewById(R.id.item_divider);
            ratingBar = ((RatingBarView)convertView.findViewById(R.id.rbv_star));
            // Clicks go to the adapter's onClick, while the long press on the parent layout goes
            // to this holder.
            replyLayout.setOnClickListener(NewsCommentAdapter.this);
            parentLayout.setOnClickListener(NewsCommentAdapter.this);
            parentLayout.setOnLongClickListener(this);
            laudContainer.setOnClickListener(NewsCommentAdapter.this);
            readAllView.setOnClickListener(NewsCommentAdapter.this);
            userIcon.setOnClickListener(NewsCommentAdapter.this);
            userName.setOnClickListener(NewsCommentAdapter.this);

            // Kept so getItemView can measure the content width for the read-all check.
            textPaint = contentView.getPaint();
        }

        @Override
        public boolean onLongClick(View v) {
            // Only the row's parent layout opens the menu; the event is consumed so no click
            // follows.
            if(v != null && v.getId() == R.id.comment_parentlayout){
                showPopupMenu(v);
                return true;
            }

            return false;
        }
    }

    @Override
    public void onClick(View view) {
        if(view == null){
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.comment_parentlayout:{
                try {
                    // The row keeps its comment under the tag_first key, not the plain tag.
                    clickedComment = (NewsComment) view.getTag(R.id.tag_first);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (clickedComment == null) {
                    return;
                }
                // Opens the comment detail with the article id and comment id, using request code
                // 1; context must be an Activity for the cast.
                intent = new Intent(context,
                        SecondaryCommentDetailActivity.class);
                intent.putExtra("parameter1",
                        clickedComment
                                .getArticleId());
                intent.putExtra("parameter2",
                        clickedComment.getId());
                ((Activity)context).startActivityForResult(intent,
                        1);
            }


                break;
            case R.id.comment_readall:
            case R.id.comment_reply_layout: {
                    // 跳转到单条评论
                try {
                    // The read-all link and the reply block both carry the comment as their plain
                    // tag and open the same detail screen.
                    clickedComment = (NewsComment) view.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (clickedComment == null) {
                    return;
                }
                intent = new Intent(context,
                        SecondaryCommentDetailActivity.class);
                intent.putExtra("parameter1",
                        clickedComment
                                .getArticleId());
                intent.putExtra("parameter2",
                        clickedComment.getId());
                ((Activity)context).startActivityForResult(intent,
                        1);
            }

                break;

            case R.id.comment_usericon:
            case R.id.comment_username:{
                NewsComment entity = null;
                try {
                    entity = (NewsComment) view.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entity == null) {
                    return;
                }
                intent = new Intent(context,
                        MyHomepageDynamicActivity.class);
                // Opens the commenter's home page, keyed by the comment's uid.
                intent.putExtra("parameter1", entity.getUid());
                context.startActivity(intent);
                break;
            }


            case R.id.fl_laud_container:
                // Hands over the container whose tag getItemView set to either true or the
                // comment.
                InteractionHelper.getInstance().praise((FrameLayout) view,null);
                break;
            // Each menu button closes the popup first, then acts on selectedComment.
            case R.id.reply:
                menuPopup.dismiss();
                replyToComment();
                break;
            case R.id.jubao:
                menuPopup.dismiss();
                reportComment();
                break;
            case R.id.fuzhi:
                menuPopup.dismiss();
                copyComment();
                break;
            case R.id.delete:
                menuPopup.dismiss();
                deleteComment();
                break;
            default:
                break;
        }

    }
    /**
     * 增加赞
     */
    public void incrementPraise(){
        // Adds one to the clicked comment's count; "12" becomes "13", and an unparsable count
        // becomes "1".
        if(clickedComment == null){
            return;
        }
        int oldPraiseCount = NumberUtils.parseInt(clickedComment.getPraiseNum(),0);
        int newPraiseCount = oldPraiseCount + 1;
        clickedComment.setPraiseNum(""+newPraiseCount);
        this.notifyDataSetChanged();
    }

    private void showPopupMenu(View anchorView){

        // The menu is built and measured only once, on the first long press.
        if(menuPopup == null){
            initPopupMenu();
            popupHeight = ScreenUtils.getMeasuredWidthOf(menuPopup.getContentView());
            popupWidth = ScreenUtils.getMeasuredHeightOf(menuPopup.getContentView());
        }
        // Skips a second show while the menu is open or the activity is closing.
        if(menuPopup.isShowing() || ((Activity) context).isFinishing()){
            return;
        }
        // Must be set before the menu shows, since the button handlers read it.
        selectedComment = (NewsComment) anchorView.getTag(R.id.tag_first);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int xOffset;
        int yOffset;

        // Offset from the anchor's left edge; the menu is centred on screen when the anchor starts
        // at x 0. With a 1080 px screen and a 600 px wide menu this gives 240.
        xOffset = (ScreenUtils.getScreenWidth() - popupHeight)/2;

        // Rows in the top third get the menu below them with the up arrow; lower rows get it above
        // with the down arrow. With a 300 px row, a 200 px tall menu and a 20 px arrow, yOffset is
        // -(300 + 100) + 20 = -380.
        if (location[1] <= ScreenUtils.getScreenHeight() * 1 / 3) {
            yOffset = -popupWidth / 2;
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.GONE);
        } else {
            yOffset = -(anchorView.getHeight() + popupWidth / 2) + ScreenUtils.getMeasuredHeightOf(upArrow);
            upArrow.setVisibility(View.GONE);
            downArrow.setVisibility(View.VISIBLE);
        }
        // Delete is shown only when hasTask is true and the current user's uid equals the
        // comment's uid.
        if (UserInfoManager.getInstance().hasTask() && TextUtils.equals(UserInfoManager
                .getInstance().getUserInfo().getUid(),selectedComment.getUid())
                && deleteView != null) {
            deleteView.setVisibility(View.VISIBLE);
            deleteLine.setVisibility(View.VISIBLE);
        } else {
            if(deleteView != null){
                deleteView.setVisibility(View.GONE);
                deleteLine.setVisibility(View.GONE);
            }

        }
        // Checks the activity again right before showing and catches errors from the show call.
        try {
            if(!((Activity) context).isFinishing()) {
                menuPopup.showAsDropDown(anchorView, xOffset, yOffset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPopupMenu() {
        View menuView = inflater.inflate(R.layout.popwin_comment_menu,null);
        View reply = menuView.findViewById(R.id.reply);
        View report = menuView.findViewById(R.id.jubao);
        View copy = menuView.findViewById(R.id.fuzhi);
        deleteView = menuView.findViewById(R.id.delete);
        deleteLine = menuView.findViewById(R.id.delete_line);
        upArrow = menuView.findViewById(R.id.jiantou_up);
        downArrow = menuView.findViewById(R.id.jiantou_down);
        reply.setOnClickListener(this);
        report.setOnClickListener(this);
        copy.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable together with outside touch lets a tap outside the menu close
        // it.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.setAnimationStyle(R.style.comment_menu_PopupAnimation);
    }

    // 删除评论
    private void deleteComment() {
        // Captured now, so a later long press that changes selectedComment does not change which
        // comment the callback removes.
        NewsComment entity = selectedComment;
        CommentCallback commentCallback = new CommentCallback() {
            @Override
            public void commentStart() {

            }

            @Override
            public void commentSuccess(NewsComment comment) {
                if (entity == null) {
                    return;
                }

                // Removes the captured comment from the list and redraws once the delete succeeds.
                items.remove(entity);
                notifyDataSetChanged();

            }

            @Override
            public void commentFail(VolleyError error) {

            }
        };

        CommentEditor.getInstance().showDeleteConfirm((Activity) context, entity, commentCallback, false);
    }

    // 回复评论
    private void replyToComment() {
        if (selectedComment == null) {
            return;
        }
        // The one shared listener appends to whatever comment replyComment points at when the
        // reply succeeds.
        if (commentListener == null) {
            commentListener = new CommentCallback() {

                @Override
                public void commentStart() {

                }

                @Override
                public void commentSuccess(NewsComment comment) {

                    if (null == replyComment) {
                        return;
                    }
                    List<NewsComment> replyCommentList = replyComment
                            .getChildList();
                    // A comment with no replies gets a new child list, so the new reply shows up
                    // in its reply block.
                    if (null == replyCommentList) {
                        replyCommentList = new ArrayList<NewsComment>();
                        replyComment.setChildList(replyCommentList);
                    }
                    replyCommentList.add(comment);

                    notifyDataSetChanged();
                }

                @Override
                public void commentFail(VolleyError error) {

                }

            };
        }

        // Sets replyComment before the editor opens so the callback finds the parent.
        replyComment = selectedComment;
        CommentEditor.getInstance().showCommentEditor((Activity) context, null, replyComment.getArticleId(),
                selectedComment, commentListener);

    }

    // 举报评论
    private void reportComment() {
        if (this.selectedComment == null) {
            ToastUtils2.showText("举报失败,请稍后重试");
            return;
        }
        // The id is escaped as an SQL string literal before it is put into the comment_report
        // lookup.
        String id = "" + this.selectedComment.getId();
        String sql = "select * from comment_report" + " where _id=" + DatabaseUtils.sqlEscapeString(id);
        boolean status = DatabaseManager.getInstance()
                .hasRecord(sql);
        if(status){
            // An existing report record stops a second report of the same comment.
            ToastUtils2.showText("您已经举报过该评论了");
        }else{
            if(reportDialog == null) {
                reportDialog = new ReportDialog((Activity) context);
            }
            String content = null;
            if(this.selectedComment != null) {
                content = this.selectedComment.getId();
            }
            reportDialog.showReportDialog(content, "2","2");
        }

    }

    //复制评论
    private void copyComment() {

        // Without a long-pressed comment the copy does nothing and shows no message.
        if(selectedComment !=null){
            String content = selectedComment.getContent();
            if(TextUtils.isEmpty(content)){
                ToastUtils2.showText("复制失败");
                return;
            }
            if(context != null){
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the trimmed text through the text ClipboardManager, with the system
                // service cast to that type.
                cm.setText(content.trim());
                ToastUtils2.showText("已复制");
            }else{
                ToastUtils2.showText("复制失败");
            }
        }

    }
}
