package com.app.micaihu.view.main.msgcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.message.MsgList;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;

import java.util.List;

/**
 * 消息提醒（系统通知）列表：时间、内容，带文章的通知点击打开文章
 */
public class MsgNoticeAdapter extends BaseListAdapter<MsgList> implements View.OnClickListener {

	public MsgNoticeAdapter(List<MsgList> items, Context context) {
		super(items, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_msg_notice, parent, false);
			holder = new ViewHolder();
			holder.time = convertView.findViewById(R.id.tvTime);
			holder.content = convertView.findViewById(R.id.tvContent);
			holder.article = convertView.findViewById(R.id.tvArticle);
			holder.article.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MsgList msg = items.get(position);
		if (msg != null) {
			holder.time.setText(msg.getPublishTime());
			holder.content.setText(msg.getComment());
			if (TextUtils.isEmpty(msg.getArticleId())) {
				holder.article.setVisibility(View.GONE);
			} else {
				holder.article.setVisibility(View.VISIBLE);
				holder.article.setText(msg.getArticleTitle());
			}
		}
		holder.article.setTag(msg);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (!(v.getTag() instanceof MsgList) || !(context instanceof Activity)) {
			return;
		}
		MsgList msg = (MsgList) v.getTag();
		NewsEntity entity = new NewsEntity();
		entity.setArticleId(msg.getArticleId());
		entity.setArticleType(msg.getArticleType());
		entity.setJumpUrl(msg.getJumpUrl());
		ArticleRouter.openArticle(entity, (Activity) context, "7");
	}

	private static class ViewHolder {
		TextView time;
		TextView content;
		TextView article;
	}
}
