/*
 * Adapter where each row is a VideoTranslateView filled from one VideoTranslate category.
 */
package com.app.micaihu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.news.VideoTranslate;
import com.app.micaihu.custom.view.dataview.VideoTranslateView;

import java.util.List;

/**
 * 视频分类列表：每一行是一个分类的一组视频（VideoTranslateView）
 */
public class VideoTranslateAdapter extends BaseListAdapter<VideoTranslate> {

	public VideoTranslateAdapter(List<VideoTranslate> items, Context context) {
		super(items, context);
	}

	/**
	 * Overrides getView directly rather than the getItemView hook that the other BaseListAdapter
	 * subclasses here implement.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoTranslateView itemView;
		if (convertView instanceof VideoTranslateView) {
			itemView = (VideoTranslateView) convertView;
		} else {
			itemView = new VideoTranslateView(context);
		}
		VideoTranslate video = items.get(position);
		// A null category leaves a reused view showing its previous data instead of clearing it.
		if (video != null) {
			itemView.setData(video);
		}
		return itemView;
	}
}
