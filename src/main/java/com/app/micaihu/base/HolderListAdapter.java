/*
 * Reusable row adapter. A row view is inflated from layoutId once, its controls are found once by
 * createHolder, and the holder is stored in the view's tag. Every later getView for that view
 * reuses the holder and calls bind with the item at the position.
 */
package com.app.micaihu.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 用 holder 复用列表项的适配器：列表项由 layoutId 生成，createHolder 找出其中的控件，holder 存在列表项的 tag 中；
 * 每次显示时由 holder 填入该位置的数据
 */
public abstract class HolderListAdapter<T> extends BaseListAdapter<T> {
	private final int layoutId;

	public HolderListAdapter(List<T> items, Context context, int layoutId) {
		super(items, context);
		this.layoutId = layoutId;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder<T> holder;
		if (convertView == null) {
			// parent is passed only for layout params. The view is not attached, because the list
			// attaches it itself.
			convertView = inflater.inflate(layoutId, parent, false);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so findViewById work runs once per view,
			// not once per row shown.
			holder = (ItemHolder<T>) convertView.getTag();
		}
		// bind runs for new and recycled views alike, so it must set every control it touches, or
		// old row data shows through.
		holder.bind(items.get(position), position);
		return convertView;
	}

	/** 找出新生成的列表项中的控件 */
	protected abstract ItemHolder<T> createHolder(View itemView);

	/** 一个列表项中的控件 */
	protected abstract static class ItemHolder<T> {
		/** 填入该位置的数据（数据可能为 null） */
		protected abstract void bind(T item, int position);
	}
}
