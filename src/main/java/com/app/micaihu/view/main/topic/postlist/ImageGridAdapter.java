/*
 * Supplies square image cells for a three-column GridView from a list of image URIs. The side
 * length is computed once in the constructor from the screen width, and each cell is a
 * CustomImageView, either new or reused from convertView, loaded through ImageLoader.
 */
package com.app.micaihu.view.main.topic.postlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

/**
 * 三列图片网格的适配器：每格是正方形缩略图，边长按屏幕宽度三等分（减去两侧留白）
 */
public class ImageGridAdapter extends BaseAdapter {
	private List<String> images;
	private final Context context;
	private final int itemSize;

	public ImageGridAdapter(List<String> images, Context context) {
		// Default of 30 dp of width taken up outside the grid.
		this(images, context, 30f);
	}

	/**
	 * @param usedWidth 网格以外占用的宽度（dp）
	 */
	public ImageGridAdapter(List<String> images, Context context, float usedWidth) {
		this.images = images;
		this.context = context;
		// Side length from ScreenUtils.getItemSpacing with 3 columns and the used width; it is
		// fixed for the adapter's lifetime.
		this.itemSize = (int) ScreenUtils.getItemSpacing(context, 3f, usedWidth);
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged afterwards for
	 * the grid to update.
	 */
	public void setData(List<String> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return images == null ? 0 : images.size();
	}

	@Override
	public String getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomImageView imageView;
		// Only a CustomImageView is reused; anything else is replaced by a new square cell of the
		// computed size.
		if (convertView instanceof CustomImageView) {
			imageView = (CustomImageView) convertView;
		} else {
			imageView = new CustomImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		}
		ImageLoader.getInstance().loadDrawee(imageView, getItem(position));
		return imageView;
	}
}
