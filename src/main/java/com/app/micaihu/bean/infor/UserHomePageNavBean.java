/*
 * Holds one tab of a user's home-page navigation as plain strings, and getSelected turns the raw
 * selected string into a boolean.
 */
package com.app.micaihu.bean.infor;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 个人主页的导航标签
 */
public class UserHomePageNavBean implements Serializable {
	private String name;//标签名
	private String navType;//0 动态 1-4 新闻 5 话题
	private String type;//请求列表时的类型
	private String selected;//=1 默认选中

	public String getName() {
		return name;
	}

	public String getNavType() {
		return navType;
	}

	public String getType() {
		return type;
	}

	/**
	 * True only for the exact string "1"; null, "0" or any other value reads as not selected.
	 */
	public boolean getSelected() {
		return TextUtils.equals("1", selected);
	}
}
