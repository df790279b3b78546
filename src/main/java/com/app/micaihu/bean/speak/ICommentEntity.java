/*
 * Read-only view of a post or comment for reply, report and copy actions; it redeclares the
 * inherited getIToUid without changing it.
 */
package com.app.micaihu.bean.speak;

/**
 * 可回复、举报、复制的评论（文章评论、帖子评论）
 */
public interface ICommentEntity extends IBaseUserInteractive {
	String getICommentId();

	/** 评论所属的文章或帖子id */
	String getNewsId();

	String getIToUid();

	String getIType();

	String getICommentTitle();

	String getIHeadPic();

	String getINickName();

	String getIRankIcon();

	String getIRankName();

	String getIHonourPic();

	String getIArmyGroupInfo();

	String getIPublishTime();

	String getIContent();
}
