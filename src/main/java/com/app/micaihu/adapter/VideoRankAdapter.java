/*
 * Video ranking list built on HolderListAdapter with the item_video_rank layout. createHolder
 * supplies a ViewHolder whose bind fills one row from a VideoRankEntity and its list position.
 */
package com.app.micaihu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.HolderListAdapter;
import com.app.micaihu.bean.news.VideoRankEntity;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

/**
 * 视频榜单：名次、封面、标题、播放量、时长
 */
public class VideoRankAdapter extends HolderListAdapter<VideoRankEntity> {

	public VideoRankAdapter(List<VideoRankEntity> items, Context context) {
		super(items, context, R.layout.item_video_rank);
	}

	@Override
	protected ItemHolder<VideoRankEntity> createHolder(View itemView) {
		return new ViewHolder(itemView);
	}

	private static class ViewHolder extends ItemHolder<VideoRankEntity> {
		TextView rank;
		CustomImageView thumb;
		TextView title;
		TextView clickNum;
		TextView playTime;

		ViewHolder(View itemView) {
			rank = itemView.findViewById(R.id.tvRank);
			thumb = itemView.findViewById(R.id.ivThumb);
			title = itemView.findViewById(R.id.tvTitle);
			clickNum = itemView.findViewById(R.id.tvClickNum);
			playTime = itemView.findViewById(R.id.tvPlayTime);
		}

		@Override
		protected void bind(VideoRankEntity video, int position) {
			// The rank comes from the row position, not the entity: position 0 shows 1 and
			// position 9 shows 10. It is set even when the entity is null.
			rank.setText(String.valueOf(position + 1));
			if (video != null) {
				title.setText(video.getArticleTitle());
				clickNum.setText(video.getClickNum());
				playTime.setText(video.getPlayTime());
				// Only the first cover is loaded; with a null or empty cover array the thumbnail
				// is left unchanged.
				if (video.getArticleThumb() != null && video.getArticleThumb().length > 0) {
					ImageLoader.getInstance().loadDraweeFile(thumb, video.getArticleThumb()[0]);
				}
			}
		}
	}
}
