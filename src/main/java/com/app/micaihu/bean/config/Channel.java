/*
 * Home-page channel with an id, a title and a type. It is Serializable, so a whole Channel can
 * travel in an Intent or Bundle extra.
 */
package com.app.micaihu.bean.config;

import java.io.Serializable;

/**
 * 首页栏目
 */
public class Channel implements Serializable {
	private String id;	// 栏目id
	private String title;	// 栏目名
	private String type;	// 栏目类型，见 MilitaryConfig.NewsFilterFlags

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
