/*
 * Shows a news article's comments as a list of section title rows and comment rows, and handles
 * praising, replying, copying, reporting and deleting comments. getItemView picks a layout from
 * getItemViewType, binds a CommentViewHolder, and makes the adapter itself the click, long-click
 * and span listener for every row widget. onClick routes by view id, reading the comment back from
 * the view's tag. A long press stores the comment in currentComment and opens a popup menu, and
 * the menu's buttons act on that field. The static praisedIds list is shared by all instances and
 * is filled from the comment_zan table before any row is bound.
 */
package com.app.micaihu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.tip.FloatTipView;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.CommentEditor;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.newsdetail.CommentDetailActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.util.view.expression.view.BiaoQinTextView;
import com.app.utils.util.view.text.span.listener.CommentItemListener;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseListAdapter<NewsComment> implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener, View.OnLongClickListener, CommentItemListener {

    public int pendingPosition;
    private View deleteDivider;
    private View deleteButton;
    /**
     * Static, so every CommentAdapter sees the same list. The first constructor call fills it from
     * the database, and each praise adds to it in memory.
     */
    public static List<String> praisedIds;  //被赞过的评论id集合
    /**
     * Created on the first report and reused for later reports.
     */
    ReportDialog reportDialog;
    //----------弹窗将使用的组件----------
    private PopupWindow menuWindow;
    /**
     * Measured once, when the popup is first built in showMenu, and reused for every later
     * positioning.
     */
    private int menuWidth;
    private int menuHeight;
    /**
     * Only one arrow is visible at a time, pointing toward the pressed row depending on where the
     * row sits on screen.
     */
    private View upArrow, downArrow;
    //----------动画将用到的变量----------
    //点赞提示
    private FloatTipView praiseTip;
    /**
     * Set by a tap on the row body or by a long press. The popup's reply, delete, copy and report
     * actions read it, so it must be set before the menu is shown.
     */
    private NewsComment currentComment;
    /**
     * Built lazily on the first reply and reused, so every reply success goes through the same
     * insertion logic.
     */
    private CommentCallback commentCallback;
    private NewsComment replyComment;
    /**
     * Set when the reply area or "read all" is tapped. refreshPraise later acts on it.
     */
    private NewsComment selectedComment; //选择评论的查看全部 或者 回复
    public CommentAdapter(List<NewsComment> list, Activity activity) {
        super(list, activity);
        // Must run before any row is bound, because getItemView calls praisedIds.contains without
        // a null check.
        loadPraisedIds();   // 把被赞过的评论id集合加载到praisedIds中
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // 方法：item点击事件、获取类型、获取item样式、获取item类型总数 ================================START
    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {

        //根据位置得到对应view类型
        int convertViewType = getItemViewType(position);
        CommentViewHolder viewHolder = null;
        View commentView = convertView;
        // A title row and a comment row inflate different layouts. Only comment rows get a holder
        // stored as the tag.
        if (convertView == null) { // 如果缓存convertView为空，则需要创建View

            // 根据View类型不同，载入不同的样式
            switch (convertViewType) {
                // A title row has no holder. It binds its single text view and returns here,
                // skipping all comment binding below.
                case 1:
                    commentView = inflater.inflate(R.layout.layout_driver_title_margin, null);

                    commentView.setBackgroundResource(R.drawable.item_news_commentchild_bg_selector);

                    // 全部评论等文字
                    TextView type = (TextView) commentView
                            .findViewById(android.R.id.text2);
                    // 数据绑定
                    NewsComment commentTitle = items.get(position);
                    type.setText(commentTitle.getCommentTypeName());
                    // Returning early means the title layout never reaches the holder code, which
                    // would fail on a view without a CommentViewHolder tag.
                    return commentView;
                // Type 2 is a normal comment row. The holder is created once per inflated view and
                // recovered from the tag on reuse.
                case 2:
                    commentView = inflater.inflate(R.layout.item_news_comment, null);
                    commentView.setBackgroundResource(R.drawable.item_news_commentchild_bg_selector);
                    viewHolder = new CommentViewHolder(commentView);
                    commentView.setTag(viewHolder);
                    break;
                default:
                    // Type 0 comes from a null list entry and shows the placeholder layout with
                    // nothing bound.
                    commentView = inflater.inflate(R.layout.item_layout_gone, null);
                    return commentView;
            }
        } else {  // 如果有缓存convertView，取出holder
            // The list only hands back a convertView of the same view type, so the tag cast in
            // case 2 matches the inflated layout.
            switch (convertViewType) {
                // The title text is rebound on reuse, because the cached row may have shown a
                // different section name.
                case 1:
                    TextView type = (TextView) commentView
                            .findViewById(android.R.id.text2);
                    // 数据绑定
                    NewsComment commentTitle = items.get(position);
                    type.setText(commentTitle.getCommentTypeName());
                    return commentView;
                case 2:
                    viewHolder = (CommentViewHolder) convertView.getTag();
                    break;
                default:
                    return commentView;
            }
        }

        // This check is a second guard. A null entry already maps to type 0 and returns above.
        NewsComment comment = items.get(position);
        if (comment == null) {
            return commentView;
        }

        // 将数据保存在itemView的Tag中，以便点击时进行获取
        viewHolder.parentLayout.setTag(R.id.tag_first, comment);
        viewHolder.messageView.setTag(R.id.tag_first, comment);
        viewHolder.replyLayout.setTag(comment);
        viewHolder.readAllView.setTag(comment);
        viewHolder.userIcon.setTag(comment);
        viewHolder.userName.setTag(comment);

        //----------------------------填充控件--------------------------

        // 设置用户头像
        com.app.utils.common.image.ImageLoader.getInstance().loadDrawee(viewHolder.userIcon,
                comment.getHeadPic());
        ImageLoader.loadGif(comment.getRankIcon(), viewHolder.rankIcon);
        ImageLoader.loadGif(comment.getHonourPic(), viewHolder.honourIcon);
        viewHolder.armyGroupInfo.setText(comment.getArmyGroupInfo());
        viewHolder.userName.setText(comment.getNickName());// 设置昵称
        viewHolder.rankName.setText(comment.getRankName());// 设置排名
        viewHolder.publishTime.setText(comment.getPublishTime()); // 设置时间
        viewHolder.zanView.setText(comment.getPraiseNum()); // 设置赞的数量

        //----------填充内容正文----------
        bindContent(viewHolder.messageView, comment);
        // The content width is measured as one unbroken line. For example, on a 1080 px wide
        // screen, text wider than 8640 px (about eight screen-widths) shows the "read all" button.
        float width = viewHolder.textPaint.measureText(comment.getContent()); //文字的总长度
        if (width > ScreenUtils.getScreenWidth() * 8) {
            viewHolder.readAllView.setVisibility(View.VISIBLE); //显示“查看全部”按钮
        } else {
            viewHolder.readAllView.setVisibility(View.GONE); //隐藏“查看全部”按钮
        }

        //----------检查该赞是否已被点击过，用来刷新点赞的状态---------------
        if (praisedIds.contains(comment.getId())) {
            viewHolder.zanView.setSelected(true);
            viewHolder.zanView.setTag(true);
        } else {
            viewHolder.zanView.setSelected(false);
            viewHolder.zanView.setTag(comment);
        }

        //----------评论下的回复----------
        List<NewsComment> replies = comment.getChildList();
        // A new reply adapter is created on every bind, so a reused row never keeps the replies of
        // the comment it showed before.
        viewHolder.replyList.setAdapter(new NewsCommentAdapter(replies, (Activity) context));
        // The reply block is hidden for a null or empty child list, so only comments with replies
        // show it.
        viewHolder.replyLayout.setVisibility(replies == null || replies.isEmpty() ? View.GONE : View.VISIBLE);

        return commentView;
    }

    @Override
    public int getItemViewType(int position) {
        // The rule is: a null entry gives 0 (placeholder), a non-empty commentTypeName gives 1
        // (section title), and anything else gives 2 (comment). An entry with only a type name
        // set, like the one added in replyToComment, becomes a title row.
        NewsComment comment = items.get(position);
        if (comment == null) {
            return 0;
        }
        if (!TextUtils.isEmpty(comment.getCommentTypeName())) {
            return 1;
        }

        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType can return (0, 1 and 2).
        return 3;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // 方法：item点击事件、获取类型、获取item样式、获取item类型总数 ================================END
    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onPreDraw() {
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// 下面开始是自定义功能 ///////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * 子item点击
     *
     * @param position      子item点击位置
     * @param attachmentObj ArrayList集合附加参数
     */
    @Override
    public void onSpanClick(int position, ArrayList<Object> attachmentObj) {

        // The attachment list has the shape bindContent builds. One element means only the comment
        // body was tapped. Two elements mean there is a reply prefix carrying the parent user id,
        // followed by the comment.
        if (attachmentObj == null) {
            return;
        }
        // A failed cast leaves sonComment null, and replyToComment then returns without doing
        // anything.
        if (attachmentObj.size() == 1) {
            NewsComment sonComment = null;
            try {
                sonComment = (NewsComment) attachmentObj.get(0);
            } catch (Exception e) {
            }
            replyToComment(sonComment);
        } else if (attachmentObj.size() == 2) {
            if (position == 0) {
                String uid = attachmentObj.get(0).toString();
                //个人主页动态
                MyHomepageDynamicActivity.launch(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), uid);
            } else if (position == 1) {
                NewsComment sonComment = null;
                try {
                    sonComment = (NewsComment) attachmentObj.get(1);
                } catch (Exception e) {
                }
                replyToComment(sonComment);
            }
        }
    }

    ////////////////////////////// 功能点1、赞 ////////////////////////////////////
    public void refreshPraise() {
        // Acts on the comment last opened in CommentDetailActivity. It raises the praise count by
        // one and marks the comment as praised. A non-numeric count parses as 0, so it becomes
        // "1".
        if (selectedComment != null) {
            int num = NumberUtils.parseInt(selectedComment.getPraiseNum(), 0);
            num++;
            selectedComment.setPraiseNum(num + "");
            praisedIds.add(selectedComment.getId());
            notifyDataSetChanged();
        }
    }

    /**
     * 加载已经被赞过的评论id
     *
     * @return 被赞过的评论id集合
     */
    public static List<String> loadPraisedIds() {
        // Queries the database only while the static list is still null, so later adapters reuse
        // the list already loaded.
        if (praisedIds == null) {
            praisedIds = DatabaseManager.getInstance().queryStringList("select * from comment_zan");
        }
        return praisedIds;
    }

    /**
     * Holds the views of one comment row. Every clickable child points to the enclosing adapter,
     * so onClick and onLongClick tell the widgets apart by view id.
     */
    private class CommentViewHolder {
        //----------注入依赖的控件---------
        View parentLayout;
        BiaoQinTextView messageView;   //内容
        CustomImageView userIcon, rankIcon;  //用户头像
        ImageView honourIcon;
        TextView zanView, rankName, armyGroupInfo;   //赞，排名，军衔信息
        TextView userName;  //用户名
        TextView publishTime;  //日期
        LinearLayout replyLayout; //分离布局
        ListView replyList; //回复列表
        TextView readAllView;  //查看全部
        View dividerView;
        TextPaint textPaint;

        public CommentViewHolder(View itemView) {
            super();
            //----------初始化控件---------
            parentLayout = itemView.findViewById(R.id.comment_parentlayout);
            userIcon = (CustomImageView) itemView.findViewById(R.id.comment_usericon);
            userName = (TextView) itemView.findViewById(R.id.comment_username);
            armyGroupInfo = (TextView) itemView.findViewById(R.id.tvArmyGroupInfo);
            rankIcon = (CustomImageView) itemView.findViewById(R.id.comment_rank); //排名小图标
            honourIcon = (ImageView) itemView.findViewById(R.id.ivHonourPic);  //军衔图标
            rankName = (TextView) itemView.findViewById(R.id.comment_rank_name);//排名名字
            publishTime = (TextView) itemView.findViewById(R.id.comment_time);
            zanView = (TextView) itemView.findViewById(R.id.comment_zan);
            messageView = (BiaoQinTextView) itemView.findViewById(R.id.comment_message);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.comment_reply_layout);//分离布局
            replyList = (ListView) itemView.findViewById(R.id.comment_reply_list);//回复列表
            readAllView = (TextView) itemView.findViewById(R.id.comment_readall);//查看全部
            dividerView = itemView.findViewById(R.id.item_divider);
            //点击监听
            replyLayout.setOnClickListener(CommentAdapter.this);
            //长按监听
            parentLayout.setOnClickListener(CommentAdapter.this);
            parentLayout.setOnLongClickListener(CommentAdapter.this);
            messageView.setOnLongClickListener(CommentAdapter.this);
            zanView.setOnClickListener(CommentAdapter.this);
            readAllView.setOnClickListener(CommentAdapter.this);
            userIcon.setOnClickListener(CommentAdapter.this);
            userName.setOnClickListener(CommentAdapter.this);
            messageView.setOnClickListener(CommentAdapter.this);
            // The message view's own paint is kept so the width measured in getItemView uses the
            // same font settings as the displayed text.
            textPaint = messageView.getPaint();
        }
    }

    /**
     * Boolean.valueOf parses only the string "true". A tag holding a comment object therefore
     * reads as false and the praise continues, while the tag true set after a praise stops a
     * second one. The new count is shown before the server answers, for example "12" becomes "13"
     * right away.
     */
    private void praiseComment(View view) {
        //----------如果已经赞过并且还在集合中，就不能在点赞了----------
        if (Boolean.valueOf(view.getTag().toString())) {
            ToastUtils2.showText("您已经赞过");
            return;
        }
        //点击的就是“赞”按钮
        final NewsComment comment = (NewsComment) view.getTag();
        TextView zan = (TextView) view;
        view.setSelected(true);  //变成已点赞状态
        //数量+1
        int num = NumberUtils.parseInt(zan.getText().toString(), 0);
        num++;
        final String result = num + "";
        zan.setText(result);
        comment.setPraiseNum(result);
        //把已经点赞的评论id加入集合中，下次刷新赞的状态就是点赞的
        praisedIds.add(comment.getId());
        //动画的提示上浮“+1”并且消失
        if (praiseTip == null) {
            praiseTip = new FloatTipView(context);
        }
        //setcontent设置上浮提示文字，设置颜色，字体大小
        praiseTip.setContent("+1", Color.parseColor("#e55d5d"), 12);
        praiseTip.show(view);
        view.setTag(true); // 设置成已经点赞状态
        //----------把已经点赞的数据库保存。对服务器发出设置请求----------

        EncodedParams params = new EncodedParams();
        // A user is identified only when hasTask() is true. Otherwise the uid field is sent as
        // "0".
        if (UserInfoManager.getInstance().hasTask()) {
            params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        } else {
            params.putEncoded("uid", "0");
        }
        params.putEncoded("type", "1"); //点赞评论时值为1
        params.putEncoded("articleId", comment.getArticleId());
        params.putEncoded("toUid", comment.getUid());
        params.putEncoded("commentId", comment.getId());
        params.putEncoded("operateType", "0"); //评论点赞传递0
        params.putEncoded("parentCmtId", comment.getParentCmtId()); //父评论id
        // Signing happens after every field is added, so every parameter is covered by the
        // signature.
        RequestHelper.signParams(params);

        HttpCallback<DataBean> callback = new HttpCallback<DataBean>() {

            @Override
            public void onSuccess(DataBean dataBean) {
                // The id is written to comment_zan only after the server reports success, while
                // praisedIds already holds it in memory from the earlier step.
                if (dataBean.noError()) {
                    // sqlEscapeString quotes the id and escapes any quotes inside it before it
                    // goes into the insert statement.
                    String sql = "insert into comment_zan values (" + DatabaseUtils.sqlEscapeString(String.valueOf(comment.getId())) + ")";
                    DatabaseManager.getInstance().execSql(sql);
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        };
        RequestHelper.sendMappedRequest("http://api.news.example/comment/praise", new com.google.gson.reflect.TypeToken<DataBean>() {
        }.getType(), null, params, callback);
    }


    ////////////////////////////// 功能3、回复 ///////////////////////////////

    @SuppressWarnings("unlikely-arg-type")
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Row widgets and popup buttons share this handler. The reply, delete, copy and report ids
        // exist only in the popup layout.
        switch (view.getId()) {
            // 回复评论
            case R.id.comment_parentlayout:
            case R.id.comment_message:
                currentComment = (NewsComment) view.getTag(R.id.tag_first);
                replyToComment(currentComment);
                break;
            case R.id.comment_reply_layout:
            case R.id.comment_readall:
                // The result is kept in selectedComment so refreshPraise can update this comment
                // after the detail screen returns.
                try {
                    selectedComment = (NewsComment) view.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (selectedComment == null) {
                    return;
                }
                // The article id and comment id are passed as extras, and the detail screen is
                // started for a result with request code 1.
                Intent intent = new Intent(context, CommentDetailActivity.class);
                intent.putExtra("parameter1", selectedComment.getArticleId());
                intent.putExtra("parameter2", selectedComment.getId());
                ((Activity) context).startActivityForResult(intent, 1);
                break;
            case R.id.comment_usericon:
            case R.id.comment_username:
                NewsComment comment = null;
                try {
                    comment = (NewsComment) view.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (comment == null) {
                    return;
                }
                //个人主页动态
                MyHomepageDynamicActivity.launch(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), comment.getUid());
                break;
            case R.id.comment_zan: // 点击“赞”
                praiseComment(view);
                break;
            // Each popup action first dismisses the menu, then runs against currentComment as set
            // by the long press.
            case R.id.reply: // 点击“回复”
                menuWindow.dismiss();
                this.replyToComment(this.currentComment);
                break;
            case R.id.delete: // 点击“删除”
                menuWindow.dismiss();
                deleteComment();
                break;
            case R.id.fuzhi: // 点击“复制”
                menuWindow.dismiss();
                copyComment();
                break;
            case R.id.jubao: // 点击“举报”
                menuWindow.dismiss();
                reportComment();
                break;
        }
    }

    /**
     * A null target returns without opening the editor. On success, the new comment goes in at
     * index 1, directly after the first title row.
     */
    private void replyToComment(NewsComment targetComment) {
        if (targetComment == null) {
            return;
        }
        if (commentCallback == null) {
            // The callback is kept after the first reply, so later replies reuse it rather than
            // creating a new one each time.
            commentCallback = new CommentCallback() {
                @Override
                public void commentStart() {
                }

                @Override
                public void commentFail(VolleyError errorInfo) {
                }

                @Override
                public void commentSuccess(NewsComment dataBean) {

                    if (dataBean != null && items!=null) {
                        // For an empty list, a "全部评论" title row is inserted first so that index 1
                        // exists. The result is [title, new comment].
                        if (items.size() == 0) { //同时加入一个全部评论等ITEM
                            NewsComment all = new NewsComment();
                            all.setCommentTypeName("全部评论");
                            items.add(0, all);
                        }
                        items.add(1, dataBean);

                        notifyDataSetChanged();
                    }


                }
            };
        }
        // The target is stored in replyComment, and its article id is then read from there for the
        // editor.
        this.replyComment = targetComment;
        CommentEditor.getInstance().showCommentEditor((Activity) context, null, replyComment.getArticleId(), targetComment, commentCallback);
    }

    ////////////////////////////// 功能4、删除评论、复制、举报 /////////////////////////////////
    private void deleteComment() {
        // Copied into a final local, so a later long press that changes currentComment cannot
        // change which item the success callback removes.
        final NewsComment target = currentComment;
        CommentCallback callback = new CommentCallback() {
            @Override
            public void commentStart() {
            }

            @Override
            public void commentFail(VolleyError errorInfo) {
            }

            @Override
            public void commentSuccess(NewsComment dataBean) {
                if (target == null) {
                    return;
                }
                items.remove(target);
                notifyDataSetChanged();
            }
        };
        // The comment is removed from the list only in the callback's success path, after the
        // confirmation and the request finish.
        CommentEditor.getInstance().showDeleteConfirm((Activity) context, target, callback, false);
    }

    /**
     * 复制评论的正文到剪贴板
     */
    @SuppressWarnings("deprecation")
    private void copyComment() {
        // 拿到要复制的内容，先判断可用性
        if (currentComment == null) {
            return;
        }
        // Null or empty content shows a failure toast instead of putting an empty string on the
        // clipboard.
        String content = currentComment.getContent();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.showText("复制失败");
            return;
        }
        if (context == null) {
            ToastUtils2.showText("复制失败");
            return;
        }

        // 拿到剪切板管理器
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // 设置文本到剪切板
        cm.setText(content.trim());
        ToastUtils2.showText("已复制");
    }

    /**
     * 举报评论，已举报过的评论不再重复举报
     */
    private void reportComment() {
        if (currentComment == null) {
            ToastUtils2.showText("举报失败,请稍后重试");
            return;
        }
        // Concatenating with "" turns a null id into the string "null" instead of throwing.
        String commentId = "" + currentComment.getId();
        // Looks in the local comment_report table for this id, and stops with a notice when the
        // comment has already been reported.
        String sql = "select * from comment_report where _id=" + DatabaseUtils.sqlEscapeString(commentId);
        if (DatabaseManager.getInstance().hasRecord(sql)) {
            ToastUtils2.showText("您已经举报过该评论了");
            return;
        }
        // The dialog is created once on first use and reused for every later report.
        if (reportDialog == null) {
            reportDialog = new ReportDialog((Activity) context);
        }
        NewsComment target = currentComment;
        String targetId = target != null ? target.getId() : null;
        // The dialog receives the comment id together with fixed arguments.
        reportDialog.showReportDialog(targetId, "2", "4");
    }

    /**
     * 填充评论正文，有回复类型时在正文前加上被回复人的昵称
     */
    private void bindContent(BiaoQinTextView textView, NewsComment comment) {
        // The three lists run in parallel, with one text, one color and one attachment per span.
        // Up to two spans are built.
        ArrayList texts = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<Object> attachments = new ArrayList<>();
        String replyType = comment.getReplyType();
        // Only replies have a replyType. For a reply, a prefix of replyType, the parent nickname
        // and a space comes first, with the parent uid attached, which onSpanClick uses to open
        // that user's page.
        if (!TextUtils.isEmpty(replyType)) {
            texts.add(replyType + comment.getpNickName() + " ");
            colors.add(Integer.valueOf(Color.parseColor("#546a93")));
            attachments.add(comment.getpUid());
        }
        // The body span always comes last and carries the comment itself, so a tap on it starts a
        // reply to this comment.
        texts.add(comment.getContent());
        colors.add(Integer.valueOf(Color.parseColor("#ff505050")));
        attachments.add(comment);
        // The adapter is passed as the span listener, so span taps arrive in onSpanClick.
        textView.setSpanText(texts, colors, attachments, this);
    }


    //----------------弹窗--------------------

    /**
     * 创建弹窗，界面、点击和动画
     */
    private void createMenu() {
        // Built lazily by showMenu. The delete button, its divider and both arrows are kept in
        // fields because their visibility changes for each comment.
        View menuView = inflater.inflate(R.layout.popwin_comment_menu, null);

        //----------下列控件用来监听和设置样式----------
        View replyView = menuView.findViewById(R.id.reply);
        View reportView = menuView.findViewById(R.id.jubao);
        View copyView = menuView.findViewById(R.id.fuzhi);

        deleteButton = menuView.findViewById(R.id.delete);
        deleteDivider = menuView.findViewById(R.id.delete_line);
        upArrow = menuView.findViewById(R.id.jiantou_up);
        downArrow = menuView.findViewById(R.id.jiantou_down);
        //----------创建弹窗----------
        replyView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // A background drawable is set along with outside-touchable and focusable, so a tap
        // outside the popup closes it.
        menuWindow = new PopupWindow(menuView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置背景
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击menuWindow之外其它地方取消显示
        menuWindow.setOutsideTouchable(true);
        //设置触摸事件为可获取
        menuWindow.setFocusable(true);
        //添加动画
        menuWindow.setAnimationStyle(R.style.comment_menu_PopupAnimation);
    }

    /**
     * Returning true consumes the long press, so the same touch does not also fire the row's click
     * and start a reply.
     */
    @Override
    public boolean onLongClick(View view) {
        showMenu(view);
        return true;
    }

    /**
     * 长按事件中触发的显示弹窗的方法
     */
    private void showMenu(View anchorView) {
        // On first use the menu is built and measured. The stored size is reused for positioning
        // on every later call.
        if (menuWindow == null) {
            createMenu(); // 创建弹窗
            menuWidth = ScreenUtils.getMeasuredWidthOf(menuWindow.getContentView());//宽度
            menuHeight = ScreenUtils.getMeasuredHeightOf(menuWindow.getContentView());//高度
        }
        // A second long press while the menu is open is ignored, so currentComment keeps the
        // comment the open menu acts on.
        if (menuWindow.isShowing()) { // 正在显示则不处理
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        // Both the row body and the message store the comment under R.id.tag_first, so either
        // anchor gives the comment here.
        currentComment = (NewsComment) anchorView.getTag(R.id.tag_first);
        // The horizontal offset is half the space left beside the menu. For example, a 1080 px
        // screen and a 600 px menu give 240.
        int menuOffsetX = (ScreenUtils.getScreenWidth() - menuWidth) / 2;
        int menuOffsetY = 0;
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        //----------如果显示的点在屏幕上三分之一，显示上箭头；否则显示下箭头----------
        if (location[1] <= ScreenUtils.getScreenHeight() * 1 / 3) { // 在上三分之一
            // For anchors in the top third (y ≤ 640 on a 1920 px tall screen), the menu is raised
            // by half its height and shows the up arrow.
            menuOffsetY = -menuHeight / 2;
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.GONE);
        } else {
            // Lower anchors place the menu above the row: the offset climbs the anchor's height
            // plus half the menu, then adds back the up arrow's height, which is hidden in this
            // case.
            menuOffsetY = -(anchorView.getHeight() + menuHeight / 2);
            menuOffsetY += ScreenUtils.getMeasuredHeightOf(upArrow);
            upArrow.setVisibility(View.GONE);
            downArrow.setVisibility(View.VISIBLE);
        }

        //是我自己发出评论的，显示删除
        if (UserInfoManager.getInstance().hasTask() && TextUtils.equals(UserInfoManager.getInstance()
                .getUserInfo().getUid(), currentComment.getUid()) && deleteButton != null) {
            // Delete is offered only when hasTask() is true and the current user's uid equals the
            // comment author's uid. Otherwise it is hidden together with its divider.
            deleteButton.setVisibility(View.VISIBLE);
            deleteDivider.setVisibility(View.VISIBLE);
        } else if (deleteButton != null) {
            deleteButton.setVisibility(View.GONE);
            deleteDivider.setVisibility(View.GONE);
        }

        //----------显示窗口----------
        try {
            // The finishing state is checked again before showing, and any exception while showing
            // the popup is caught and printed.
            if (!((Activity) context).isFinishing()) {
                menuWindow.showAsDropDown(anchorView, menuOffsetX, menuOffsetY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
