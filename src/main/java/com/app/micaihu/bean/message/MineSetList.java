package com.app.micaihu.bean.message;

/**
 * “我的”页面的一个菜单项
 */
public class MineSetList {
	public String itemString;	// 名称
	public int itemDrawableId;	// 图标
	public int itemRedDot;	// 大于 0 时显示红点

	public String getItemString() {
		return itemString;
	}
}
