/*
 * A ranked video's id, title, thumbnails, play count and duration; unlike VideoEntity, it has no
 * share fields and no comment count.
 */
package com.app.micaihu.bean.news;

/**
 * 视频榜单条目
 */
public class VideoRankEntity {
	private String articleId;
	private String articleTitle;
	private String[] articleThumb;
	private String clickNum;	// 播放量
	private String playTime;	// 时长

	public String getArticleId() {
		return articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public String[] getArticleThumb() {
		return articleThumb;
	}

	public String getClickNum() {
		return clickNum;
	}

	public String getPlayTime() {
		return playTime;
	}
}
