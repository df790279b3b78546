/*
 * Binds message-center list rows from MsgList items and routes taps on them to other screens.
 * getView reuses rows through a ViewHolder, and bindItem fills each row according to the msgType
 * given at construction, then stores the item, its uid and the comment TextView as view tags. The
 * shared onClick reads those tags back to open a user homepage, an article or a comment detail
 * screen, or to switch the comment between three lines and full length. Taps on spans inside reply
 * text arrive through onSpanClick with the object list that setReplyText attached. Tags exist only
 * after bindItem has run for a row, so every click handler depends on a prior bind.
 */
package com.app.micaihu.view.main.msgcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.message.MsgList;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.TouchyGridView;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.view.comment.SecondaryCommentDetailActivity;
import com.app.micaihu.view.main.topic.PostDetailActivity;
import com.app.micaihu.view.main.topic.postlist.ImageGridAdapter;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.ScreenUtils;
import com.app.utils.util.view.expression.view.BiaoQinTextView;
import com.app.utils.util.view.text.span.listener.CommentItemListener;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心列表适配器
 */
public class MsgCenterAdapter extends BaseListAdapter<MsgList>
        implements View.OnClickListener, CommentItemListener {
    /**
     * Fixed for the adapter's lifetime and used by bindItem's switch for every row; a value other
     * than "6", "2", "1" or "3" keeps the default visibilities and sets no comment text in the
     * switch.
     */
    private String msgType;

    /**
     * Ignores which view was clicked and opens the homepage of the currently logged-in user, read
     * from UserInfoManager at click time.
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 打开当前登录用户的主页
            String uid = UserInfoManager.getInstance().getUserInfo().getUid();
            openHomepage(uid);
        }
    };

    public MsgCenterAdapter(List<MsgList> items, Context context, String msgType) {
        super(items, context);
        this.msgType = msgType;
    }


    @Override
    public void onSpanClick(int index, ArrayList<Object> as) {
        if (as == null) {
            return;
        }

        if (as.size() == 1) {
            MsgList msgList = null;
            try {
                msgList = (MsgList) as.get(0);
            } catch (Exception e) {
            }
            this.openCommentDetail(context, msgList);
        } else if (as.size() == 2) {
            // 第一个值是 user's ID  , 第二个值 是 MsgList Object
            if (index == 0) {
                // The uid is the logged-in user's uid, or "" when setReplyText ran while logged
                // out, in which case the homepage opens with an empty parameter.
                String uid = as.get(0).toString();
                Intent intent = new Intent(context, MyHomepageDynamicActivity.class);
                intent.putExtra("parameter1", uid);
                context.startActivity(intent);
            } else if (index == 1) {
                MsgList msgList = null;
                try {
                    msgList = (MsgList) as.get(1);
                } catch (Exception e) {
                }
                this.openCommentDetail(context, msgList);
            }

        }
    }


    /**
     * Standard view recycling: the holder is built once per inflated row and stored as the row's
     * tag, so later calls only look it up; a null item returns the recycled row unchanged.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_myhome_msglisg, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MsgList msgList = items.get(position);
        if (msgList != null) {
            this.bindItem(convertView, holder, msgList, msgType);
        }
        return convertView;
    }

    /**
     * Dispatches by view id; these are the five views the ViewHolder constructor registers this
     * adapter on.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_open:
                toggleExpand(view);
                break;
            case R.id.tv_articletitle:
                openNewsDetail(view);
                break;
            case R.id.civ_whohead:
            case R.id.tv_head_nick:
                // bindItem stores msg.getUid() here; a non-String or empty tag opens nothing.
                Object tag = view.getTag();
                if (tag instanceof String) {
                    String uid = (String) tag;
                    if (!TextUtils.isEmpty(uid)) {
                        openHomepage(uid);
                    }
                }
                break;
            case R.id.ll_item:
                // 跳转二级留言区
                Object msgTag = view.getTag();
                // The row tag is the MsgList bound in bindItem.
                if (msgTag != null && msgTag instanceof MsgList) {
                    MsgList msgList = (MsgList) msgTag;
                    this.openCommentDetail(view.getContext(), msgList);
                }
                break;
        }
    }

    /**
     * Chooses the target screen from articleType and cmtType. For article type "21", cmtType "0"
     * opens PostDetailActivity with the comment id, while "1" or "2" opens
     * SecondaryCommentDetailActivity with article id, parent comment id and comment_or_post false.
     * For any other article type the secondary screen is always used with comment_or_post true.
     * Example: articleType "5", cmtType "1", parentCmtId "88" gives parameter1 = article id and
     * parameter2 = "88". A cmtType outside "0", "1", "2" omits parameter2.
     */
    private void openCommentDetail(Context context, MsgList msgList) {
        if (msgList == null) {
            return;
        }
        if (context == null) {
            return;
        }
        Intent it = new Intent();
        if ("21".equals(msgList.getArticleType())) {
            if (TextUtils.equals(msgList.getCmtType(), "0")) {
                it.setClass(context, PostDetailActivity.class);
                it.putExtra("parameter1", msgList.getCommentId());
            } else if (TextUtils.equals(msgList.getCmtType(), "2") || TextUtils.equals(msgList.getCmtType(), "1")) {
                it.setClass(context, SecondaryCommentDetailActivity.class);
                it.putExtra("parameter1", msgList.getArticleId());
                it.putExtra("parameter2", msgList.getParentCmtId());
                it.putExtra("comment_or_post", false);
            }
        } else {
            if (TextUtils.equals(msgList.getCmtType(), "0")) {
                it.putExtra("parameter2", msgList.getCommentId());
            } else if (TextUtils.equals(msgList.getCmtType(), "2") || TextUtils.equals(msgList.getCmtType(), "1")) {
                it.putExtra("parameter2", msgList.getParentCmtId());
            }
            it.putExtra("comment_or_post", true);
            it.setClass(context, SecondaryCommentDetailActivity.class);
            it.putExtra("parameter1", msgList.getArticleId());

        }
        // The component is unset only on the "21" path with an unmatched cmtType, so nothing
        // starts then; the cast requires the passed context to be an Activity.
        if (it.getComponent() != null) {
            ((Activity) context).startActivity(it);
        }
    }

    /**
     * The article title's tag is the MsgList set in bindItem; only its id, type and jump URL are
     * copied into a NewsEntity for ArticleRouter, and the adapter's context must be an Activity.
     */
    private void openNewsDetail(View view) {
        if (view.getTag() == null) {
            return;
        }
        MsgList msg = (MsgList) view.getTag();

        if (msg == null) {
            return;
        }

        NewsEntity entity = new NewsEntity();

        entity.setArticleId(msg.getArticleId());
        entity.setArticleType(msg.getArticleType());
        entity.setJumpUrl(msg.getJumpUrl());
        ArticleRouter.openArticle(entity, (Activity) context, "7");
    }

    /**
     * Uses the adapter's context rather than the clicked view's context.
     */
    private void openHomepage(String uid) {
        Intent intent = new Intent(context, MyHomepageDynamicActivity.class);
        intent.putExtra("parameter1", uid);
        context.startActivity(intent);
    }

    /**
     * 设置内容的展开和收起
     */
    private void toggleExpand(View view) {
        // The clicked view is tv_open, whose tag is the comment TextView; that TextView's own tag
        // holds the Boolean expanded flag.
        if (view instanceof TextView) {
            Object tag = view.getTag();
            if (tag instanceof TextView) {
                TextView tv = (TextView) tag;
                // Unboxing relies on bindItem having set the flag to false; a row never bound
                // would have no Boolean here.
                boolean isExpand = (boolean) tv.getTag();
                if (!isExpand) {
                    // Clearing the minimum and raising the maximum lets the text show every line;
                    // collapsing sets the cap back to three lines.
                    tv.setMinLines(0);
                    tv.setMaxLines(Integer.MAX_VALUE);
                    tv.setTag(true);
                    ((TextView) view).setText("收起");
                } else {
                    tv.setMaxLines(3);
                    tv.setTag(false);
                    ((TextView) view).setText("展开");
                }
            }
        }
    }

    /**
     * Because rows are recycled, every visibility this method may change is reset to a default
     * before the msgType branch adjusts it.
     */
    private void bindItem(View convertView, ViewHolder holder, MsgList msg, String msgType) {

        com.app.utils.common.image.ImageLoader.getInstance().loadDrawee(holder.ivHead, msg.getHeadPic());
        holder.tvNick.setText(msg.getNickName());
        holder.tvNick.setTextColor(convertView.getContext().getResources().getColor(R.color.userinfor_text_color));

        holder.tvPublish.setText(msg.getPublishTime());
        holder.tvArticleTitle.setPicText("[" + msg.getTypeName() + "] " + msg.getArticleTitle());
        if (StringUtils.isEmpty(msg.getHonourPic())) {
            holder.ivHonourPic.setVisibility(View.GONE);
        } else {
            holder.ivHonourPic.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(msg.getHonourPic(), holder.ivHonourPic);
        }
        holder.tvArmyGroupInfo.setText(msg.getArmyGroupInfo());
        // Defaults: rank bar, type icon, title and line divider shown; quote and span divider
        // hidden.
        holder.llRankContainer.setVisibility(View.VISIBLE);
        holder.tvRankName.setText(msg.getRankName());
        com.app.utils.common.image.ImageLoader.getInstance().loadDrawee(holder.ivRankIcon, msg.getRankIcon());
        holder.tvUserComment.setVisibility(View.GONE);
        holder.ivNewsType.setVisibility(View.VISIBLE);
        holder.tvArticleTitle.setVisibility(View.VISIBLE);
        holder.lineDivider.setVisibility(View.VISIBLE);
        holder.spanDivider.setVisibility(View.GONE);
        // "6" hides the type icon and shows a fixed string; "2" builds span-based reply text; "1"
        // swaps the dividers and loads the message icon into the type slot; "3" hides the rank
        // bar, type icon and article title.
        switch (msgType) {
            case "6":
                holder.ivNewsType.setVisibility(View.GONE);
                holder.tvCommentContent.setPicText(context.getString(R.string.msg_zan_content));
                break;
            case "2":
                holder.ivNewsType.setVisibility(View.GONE);
                setReplyText(holder, msg);
                break;
            case "1":
                holder.lineDivider.setVisibility(View.GONE);
                holder.spanDivider.setVisibility(View.VISIBLE);
                com.app.utils.common.image.ImageLoader.getInstance().loadDrawee(holder.ivNewsType, msg.getIcon());
                holder.tvCommentContent.setPicText(msg.getComment());
                break;
            case "3":
                holder.llRankContainer.setVisibility(View.GONE);
                holder.ivNewsType.setVisibility(View.GONE);
                holder.tvArticleTitle.setVisibility(View.GONE);
                holder.tvCommentContent.setPicText(msg.getComment());
                break;
        }
        // 评论超过三行时显示“展开”
        if (holder.contentPaint.measureText(msg.getComment()) > ScreenUtils.getScreenWidth() * 3) {
            holder.tvOpen.setVisibility(View.VISIBLE);
        } else {
            holder.tvOpen.setVisibility(View.GONE);
        }
        // The quote line was hidden above and appears only when a parent comment exists.
        if (!TextUtils.isEmpty(msg.getParentContent())) {
            holder.tvUserComment.setVisibility(View.VISIBLE);
            setQuoteText(holder.tvUserComment, msg);
        }
        // Both taps on a thumbnail and taps on empty grid space open the same article as the title
        // does.
        List imageList = msg.getContentThumbList();
        if (imageList != null && !imageList.isEmpty()) {
            holder.gridView.setVisibility(View.VISIBLE);

            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    NewsEntity entity = new NewsEntity();
                    entity.setArticleId(msg.getArticleId());
                    entity.setArticleType(msg.getArticleType());
                    entity.setJumpUrl(msg.getJumpUrl());
                    ArticleRouter.openArticle(entity, (Activity) context, "7");
                }
            });
            holder.gridView.setOnNoItemClickListener(new TouchyGridView.OnNoItemClickListener() {
                @Override
                public void onNoItemClick() {
                    NewsEntity entity = new NewsEntity();
                    entity.setArticleId(msg.getArticleId());
                    entity.setArticleType(msg.getArticleType());
                    entity.setJumpUrl(msg.getJumpUrl());
                    ArticleRouter.openArticle(entity, (Activity) context, "7");
                }
            });
            // The tag keeps the full list, while the grid receives at most three thumbnails; for
            // example five thumbnails leave all five in the tag and show the first three.
            holder.gridView.setTag(imageList);
            if (imageList.size() > 3) {
                imageList = imageList.subList(0, 3);
            }
            // An adapter is created once per grid and then reused with new data on later binds of
            // the recycled row.
            if (holder.gridView.getAdapter() == null) {
                ImageGridAdapter adapter = new ImageGridAdapter(imageList, context, 82.5f);
                holder.gridView.setAdapter(adapter);
            } else {
                ((ImageGridAdapter) holder.gridView.getAdapter()).setData(imageList);
                ((ImageGridAdapter) holder.gridView.getAdapter()).notifyDataSetChanged();
            }
        } else {
            // Without thumbnails the grid is hidden and its item listener cleared.
            holder.gridView.setVisibility(View.GONE);
            holder.gridView.setOnItemClickListener(null);
        }
        // These tags are what onClick and toggleExpand read: collapsed flag, comment view for the
        // toggle, MsgList for title and row, uid for avatar and nickname.
        holder.tvCommentContent.setTag(false);
        holder.tvOpen.setTag(holder.tvCommentContent);
        holder.tvArticleTitle.setTag(msg);
        holder.ivHead.setTag(msg.getUid());
        holder.tvNick.setTag(msg.getUid());
        holder.llItem.setTag(msg);

    }


    /**
     * 设置回复内容
     */
    private void setReplyText(ViewHolder holder, MsgList msg) {
        // hasTask() serves as the login check; when it is false the nickname and uid stay empty,
        // giving a "@ " span with uid "".
        boolean isLogin = UserInfoManager.getInstance().hasTask();
        String nickname = "";
        String moderatorUid = "";
        if (isLogin) {
            nickname = UserInfoManager.getInstance().getUserInfo().getNickName();
            moderatorUid = UserInfoManager.getInstance().getUserInfo().getUid();
        }
        // Three parallel lists, one entry per span: text, colour and the object handed back to
        // onSpanClick, whose index logic relies on uid first and MsgList second.
        ArrayList<String> gpList = new ArrayList<>();
        ArrayList<Integer> gpColours = new ArrayList<>();
        ArrayList<Object> objList = new ArrayList<>();
        // The literal "@" is never empty, so the mention segment is always added first.
        if (!TextUtils.isEmpty("@")) {
            gpList.add("@" + nickname + " ");
            gpColours.add(Color.parseColor("#546a93"));
            objList.add(moderatorUid);
        }
        gpList.add(msg.getComment());
        gpColours.add(Color.parseColor("#ff505050"));
        objList.add(msg);
        // Passing this makes span taps call onSpanClick with the span's index and objList.
        holder.tvCommentContent.setSpanText(gpList, gpColours, objList, this);
    }

    /**
     * 设置引用内容
     */
    private void setQuoteText(BiaoQinTextView tv, MsgList msg) {
        // Html.fromHtml renders the leading part in grey and appends the parent comment text after
        // it.
        Spanned gpStrBu = Html.fromHtml(
                "我 " + "<font color=\"#999999\">" + "评论" + msg.getTypeName() + ": " + "</font>" + msg.getParentContent());
        tv.setPicText(gpStrBu);
    }


    /**
     * Looks up each child view once per inflated row and registers the adapter as click listener
     * on five of them, so onClick can tell them apart by id.
     */
    class ViewHolder {
        CustomImageView ivHead;// 头像

        LinearLayout llContentAndThumb;// 包含内容和缩略图容器
        TextView tvNick;// 昵称
        TextView tvPublish;// 时间
        TextView tvOpen;// 展开
        BiaoQinTextView tvCommentContent;// 评论内容
        BiaoQinTextView tvArticleTitle;// 文章标题
        CustomImageView ivNewsType;// 新闻tag
        BiaoQinTextView tvUserComment;// 被评论内容
        LinearLayout llRankContainer;// 战衔布局
        CustomImageView ivRankIcon;// 战衔标
        TextView tvRankName;// 战衔文字
        LinearLayout llItem;// 整个条目
        View spanDivider;
        View lineDivider;
        TouchyGridView gridView; // 文章图片
        ImageView ivHonourPic;
        TextView tvArmyGroupInfo;
        TextPaint contentPaint;

        public ViewHolder(View hView) {
            ivHead = (CustomImageView) hView.findViewById(R.id.civ_whohead);
            llContentAndThumb = (LinearLayout) hView.findViewById(R.id.ll_content_and_thumb);
            tvNick = (TextView) hView.findViewById(R.id.tv_head_nick);
            tvPublish = (TextView) hView.findViewById(R.id.tv_publish);
            tvOpen = (TextView) hView.findViewById(R.id.tv_open);
            tvCommentContent = (BiaoQinTextView) hView.findViewById(R.id.tv_comment_content);
            tvArticleTitle = (BiaoQinTextView) hView.findViewById(R.id.tv_articletitle);
            ivNewsType = (CustomImageView) hView.findViewById(R.id.civ_newstype);
            tvUserComment = (BiaoQinTextView) hView.findViewById(R.id.tv_user_comment);
            llRankContainer = (LinearLayout) hView.findViewById(R.id.ll_rankcontainer);
            ivRankIcon = (CustomImageView) hView.findViewById(R.id.civ_rank_icon);
            tvRankName = (TextView) hView.findViewById(R.id.tv_rank_name);

            llItem = (LinearLayout) hView.findViewById(R.id.ll_item);
            spanDivider = hView.findViewById(R.id.span_divider);
            lineDivider = hView.findViewById(R.id.line_divider);

            gridView = (TouchyGridView) hView.findViewById(R.id.gridview);
            ivHonourPic = (ImageView) hView.findViewById(R.id.ivHonourPic);
            tvArmyGroupInfo = (TextView) hView.findViewById(R.id.tvArmyGroupInfo);
            ivHead.setOnClickListener(MsgCenterAdapter.this);
            tvNick.setOnClickListener(MsgCenterAdapter.this);
            tvOpen.setOnClickListener(MsgCenterAdapter.this);
            tvArticleTitle.setOnClickListener(MsgCenterAdapter.this);
            llItem.setOnClickListener(MsgCenterAdapter.this);

            // The paint carries tvCommentContent's text size, so bindItem's width estimate matches
            // the font actually used.
            contentPaint = tvCommentContent.getPaint();


        }
    }

    /**
     * A ClickableSpan that forwards taps to the given listener and draws its text in
     * common_font_color_8.
     */
    class LinkSpan extends ClickableSpan {
        private final View.OnClickListener clickListener;

        public LinkSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling the superclass method skips ClickableSpan's default link styling, so
            // only this colour is applied and no underline is drawn.
            ds.setColor(context.getResources().getColor(R.color.common_font_color_8));
        }
    }
}
