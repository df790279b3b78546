/*
 * Wraps only the recommendation time string from the older editor-recommendation data.
 */
package com.app.micaihu.bean.message;

/**
 * 编辑推荐（旧版）
 */
public class EditorRecommendBean {
	private String exactTime;	// 推荐时间，作缓存键

	public String getExactTime() {
		return exactTime;
	}
}
