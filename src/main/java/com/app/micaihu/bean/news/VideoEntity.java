/*
 * A video item with the ShareBean fields plus title, thumbnails, play count, comment count and
 * duration.
 */
package com.app.micaihu.bean.news;

/**
 * 视频条目
 */
public class VideoEntity extends ShareBean {
	private String articleTitle;
	/**
	 * Thumbnail links; the getter hands back this same array.
	 */
	private String[] articleThumb;
	private String clickNum;	// 播放量
	private String commentNum;
	private String playTime;	// 时长

	public String getArticleTitle() {
		return articleTitle;
	}

	public String[] getArticleThumb() {
		return articleThumb;
	}

	public String getClickNum() {
		return clickNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public String getPlayTime() {
		return playTime;
	}
}
