/*
 * Binds editor-recommended articles into list rows through HolderListAdapter's holder pattern.
 * createHolder builds a ViewHolder and registers this adapter as the click listener on each row's
 * content area. bind writes the bean's fields and stores the bean as that area's tag. onClick
 * reads the tag back and opens the article through MsgNoticeAdapter.openArticle. One listener
 * serves every row, so the tag is what tells rows apart.
 */
package com.app.micaihu.view.main.msgcenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.HolderListAdapter;
import com.app.micaihu.bean.message.NewEditorRmdBean;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

/**
 * 编辑推荐列表：推荐时间、文章标题、图片、摘要，点击打开文章
 */
public class EditorRecommendAdapter extends HolderListAdapter<NewEditorRmdBean> implements View.OnClickListener {

	public EditorRecommendAdapter(List<NewEditorRmdBean> items, Context context) {
		super(items, context, R.layout.item_editor_recommend);
	}

	@Override
	protected ItemHolder<NewEditorRmdBean> createHolder(View itemView) {
		ViewHolder holder = new ViewHolder(itemView);
		holder.content.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onClick(View v) {
		// A null tag, left by binding a null bean, or any other object fails instanceof, and the
		// click is ignored.
		if (!(v.getTag() instanceof NewEditorRmdBean)) {
			return;
		}
		NewEditorRmdBean bean = (NewEditorRmdBean) v.getTag();
		MsgNoticeAdapter.openArticle(context, bean.getArticleId(), bean.getArticleType(), bean.getJumpUrl());
	}

	private static class ViewHolder extends ItemHolder<NewEditorRmdBean> {
		TextView time;
		TextView title;
		CustomImageView thumb;
		TextView summary;
		View content;

		ViewHolder(View itemView) {
			time = itemView.findViewById(R.id.tvTime);
			title = itemView.findViewById(R.id.tvTitle);
			thumb = itemView.findViewById(R.id.ivThumb);
			summary = itemView.findViewById(R.id.tvSummary);
			content = itemView.findViewById(R.id.llContent);
		}

		@Override
		protected void bind(NewEditorRmdBean bean, int position) {
			if (bean != null) {
				time.setText(bean.getExactTime());
				title.setText(bean.getArticleTitle());
				summary.setText(bean.getSummary());
				// Rows without a thumbnail collapse the image; the explicit VISIBLE branch
				// restores it when a recycled row is reused for an item that has one.
				if (TextUtils.isEmpty(bean.getArticleThumb())) {
					thumb.setVisibility(View.GONE);
				} else {
					thumb.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().loadDraweeFile(thumb, bean.getArticleThumb());
				}
			}
			// Set even when bean is null, so a recycled row never keeps the previous item's bean,
			// and a click on it does nothing.
			content.setTag(bean);
		}
	}
}
