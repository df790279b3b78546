/*
 * One page of topic posts, plus lastGetTime for the next refresh request to send back.
 */
package com.app.micaihu.bean.topic;

import java.util.List;

/**
 * 话题帖子列表接口的数据
 */
public class RecommendTopicList {
	private List<PostItemBean> cmtList;	// 帖子
	private String lastGetTime;	// 本次拉取时间，下次刷新时带上

	public List<PostItemBean> getCmtList() {
		return cmtList;
	}

	public String getLastGetTime() {
		return lastGetTime;
	}
}
