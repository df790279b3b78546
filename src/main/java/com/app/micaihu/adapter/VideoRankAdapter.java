package com.app.micaihu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.news.VideoRankEntity;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

/**
 * 视频榜单：名次、封面、标题、播放量、时长
 */
public class VideoRankAdapter extends BaseListAdapter<VideoRankEntity> {

	public VideoRankAdapter(List<VideoRankEntity> items, Context context) {
		super(items, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_video_rank, parent, false);
			holder = new ViewHolder();
			holder.rank = convertView.findViewById(R.id.tvRank);
			holder.thumb = convertView.findViewById(R.id.ivThumb);
			holder.title = convertView.findViewById(R.id.tvTitle);
			holder.clickNum = convertView.findViewById(R.id.tvClickNum);
			holder.playTime = convertView.findViewById(R.id.tvPlayTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoRankEntity video = items.get(position);
		holder.rank.setText(String.valueOf(position + 1));
		if (video != null) {
			holder.title.setText(video.getArticleTitle());
			holder.clickNum.setText(video.getClickNum());
			holder.playTime.setText(video.getPlayTime());
			if (video.getArticleThumb() != null && video.getArticleThumb().length > 0) {
				ImageLoader.getInstance().loadDraweeFile(holder.thumb, video.getArticleThumb()[0]);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView rank;
		CustomImageView thumb;
		TextView title;
		TextView clickNum;
		TextView playTime;
	}
}
