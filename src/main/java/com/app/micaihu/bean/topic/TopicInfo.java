/*
 * Topic with id, title and thumbnail; the follow flag is stored as a string but read as a boolean.
 */
package com.app.micaihu.bean.topic;

import android.text.TextUtils;

/**
 * 话题
 */
public class TopicInfo {
	private String topicId;
	private String title;
	private String thumb;	// 话题图片
	private String isAttention;	// 1 已关注

	public String getTopicId() {
		return topicId;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public boolean getIsAttention() {
		// Only the exact string "1" counts as followed; null, "0" or any other value gives false.
		return TextUtils.equals("1", isAttention);
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}
}
