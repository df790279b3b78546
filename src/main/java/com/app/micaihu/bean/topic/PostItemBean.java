/*
 * Serializable model of one post under a topic article, carrying author profile, content, images
 * and counts. It implements the comment, like and follow contracts by passing each call to its own
 * getters and setters, so the interface view and the plain getters always agree. ctype, replyNum,
 * praiseNum, uid and attType are the only fields that can change after the object is built.
 */
package com.app.micaihu.bean.topic;

import com.app.micaihu.bean.speak.IAttUser;
import com.app.micaihu.bean.speak.ICommentEntity;
import com.app.micaihu.bean.speak.ILaud;

import java.io.Serializable;
import java.util.List;

/**
 * 话题帖子（话题文章下的一条评论）
 */
public class PostItemBean implements IAttUser, ILaud, ICommentEntity, Serializable {
	private String id;	// 帖子id
	private String newsId;	// 所属话题文章id
	/**
	 * Has a setter, but getIType ignores it and always returns "1", even for the "100" marker row.
	 */
	private String ctype;	// 1 帖子，100 “上次看到这里”
	private String uid;	// 发帖人
	private String headPic;
	private String nickName;
	private String rankIcon;	// 战衔图标
	private String rankName;	// 战衔
	private String honourPic;	// 荣誉勋章
	private String armyGroupInfo;	// 军团
	private String gid;	// 军团id
	/**
	 * Read and written only through getIAttType and setIAttType.
	 */
	private String attType;	// 关注状态
	private String publishTime;
	private String title;
	private String content;
	private List<String> imgList;	// 图片
	private String replyNum;	// 评论数
	private String praiseNum;	// 点赞数

	public String getId() {
		return id;
	}

	@Override
	public String getNewsId() {
		return newsId;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getUid() {
		return uid;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getNickName() {
		return nickName;
	}

	public String getRankIcon() {
		return rankIcon;
	}

	public String getRankName() {
		return rankName;
	}

	public String getHonourPic() {
		return honourPic;
	}

	public String getArmyGroupInfo() {
		return armyGroupInfo;
	}

	public String getGid() {
		return gid;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public String getReplyNum() {
		return replyNum;
	}

	/**
	 * Lets a new reply update the count shown without reloading the post.
	 */
	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	@Override
	public String getICommentId() {
		return getId();
	}

	@Override
	public String getIParentCmtId() {
		return "0";
	}

	@Override
	public String getIType() {
		// Constant, independent of ctype.
		return "1";
	}

	@Override
	public String getILaudType() {
		return "1";
	}

	@Override
	public String getILaudOperateType() {
		return "0";
	}

	@Override
	public String getILaudNum() {
		// Goes through getPraiseNum and setPraiseNum, so the like count and praiseNum are one
		// value.
		return getPraiseNum();
	}

	@Override
	public void setILaudNum(String num) {
		setPraiseNum(num);
	}

	@Override
	public String getIToUid() {
		return getUid();
	}

	@Override
	public void setIToUid(String toUid) {
		// Writes uid directly because there is no public setter for it.
		this.uid = toUid;
	}

	@Override
	public String getIAttType() {
		return attType;
	}

	@Override
	public void setIAttType(String attType) {
		this.attType = attType;
	}

	@Override
	public String getICommentTitle() {
		// The comment title is the post title.
		return getTitle();
	}

	@Override
	public String getIHeadPic() {
		return getHeadPic();
	}

	@Override
	public String getINickName() {
		return getNickName();
	}

	@Override
	public String getIRankIcon() {
		return getRankIcon();
	}

	@Override
	public String getIRankName() {
		return getRankName();
	}

	@Override
	public String getIHonourPic() {
		return getHonourPic();
	}

	@Override
	public String getIArmyGroupInfo() {
		return getArmyGroupInfo();
	}

	@Override
	public String getIPublishTime() {
		return getPublishTime();
	}

	@Override
	public String getIContent() {
		return getContent();
	}
}
