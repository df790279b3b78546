/*
 * Base data for sharing content: article id, author, title, summary, image, links and share type,
 * which several content beans inherit. Serializable, so instances can be put into a Bundle.
 * articleId and shareType are protected, so subclasses can reach them directly.
 */
package com.app.micaihu.bean.news;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareBean implements Serializable {
	protected String articleId;
	private String authorId;
	private String authorName;
	private String authorHeadPic;
	private String shareTitle;
	private String shareSummary;
	private String shareImg;
	private String shareUrl;
	private String shareWxurl;
	protected String shareType;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getAuthorId() {
		return authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getAuthorHeadPic() {
		return authorHeadPic;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	/** 分享标题，没有时用 defaultTitle */
	public String getShareTitle(String defaultTitle) {
		return TextUtils.isEmpty(shareTitle) ? defaultTitle : shareTitle;
	}

	public String getShareSummary() {
		return shareSummary;
	}

	public String getShareImg() {
		return shareImg;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	/** 微信分享链接 */
	public String getShareWxurl() {
		return shareWxurl;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
}
