package com.app.micaihu.view.main.msgcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.message.NewEditorRmdBean;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

/**
 * 编辑推荐列表：推荐时间、文章标题、图片、摘要，点击打开文章
 */
public class EditorRecommendAdapter extends BaseListAdapter<NewEditorRmdBean> implements View.OnClickListener {

	public EditorRecommendAdapter(List<NewEditorRmdBean> items, Context context) {
		super(items, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_editor_recommend, parent, false);
			holder = new ViewHolder();
			holder.time = convertView.findViewById(R.id.tvTime);
			holder.title = convertView.findViewById(R.id.tvTitle);
			holder.thumb = convertView.findViewById(R.id.ivThumb);
			holder.summary = convertView.findViewById(R.id.tvSummary);
			holder.content = convertView.findViewById(R.id.llContent);
			holder.content.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewEditorRmdBean bean = items.get(position);
		if (bean != null) {
			holder.time.setText(bean.getExactTime());
			holder.title.setText(bean.getArticleTitle());
			holder.summary.setText(bean.getSummary());
			if (TextUtils.isEmpty(bean.getArticleThumb())) {
				holder.thumb.setVisibility(View.GONE);
			} else {
				holder.thumb.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadDraweeFile(holder.thumb, bean.getArticleThumb());
			}
		}
		holder.content.setTag(bean);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (!(v.getTag() instanceof NewEditorRmdBean) || !(context instanceof Activity)) {
			return;
		}
		NewEditorRmdBean bean = (NewEditorRmdBean) v.getTag();
		NewsEntity entity = new NewsEntity();
		entity.setArticleId(bean.getArticleId());
		entity.setArticleType(bean.getArticleType());
		entity.setJumpUrl(bean.getJumpUrl());
		ArticleRouter.openArticle(entity, (Activity) context, "7");
	}

	private static class ViewHolder {
		TextView time;
		TextView title;
		CustomImageView thumb;
		TextView summary;
		View content;
	}
}
