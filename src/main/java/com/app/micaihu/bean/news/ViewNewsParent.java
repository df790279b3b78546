/*
 * Base row holder for news list items: initView finds the shared title, comment count, time and
 * mark views, and loadData fills them from a NewsEntity. Subclasses call super.initView first and
 * may null out or repurpose these views; each step here checks for null, so a missing view is
 * simply skipped. loadDataNoMark does the same work but leaves the mark alone, for subclasses that
 * set it themselves.
 */
package com.app.micaihu.bean.news;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.adapter.NewsListAdapter3;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.callback.LongPicHelper;
import com.app.utils.common.image.ImageLoader;

public class ViewNewsParent
{
	public TextView	title;
	public TextView	commentCount;
	public TextView	publishTime;
	public CustomImageView	mark;
	public View	mConvertView;
	
	LongPicHelper autoWidthControllerListener;
	
	protected void initView(View convertView)
	{
		mConvertView = convertView;
		title = (TextView) convertView.findViewById(R.id.item_public_title);
		commentCount = (TextView) convertView.findViewById(R.id.item_public_comment_count);
		publishTime = (TextView) convertView.findViewById(R.id.item_public_time);
		mark = (CustomImageView) convertView.findViewById(R.id.item_public_alt_mark);
		
		// The helper wraps mark and is passed as the listener whenever a mark image loads.
		autoWidthControllerListener = new LongPicHelper<>(mark);
	}


	//匹配title和搜索后的key
	protected void matchTitle(String title, String key) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(title)) {
			return;
		}
		int index = title.toLowerCase().indexOf(key.toLowerCase());
		if (index >= 0) {

			int end = index + key.length();
			String start = title.substring(0, index);
			if (end > title.length()) {
				end = title.length();
			}
			String end1 = title.substring(end);
			String end2 =  title.substring(index, end);
			title = start + "<font color='#E55D5D'>" + end2 + "</font>" + end1;
			this.title.setText(Html.fromHtml(title));
		}
	}

	protected void loadData(NewsEntity data)
	{
		if(title != null) {
			title.setText(data.getArticleTitle());
			// Seen articles get a disabled title so the layout can style them apart; the else
			// branch resets reused rows.
			if (NewsListAdapter3.isNewsSeen(data.getArticleId())) {
				title.setEnabled(false);
			} else {
				title.setEnabled(true);
			}
		}
		if (publishTime != null) {
			publishTime.setText(data.getArticleTime());

		}

		// An empty count hides the view; otherwise the count is shown with 评论 appended, so "5"
		// becomes "5评论".
		if(commentCount != null && TextUtils.isEmpty(data.getCommentNum())) {
			commentCount.setVisibility(View.GONE);
		} else {
			if (commentCount != null) {
				commentCount.setVisibility(View.VISIBLE);
				commentCount.setText(data.getCommentNum() + "评论");
			}
		}

		// Visibility changes only when needed, and the image is loaded only when a mark url
		// exists.
		if(mark != null && TextUtils.isEmpty(data.getArticleMark())) {
			if (mark.getVisibility() == View.VISIBLE)
			{
				mark.setVisibility(View.GONE);
			}

		} else if (mark != null) {
			if (mark.getVisibility() == View.GONE)
			{
				mark.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().loadDraweeWithListener(mark, data.getArticleMark(),autoWidthControllerListener);
		}
	}
	
	
	protected void loadDataNoMark(NewsEntity data)
	{
		if(title != null) {
			title.setText(data.getArticleTitle());
			if (NewsListAdapter3.isNewsSeen(data.getArticleId())) {
				title.setEnabled(false);
			} else {
				title.setEnabled(true);
			}
		}
		if (publishTime != null) {
			publishTime.setText(data.getArticleTime());

		}

		if(commentCount != null && TextUtils.isEmpty(data.getCommentNum())) {
			commentCount.setVisibility(View.GONE);
		} else {
			if (commentCount != null) {
				commentCount.setVisibility(View.VISIBLE);
				commentCount.setText(data.getCommentNum() + "评论");
			}
		}
	}

}
