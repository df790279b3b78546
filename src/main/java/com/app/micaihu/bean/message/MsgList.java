/*
 * Represents one message row: the sender and their rank and honour badges, the comment text and
 * id, the parent comment it answers, the article it belongs to, and content thumbnails. Every
 * field is read-only and returned as stored, so the thumbnail list is null when absent.
 */
package com.app.micaihu.bean.message;

import java.util.List;

/**
 * 一条消息（评论、回复、@、通知、赞）
 */
public class MsgList {
	private String uid;	// 发消息的用户
	private String headPic;
	private String nickName;
	private String rankName;
	private String rankIcon;
	private String honourPic;
	private String armyGroupInfo;	// 军团
	private String publishTime;
	private String comment;	// 评论/通知内容
	private String commentId;
	private String cmtType;	// 0 帖子或评论本身，1/2 回复
	/**
	 * Refers to the comment being answered, alongside parentContent, which holds that comment's
	 * text.
	 */
	private String parentCmtId;
	private String parentContent;	// 被评论的内容
	/**
	 * articleId, articleType and articleTitle locate the article the message belongs to; jumpUrl
	 * is a separate link target.
	 */
	private String articleId;
	private String articleType;
	private String articleTitle;
	private String typeName;	// 文章类型名
	private String icon;	// 文章类型图标
	private String jumpUrl;
	private List<String> contentThumbList;	// 内容图片

	public String getUid() {
		return uid;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getNickName() {
		return nickName;
	}

	public String getRankName() {
		return rankName;
	}

	public String getRankIcon() {
		return rankIcon;
	}

	public String getHonourPic() {
		return honourPic;
	}

	public String getArmyGroupInfo() {
		return armyGroupInfo;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getComment() {
		return comment;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getCmtType() {
		return cmtType;
	}

	public String getParentCmtId() {
		return parentCmtId;
	}

	public String getParentContent() {
		return parentContent;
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

	public String getTypeName() {
		return typeName;
	}

	public String getIcon() {
		return icon;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public List<String> getContentThumbList() {
		return contentThumbList;
	}
}
