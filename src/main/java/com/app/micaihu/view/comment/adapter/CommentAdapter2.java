/*
 * Binds a list of NormalComment entries to three row kinds: a placeholder for null entries, a
 * title row for entries with a comment title, and a full comment row. Every click, long click and
 * text-span tap on those rows is handled by the adapter itself. Each handler first stores the
 * tapped comment in selectedComment, and the reply, delete, copy and report actions then act on
 * that field, so a row has to be chosen before any of them runs. A successful reply is inserted at
 * index 1, after a title row that is created when the list is empty, and a successful delete
 * removes the selected comment from items.
 */
package com.app.micaihu.view.comment.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.utils.CommentInputManager;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.view.comment.CommentCallback;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.util.view.text.span.listener.CommentItemListener;
import com.app.utils.util.view.expression.view.BiaoQinTextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论Adapter
 */
@SuppressLint("InflateParams")
public class CommentAdapter2 extends BaseListAdapter<NormalComment> implements
		OnClickListener, OnLongClickListener,CommentItemListener {

	/**
	 * Created on the first reply and reused for every later reply dialog; its success handler
	 * inserts the returned comment into items.
	 */
	private CommentCallback replyCallback;
	/**
	 * Comment last chosen by a click, long click or span tap. It is set to null when a span tag is
	 * not a NormalComment, which makes openReply return without opening anything.
	 */
	private NormalComment selectedComment = null;

	/**
	 * Passed unchanged to the report action and inverted for the delete confirmation, so with its
	 * initial true value the delete dialog receives false.
	 */
	private boolean reportable = true;

	/**
	 * Hands the list and activity to the base adapter; context is later cast to Activity for
	 * dialogs and navigation.
	 */
	public CommentAdapter2(List<NormalComment> list, Activity context) {
		super(list, context);
	}

	/**
	 * 删除评论
	 */
	private void deleteComment() {
		// A new callback is built for each delete. It reads selectedComment when the server
		// answers, not when the dialog opened.
		CommentCallback callback = new CommentCallback() {

			@Override
			public void onSuccess(NormalComment reply) {

				if (selectedComment == null)
					return;

				// Removes the entry from items and redraws the list; a null selection is skipped
				// above.
				items.remove(selectedComment);
				notifyDataSetChanged();
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onError(VolleyError error) {
				// On failure only a toast appears; items are left as they were.
				ToastUtils2.showText(AppApplication.getInstance().getString(R.string.common_delete_failure));
			}
		};

		CommentInputManager.getInstance().showDeleteConfirm((Activity) context,
				selectedComment, callback, !reportable);
	}

	/**
	 * 回复指定评论
	 */
	private void openReply() {

		// Nothing is selected, for example after a failed cast in onSpanClick.
		if (selectedComment == null)
			return;

		if (replyCallback == null) {

			replyCallback = new CommentCallback() {
				@Override
				public void onSuccess(NormalComment comment) {
					if (comment == null || items == null) {
						return;
					}
					// An empty list first gets a title entry at index 0, so that index 1 below is
					// valid. Example: [] becomes [title], then [title, new]; [title, A, B] becomes
					// [title, new, A, B].
					if(items.size()==0){
						NormalComment itemTitle = new NormalComment();
						itemTitle.setCommentTitle(AppApplication.getInstance().getString(R.string.speak_title_all));
						items.add(0,itemTitle);
					}
					items.add(1, comment);
					notifyDataSetChanged();
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onError(VolleyError error) {

				}
			};
		}

		// The news id and the news-or-topic value come from the selected comment; the second
		// argument is null and the last flag is false.
		CommentInputManager.getInstance().showReplyDialog((Activity) context, null, selectedComment.getNewsId(),
				selectedComment, replyCallback, selectedComment.getNewsOrTopic(),false);
	}

	private void bindContent(BiaoQinTextView messageTxt, NormalComment cmt) {

		ArrayList<String> bindContentArrayList = new ArrayList<>();
		ArrayList<Integer> bindContentColor = new ArrayList<>();
		ArrayList<Object> tagsList = new ArrayList<>();
		String pNickName = "";
		if(TextUtils.equals(cmt.getIType(),"2")) {
			pNickName = "@";
		}
		if (!TextUtils.isEmpty(pNickName)) {
			bindContentArrayList.add(pNickName + cmt.getpNickName() + " ");
			bindContentColor.add(Color.parseColor("#546a93"));
			tagsList.add(cmt.getpUid());
		}
		bindContentArrayList.add(cmt.getIContent());
		bindContentColor.add(Color.parseColor("#ff505050"));
		tagsList.add(cmt);
		// The adapter is passed as the listener, so taps on these spans arrive in onSpanClick.
		messageTxt.setSpanText(bindContentArrayList,bindContentColor, tagsList, this);
	}

	/**
	 * 列表只有一项时，为整个Item的打开回复的点击
	 * 当列表有两项时，点击第一项内容为跳转到用户主页，点击第二项内容为打开回复
	 * 点击跳转时，第一个元素为uid
	 * */
	@Override
	public void onSpanClick(int itemLayoutPosition, ArrayList<Object> textActionContentList) {
		if(textActionContentList==null){
			return;
		}
		// One entry means a plain comment: the single tag is the comment, and a tap opens a reply
		// to it.
		if(textActionContentList.size()==1){
			try {
				selectedComment = (NormalComment) textActionContentList.get(0);
			} catch (Exception e) {
				selectedComment =null;
			}
			openReply();
		}else if(textActionContentList.size()==2){
			// With two entries, segment 0 is the "@nick" prefix whose tag is the parent uid, and
			// segment 1 is the content tagged with the comment.
			if(0==itemLayoutPosition){
				String uid = textActionContentList.get(0).toString();
				// Starts the homepage from the current top activity rather than from this
				// adapter's context.
				MyHomepageDynamicActivity.launch(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), uid);
			}else if(1==itemLayoutPosition){
				try {
					selectedComment = (NormalComment) textActionContentList.get(1);
				} catch (Exception e) {
					selectedComment =null;
				}
				openReply();
			}
		}
	}


	/**
	 * Only comment rows get a ViewHolder. For title and placeholder rows holder stays null, so the
	 * binding block below is skipped.
	 */
	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = null;
		final int itemType = getItemViewType(position);
		// Reuse relies on getViewTypeCount, so a recycled view has the same type as the row it is
		// given to.
		if (view == null) {

			switch (itemType) {
				case 2:// 评论
					view = inflater.inflate(R.layout.item_news_comment, null);
					view.setBackgroundResource(R.drawable.item_news_commentchild_bg_selector);
					holder = new ViewHolder(view);
					view.setTag(holder);
					break;
				case 1:// 标题
					view = inflater.inflate(R.layout.layout_driver_title_margin, null);
					TextView title = (TextView) view.findViewById(android.R.id.text2);
					view.setBackgroundResource(R.drawable.item_news_commentchild_bg_selector);
					// The title is set at creation and again on reuse, because a recycled title
					// view may still show another title.
					title.setText(items.get(position).getICommentTitle());
					break;
				default: // null
					view = inflater.inflate(R.layout.item_layout_gone, null);
					break;
			}

		} else {
			switch (itemType) {
				case 2:// 评论
					holder = (ViewHolder) view.getTag();
					break;
				case 1:// 标题
					TextView title = (TextView) view.findViewById(android.R.id.text2);
					title.setText(items.get(position).getICommentTitle());
					break;
				default: // null
					break;
			}

		}

		// Null entries return the placeholder layout without any binding.
		NormalComment comment = items.get(position);
		if (comment == null){
			return view;
		}

		if (holder != null) {
			// Tags are rewritten on every bind so handlers read the current row's comment.
			// parentLayout and message use the tag_first key; the other views use the plain tag,
			// and onClick and onLongClick read the matching form.
			holder.parentLayout.setTag(R.id.tag_first, comment);
			holder.message.setTag(R.id.tag_first, comment);
			holder.replyLayout.setTag(comment);
			holder.readAll.setTag(comment);
			holder.userIcon.setTag(comment);
			holder.userName.setTag(comment);
			ImageLoader.getInstance().loadDraweeCached(holder.userIcon,comment.getHeadPic());
			com.app.micaihu.utils.ImageLoader.loadGif(comment.getRankIcon(), holder.rankIcon);
			com.app.micaihu.utils.ImageLoader.loadGif(comment.getHonourPic(),holder.honourPic);
			holder.armyGroupInfo.setText(comment.getArmyGroupInfo());
			holder.userName.setText(comment.getNickName());
			holder.rankName.setText(comment.getRankName());
			holder.publishTime.setText(comment.getPublishTime());

			String praiseNumStr = "";
			// An empty or "0" count shows blank text; "12" is shown as it is.
			if (!TextUtils.isEmpty(comment.getPraiseNum()) && !comment.getPraiseNum().equals("0")) {
				praiseNumStr = comment.getPraiseNum();
			}
			holder.praiseView.setText(praiseNumStr);
			bindContent(holder.message, comment);
			// For an already praised comment the count is disabled and the container tag becomes
			// Boolean true instead of the comment; the praise handler receives this container.
			boolean isLauded = InteractionHelper.getInstance()
					.isLauded(comment.getICommentId(), true);
			if (isLauded) {
				holder.praiseView.setEnabled(false);
				holder.laudContainer.setTag(true);
			} else {
				holder.praiseView.setEnabled(true);
				holder.laudContainer.setTag(comment);
			}
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay above the largest value returned by getItemViewType (0, 1 or 2).
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		// Null gives 0 (placeholder), a non-empty title gives 1 (title), and anything else gives 2
		// (comment).
		NormalComment comment = items.get(position);
		if (comment == null) {
			return 0;
		}
		if (!TextUtils.isEmpty(comment.getICommentTitle())) {
			return 1;
		}
		return 2;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		// Handles row views and also the menu items (fuzhi, jubao, reply, delete) from the comment
		// menu that onLongClick opens with this adapter as listener.
		int id = v.getId();
		switch (id) {
		case R.id.comment_parentlayout:
			// The instanceof test already rules out null, so the second condition never changes
			// the result.
			if (v.getTag(R.id.tag_first) instanceof NormalComment && v.getTag(R.id.tag_first) != null) {
				selectedComment = (NormalComment) v.getTag(R.id.tag_first);
				openReply();
			}
			break;
		case R.id.comment_username:
		case R.id.comment_usericon: {
			if ((v.getTag()!=null & v.getTag() instanceof NormalComment)) {
				selectedComment = (NormalComment) v.getTag();
				// Opens the homepage of the tapped comment's getIToUid and also replaces
				// selectedComment.
				MyHomepageDynamicActivity.launch((Activity) context, selectedComment.getIToUid());
			}
			break;
		}
		case R.id.fl_laud_container:
			// The container's tag is either the comment or true, as set in getItemView.
			InteractionHelper.getInstance().praise((FrameLayout) v, null);
			break;
		// Each menu action closes the menu first, then works on the comment chosen by the long
		// click that opened it.
		case R.id.fuzhi:
			InteractionHelper.getInstance().dismissMenu();
			InteractionHelper.getInstance().copyComment(selectedComment);
			break;
		case R.id.jubao:
			InteractionHelper.getInstance().dismissMenu();
			InteractionHelper.getInstance().report(v, selectedComment, reportable);
			break;
		case R.id.reply:
			InteractionHelper.getInstance().dismissMenu();
			openReply();
			break;
		case R.id.delete:
			InteractionHelper.getInstance().dismissMenu();
			deleteComment();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v == null) {
			return false;
		}
		int viewId = v.getId();

		// For message and parent views true is returned even when the tag is not a comment, which
		// consumes the event; other ids return false.
		switch (viewId) {
		case R.id.comment_message:
		case R.id.comment_parentlayout:
			if (v.getTag(R.id.tag_first) instanceof NormalComment && v.getTag(R.id.tag_first) != null) {
				selectedComment = (NormalComment) v.getTag(R.id.tag_first);
				InteractionHelper.getInstance().showCommentMenu(v, this);
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Looks up the views of item_news_comment once per inflated row and wires their listeners to
	 * the adapter.
	 */
	class ViewHolder {
		public View parentLayout;
		public CustomImageView userIcon;
		public TextView userName;
		public CustomImageView rankIcon;
		public ImageView honourPic;
		public TextView armyGroupInfo;
		public TextView rankName;
		public TextView publishTime;
		public TextView praiseView;
		public BiaoQinTextView message;
		public LinearLayout replyLayout;
		public TextView readAll;
		public FrameLayout laudContainer;
		public View divider;

		public ViewHolder(View convertView) {
			parentLayout = convertView.findViewById(R.id.comment_parentlayout);
			userIcon = (CustomImageView) convertView
					.findViewById(R.id.comment_usericon);
			userName = (TextView) convertView
					.findViewById(R.id.comment_username);
			rankIcon = (CustomImageView) convertView
					.findViewById(R.id.comment_rank);
			honourPic = (ImageView) convertView.findViewById(R.id.ivHonourPic);
			armyGroupInfo = (TextView) convertView
					.findViewById(R.id.tvArmyGroupInfo);
			rankName = (TextView) convertView
					.findViewById(R.id.comment_rank_name);
			publishTime = (TextView) convertView
					.findViewById(R.id.comment_time);
			praiseView = (TextView) convertView.findViewById(R.id.comment_zan);

			laudContainer = (FrameLayout) convertView
					.findViewById(R.id.fl_laud_container);

			message = (BiaoQinTextView) convertView.findViewById(R.id.comment_message);
			// Removes any line limit so the whole comment text is shown.
			message.setMaxLines(Integer.MAX_VALUE);

			replyLayout = (LinearLayout) convertView
					.findViewById(R.id.comment_reply_layout);
			readAll = (TextView) convertView
					.findViewById(R.id.comment_readall);
			// Hidden when the row is created; nothing in this class makes it visible.
			readAll.setVisibility(View.GONE);
			divider = convertView.findViewById(R.id.item_divider);
			// listener
			replyLayout.setOnClickListener(CommentAdapter2.this);
			parentLayout.setOnClickListener(CommentAdapter2.this);
			laudContainer.setOnClickListener(CommentAdapter2.this);
			readAll.setOnClickListener(CommentAdapter2.this);
			userIcon.setOnClickListener(CommentAdapter2.this);
			userName.setOnClickListener(CommentAdapter2.this);
			message.setOnClickListener(CommentAdapter2.this);
			parentLayout.setOnLongClickListener(CommentAdapter2.this);
			message.setOnLongClickListener(CommentAdapter2.this);
		}
	}
}
