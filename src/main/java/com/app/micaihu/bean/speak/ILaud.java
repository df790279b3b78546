/*
 * Likeable item; the count and target uid have setters, so a like can update the item in place.
 */
package com.app.micaihu.bean.speak;

/**
 * 可点赞的内容（新闻、视频、评论）
 */
public interface ILaud {
	String getNewsId();

	String getICommentId();

	String getIParentCmtId();

	String getIType();

	String getILaudType();

	String getILaudOperateType();

	String getILaudNum();

	void setILaudNum(String num);

	String getIToUid();

	void setIToUid(String toUid);
}
