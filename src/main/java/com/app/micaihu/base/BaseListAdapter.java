/*
 * Base list adapter that keeps one data list under three field names. setData replaces all three
 * at once. getView hands each row to getItemView, which subclasses override to build or refill the
 * row. getCount and getItem read the list directly by position, so positions index straight into
 * the current list.
 */
package com.app.micaihu.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表（items、list 与 dataList 是同一个列表），列表项由 getItemView 生成
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> items;
	protected List<T> list;
	protected List<T> dataList;
	protected Context context;
	protected LayoutInflater inflater;

	public BaseListAdapter(List<T> items, Context context) {
		this.items = items;
		this.list = items;
		this.dataList = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * All three aliases are reassigned together, so subclasses reading any of them see the same
	 * list. The method itself triggers no redraw.
	 */
	public void setData(List<T> data) {
		this.items = data;
		this.list = data;
		this.dataList = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	/**
	 * By default it returns convertView unchanged. A subclass overrides it to create or fill the
	 * row.
	 */
	public View getItemView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
