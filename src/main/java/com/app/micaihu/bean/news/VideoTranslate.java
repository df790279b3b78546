/*
 * Groups videos under one category id and name. Unlike most beans here, it has setters for all
 * three fields, so instances can be filled field by field.
 */
package com.app.micaihu.bean.news;

import java.util.List;

/**
 * 一个分类下的一组视频
 */
public class VideoTranslate {
	private String cateId;
	private String cateName;
	private List<VideoEntity> videoList;

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public List<VideoEntity> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<VideoEntity> videoList) {
		this.videoList = videoList;
	}
}
