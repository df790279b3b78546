/*
 * Holds one editor recommendation: its time string plus the article's id, type, title, thumbnail,
 * summary and jump link. Unlike EditorRecommendBean, which keeps only the time, it carries the
 * article details.
 */
package com.app.micaihu.bean.message;

/**
 * 编辑推荐
 */
public class NewEditorRmdBean {
	private String exactTime;	// 推荐时间，作缓存键
	private String articleId;
	private String articleType;
	private String articleTitle;
	private String articleThumb;
	private String summary;
	private String jumpUrl;

	public String getExactTime() {
		return exactTime;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getArticleType() {
		return articleType;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getArticleThumb() {
		return articleThumb;
	}

	public String getSummary() {
		return summary;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}
}
