/*
 * Binds system notice messages into list rows: each row shows time and text, plus an article link
 * line only when the message has an article id. The link line gets this adapter as its single
 * click listener and the message as its tag, and onClick turns that tag into an article request.
 * openArticle is package-visible and static, so EditorRecommendAdapter opens articles the same
 * way.
 */
package com.app.micaihu.view.main.msgcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.HolderListAdapter;
import com.app.micaihu.bean.message.MsgList;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;

import java.util.List;

/**
 * 消息提醒（系统通知）列表：时间、内容，带文章的通知点击打开文章
 */
public class MsgNoticeAdapter extends HolderListAdapter<MsgList> implements View.OnClickListener {

	public MsgNoticeAdapter(List<MsgList> items, Context context) {
		super(items, context, R.layout.item_msg_notice);
	}

	@Override
	protected ItemHolder<MsgList> createHolder(View itemView) {
		ViewHolder holder = new ViewHolder(itemView);
		holder.article.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onClick(View v) {
		if (!(v.getTag() instanceof MsgList)) {
			return;
		}
		MsgList msg = (MsgList) v.getTag();
		openArticle(context, msg.getArticleId(), msg.getArticleType(), msg.getJumpUrl());
	}

	/**
	 * 打开消息所指的文章（来源 7：消息中心）；context 不是 Activity 时不打开
	 */
	static void openArticle(Context context, String articleId, String articleType, String jumpUrl) {
		// Opening goes through an Activity; with any other Context, such as an application
		// context, the call returns without opening anything.
		if (!(context instanceof Activity)) {
			return;
		}
		// Only id, type and jump URL are filled in; ArticleRouter receives this minimal NewsEntity
		// with source code "7".
		NewsEntity entity = new NewsEntity();
		entity.setArticleId(articleId);
		entity.setArticleType(articleType);
		entity.setJumpUrl(jumpUrl);
		ArticleRouter.openArticle(entity, (Activity) context, "7");
	}

	private static class ViewHolder extends ItemHolder<MsgList> {
		TextView time;
		TextView content;
		TextView article;

		ViewHolder(View itemView) {
			time = itemView.findViewById(R.id.tvTime);
			content = itemView.findViewById(R.id.tvContent);
			article = itemView.findViewById(R.id.tvArticle);
		}

		@Override
		protected void bind(MsgList msg, int position) {
			if (msg != null) {
				time.setText(msg.getPublishTime());
				content.setText(msg.getComment());
				// Hidden when there is no article id; VISIBLE is set again for recycled rows that
				// now have one.
				if (TextUtils.isEmpty(msg.getArticleId())) {
					article.setVisibility(View.GONE);
				} else {
					article.setVisibility(View.VISIBLE);
					article.setText(msg.getArticleTitle());
				}
			}
			// The tag is set even for a null message, clearing the previous row's message so a
			// click does nothing.
			article.setTag(msg);
		}
	}
}
